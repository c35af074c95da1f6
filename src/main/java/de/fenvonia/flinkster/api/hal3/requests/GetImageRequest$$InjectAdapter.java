/*
 * Supplies dependency injection for GetImageRequest through Dagger's Binding/Linker runtime:
 * attach resolves the needed bindings, getDependencies reports them, and injectMembers fills the
 * fields of an existing instance. attach must run before injectMembers, because both binding
 * fields stay null until the linker has supplied them.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.api.ImageStore;

import java.util.Set;

/**
 * Injection Adapter
 * 
 * Tells DI how to inject the dependencies of a {@link GetImageRequest}.
 * 
 */
public final class GetImageRequest$$InjectAdapter extends Binding<GetImageRequest> {

	private Binding<ImageStore> imageStore;
	private Binding<StoreRequest> supertype;

	public GetImageRequest$$InjectAdapter() {
		// The "members/" key with a null provide key means this adapter only injects into objects
		// that already exist and never constructs one itself.
		super(null, "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest", false,
				GetImageRequest.class);
	}

	@Override
	public void attach(Linker linker) {
		imageStore = (Binding<ImageStore>) linker.requestBinding("de.fenvonia.flinkster.api.ImageStore", GetImageRequest.class,
				getClass().getClassLoader());
		supertype = (Binding<StoreRequest>) linker.requestBinding("members/de.fenvonia.flinkster.api.hal3.requests.StoreRequest",
				GetImageRequest.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(imageStore);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(GetImageRequest object) {
		object.imageStore = imageStore.get();
		// Passes the same object on to StoreRequest's members binding so that injection also
		// covers the superclass.
		supertype.injectMembers(object);
	}

}
