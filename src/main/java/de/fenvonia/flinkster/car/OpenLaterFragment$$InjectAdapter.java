/*
 * Dagger binding that builds OpenLaterFragment and fills its injected fields. attach resolves one
 * binding for each of the four injected fields and one for FlinksterBaseFragment's members.
 * getDependencies reports all five as members-injection dependencies. get and injectMembers then
 * copy the resolved values into the fragment. attach must run before get or injectMembers, because
 * the binding fields stay null until it does.
 */
package de.fenvonia.flinkster.car;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.Set;

/**
 * A Binding representing a type that is injectable using the @Inject annotation
 * and that wishes to access the members injector for its supertype directly.
 */
public final class OpenLaterFragment$$InjectAdapter extends Binding<OpenLaterFragment>
    {
        private Binding<HAL3Client> hal3Client;
        private Binding<BookingStore> bookingStore;
        private Binding<AccountManager> accountManager;
        private Binding<GoogleAnalyticManager> analyticManager;
        private Binding<FlinksterBaseFragment> supertype;

        public OpenLaterFragment$$InjectAdapter()
        {
            // The provide key is the class name and the members key carries the members/ prefix.
            // The false argument marks the binding as not a singleton.
            super("de.fenvonia.flinkster.car.OpenLaterFragment", "members/de.fenvonia.flinkster.car.OpenLaterFragment", false, OpenLaterFragment.class);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void attach(Linker linker)
        {
            hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", OpenLaterFragment.class, getClass().getClassLoader());
            bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", OpenLaterFragment.class, getClass().getClassLoader());
            accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", OpenLaterFragment.class, getClass().getClassLoader());
            analyticManager = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", OpenLaterFragment.class, getClass().getClassLoader());
            // The supertype is requested by its members key with the two extra flags, so its
            // members injector is linked rather than a provider for FlinksterBaseFragment.
            supertype = (Binding<FlinksterBaseFragment>) linker.requestBinding("members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", OpenLaterFragment.class, getClass().getClassLoader(), false, true);
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
        {
            injectMembersBindings.add(hal3Client);
            injectMembersBindings.add(bookingStore);
            injectMembersBindings.add(accountManager);
            injectMembersBindings.add(analyticManager);
            injectMembersBindings.add(supertype);
        }

        @Override
        public OpenLaterFragment get()
        {
            // Created through the no-argument constructor, then filled by injectMembers like any
            // injection target.
            OpenLaterFragment result = new OpenLaterFragment();
            injectMembers(result);
            return result;
        }

        @Override
        public void injectMembers(OpenLaterFragment object)
        {
            object.hal3Client = hal3Client.get();
            object.bookingStore = bookingStore.get();
            object.accountManager = accountManager.get();
            object.analyticManager = analyticManager.get();
            // Supertype members are injected last, after this class's four fields are assigned.
            supertype.injectMembers(object);
        }
    }
