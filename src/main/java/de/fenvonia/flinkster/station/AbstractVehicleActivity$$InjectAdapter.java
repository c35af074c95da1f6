/*
 * Supplies and fills AbstractVehicleActivity instances for Dagger. attach looks up the bindings
 * for the four injected fields and for BaseMapActivity's members, getDependencies reports them,
 * and get or injectMembers copies their values into the activity. attach must run before get or
 * injectMembers, because the binding fields stay null until then.
 */
package de.fenvonia.flinkster.station;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class AbstractVehicleActivity$$InjectAdapter
        extends Binding<AbstractVehicleActivity> {
    private Binding<HAL3Client> hal3Client;
    private Binding<ImageStore> imageStore;
    private Binding<GoogleAnalyticManager> googleAnalytic;
    private Binding<FormattingHelper> formattingHelper;
    private Binding<BaseMapActivity> supertype;

    public AbstractVehicleActivity$$InjectAdapter() {
        // Passes the provide key, the members key, false so that no single shared instance is
        // kept, and the activity class as the requester.
        super("de.fenvonia.flinkster.station.AbstractVehicleActivity", "members/de.fenvonia.flinkster.station.AbstractVehicleActivity", false, AbstractVehicleActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", AbstractVehicleActivity.class, getClass().getClassLoader());
        imageStore = (Binding<ImageStore>) linker.requestBinding("de.fenvonia.flinkster.api.ImageStore", AbstractVehicleActivity.class, getClass().getClassLoader());
        googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", AbstractVehicleActivity.class, getClass().getClassLoader());
        formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", AbstractVehicleActivity.class, getClass().getClassLoader());
        // The members/ key asks for a binding that only injects BaseMapActivity's fields, not one
        // that creates that class.
        supertype = (Binding<BaseMapActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseMapActivity", AbstractVehicleActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members set. getBindings stays empty because the activity is built
        // with its no-argument constructor.
        injectMembersBindings.add(hal3Client);
        injectMembersBindings.add(imageStore);
        injectMembersBindings.add(googleAnalytic);
        injectMembersBindings.add(formattingHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public AbstractVehicleActivity get() {
        AbstractVehicleActivity result = new AbstractVehicleActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AbstractVehicleActivity object) {
        object.hal3Client = hal3Client.get();
        object.imageStore = imageStore.get();
        object.googleAnalytic = googleAnalytic.get();
        object.formattingHelper = formattingHelper.get();
        // Runs after the four fields are set, so the inherited fields of BaseMapActivity are
        // filled as well.
        supertype.injectMembers(object);
    }
}
