/*
 * Dagger binding that fills BookingDetailActivity's injected fields. attach asks the linker for
 * bindings for the four field types and for BaseMapActivity's member injector. getDependencies
 * reports all five as member-injection dependencies. injectMembers then assigns the fields from
 * those bindings and passes the object on to the superclass injector. attach must run before get
 * or injectMembers, because until then every binding field is null.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

/**
 * {@link Binding} for injecting {@link BookingDetailActivity}.
 */
public final class BookingDetailActivity$$InjectAdapter extends Binding<BookingDetailActivity> {
    private Binding<GoogleAnalyticManager> googleAnalytic;
    private Binding<HAL3Client> hal3Client;
    private Binding<DataManager> dataManager;
    private Binding<AccountManager> accountManager;
    private Binding<BaseMapActivity> supertype;

    public BookingDetailActivity$$InjectAdapter() {
        // The first key is the provider key and the second, with its members/ prefix, is the
        // member-injection key. false marks the binding as not a singleton.
        super("de.fenvonia.flinkster.booking.BookingDetailActivity", "members/de.fenvonia.flinkster.booking.BookingDetailActivity", false, BookingDetailActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", BookingDetailActivity.class, getClass().getClassLoader());
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", BookingDetailActivity.class, getClass().getClassLoader());
        dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", BookingDetailActivity.class, getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", BookingDetailActivity.class, getClass().getClassLoader());
        // The members/ prefix requests BaseMapActivity's field injector, not a provider, so the
        // @Inject fields it inherits are filled too.
        supertype = (Binding<BaseMapActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseMapActivity", BookingDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(googleAnalytic);
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(dataManager);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    @Override public BookingDetailActivity get() {
        // Builds the activity with its no-argument constructor, then injects it through the same
        // path used for an existing instance.
        BookingDetailActivity result = new BookingDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(BookingDetailActivity object) {
        object.googleAnalytic = googleAnalytic.get();
        object.hal3Client = hal3Client.get();
        object.dataManager = dataManager.get();
        object.accountManager = accountManager.get();
        // The superclass fields are injected after this class's own four fields.
        supertype.injectMembers(object);
    }
}
