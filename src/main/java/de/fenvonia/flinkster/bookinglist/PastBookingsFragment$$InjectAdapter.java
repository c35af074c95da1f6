/*
 * Supplies Dagger 1 with a binding that builds PastBookingsFragment instances and fills their
 * injected fields. attach must run first: it asks the Linker for the HAL3Client and
 * FormattingHelper bindings and for the members binding of AbstractBookingsFragment.
 * getDependencies then reports all three as member-injection dependencies so the graph links them.
 * get creates a fragment with the no-arg constructor and hands it to injectMembers, which sets
 * this class's two fields and then lets the parent binding fill the inherited ones.
 */
package de.fenvonia.flinkster.bookinglist;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class PastBookingsFragment$$InjectAdapter extends Binding<PastBookingsFragment> {

    private Binding<HAL3Client> hal3Client;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<AbstractBookingsFragment> supertype;

    // No-arg constructor and dependency info.
    public PastBookingsFragment$$InjectAdapter() {
        // The first key is the provide key and the second the members-injection key; false marks
        // the binding as not a singleton.
        super("de.fenvonia.flinkster.bookinglist.PastBookingsFragment",
                "members/de.fenvonia.flinkster.bookinglist.PastBookingsFragment", false,
                PastBookingsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client",
                PastBookingsFragment.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper",
                PastBookingsFragment.class, getClass().getClassLoader());
        // The extra flags relax the checks for the parent's members binding, since the superclass
        // need not declare injections of its own.
        supertype = (Binding<AbstractBookingsFragment>) linker.requestBinding(
                "members/de.fenvonia.flinkster.bookinglist.AbstractBookingsFragment",
                PastBookingsFragment.class, getClass().getClassLoader(), false, true);

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the instance we'll perform injection on.
     */
    @Override
    public PastBookingsFragment get() {
        PastBookingsFragment result = new PastBookingsFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Performs the injection on its parameter.
     */
    @Override
    public void injectMembers(PastBookingsFragment object) {
        object.hal3Client = hal3Client.get();
        object.formattingHelper = formattingHelper.get();
        // The parent's fields are injected after this class's own fields.
        supertype.injectMembers(object);
    }
}
