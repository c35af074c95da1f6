/*
 * Dagger injects the fragment's fields through this binding. attach resolves five bindings from
 * the linker: four field types plus the members binding of AbstractBookingsFragment.
 * getDependencies reports all five as member-injection dependencies. injectMembers fills the four
 * fields and then hands the object to the supertype binding. attach must have run before get or
 * injectMembers, or the binding fields are still null.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<T>} implementation for injecting the members of {@code CurrentBookingsFragment}.
 */
public final class CurrentBookingsFragment$$InjectAdapter extends Binding<CurrentBookingsFragment> {
    private Binding<BookingStore> bookingStore;
    private Binding<HAL3Client> hal3Client;
    private Binding<Context> appContext;
    private Binding<GeocodingAPI> geocoder;
    private Binding<AbstractBookingsFragment> supertype;

    public CurrentBookingsFragment$$InjectAdapter() {
        // The first key is the provide key and the second the members key. false marks the binding
        // as not a singleton, so every get() builds a new fragment.
        super("de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment", "members/de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment", false, CurrentBookingsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", CurrentBookingsFragment.class, getClass().getClassLoader());
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", CurrentBookingsFragment.class, getClass().getClassLoader());
        appContext = (Binding<Context>) linker.requestBinding("android.content.Context", CurrentBookingsFragment.class, getClass().getClassLoader());
        geocoder = (Binding<GeocodingAPI>) linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", CurrentBookingsFragment.class, getClass().getClassLoader());
        // The members/ prefix asks for the supertype's member-injection binding, not a provider of
        // AbstractBookingsFragment instances, so its fields can be filled on this object.
        supertype = (Binding<AbstractBookingsFragment>) linker.requestBinding("members/de.fenvonia.flinkster.bookinglist.AbstractBookingsFragment", CurrentBookingsFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into injectMembersBindings and none into getBindings. get() only calls the
        // constructor and then injectMembers, so every dependency is a member injection.
        injectMembersBindings.add(bookingStore);
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(appContext);
        injectMembersBindings.add(geocoder);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CurrentBookingsFragment get() {
        CurrentBookingsFragment result = new CurrentBookingsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CurrentBookingsFragment object) {
        // The subclass's own fields are set first; the supertype's fields follow through its
        // binding on the same object.
        object.bookingStore = bookingStore.get();
        object.hal3Client = hal3Client.get();
        object.appContext = appContext.get();
        object.geocoder = geocoder.get();
        supertype.injectMembers(object);
    }
}
