/*
 * Dagger binding that creates a VehicleClassDialogFragment and fills its searchSettings field from
 * the object graph. attach has to run before get or injectMembers, because it resolves the
 * ISearchSettings binding that they read from.
 */
package de.fenvonia.flinkster.fragments;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;

import java.util.Set;

public final class VehicleClassDialogFragment$$InjectAdapter extends Binding<VehicleClassDialogFragment> {

    /**
     * This stays null until attach links it; each injection asks it for an instance.
     */
    private Binding<ISearchSettings> searchSettings;

    public VehicleClassDialogFragment$$InjectAdapter() {
        super("de.fenvonia.flinkster.fragments.VehicleClassDialogFragment", "members/de.fenvonia.flinkster.fragments.VehicleClassDialogFragment", false, VehicleClassDialogFragment.class);
    }

    @Override public void attach(Linker linker) {
        searchSettings = (Binding<ISearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.ISearchSettings", VehicleClassDialogFragment.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // It is registered as a member-injection dependency because the fragment receives the
        // value through its field after construction.
        injectMembersBindings.add(searchSettings);
    }

    @Override public VehicleClassDialogFragment get() {
        VehicleClassDialogFragment result = new VehicleClassDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(VehicleClassDialogFragment object) {
        object.searchSettings = searchSettings.get();
    }

}
