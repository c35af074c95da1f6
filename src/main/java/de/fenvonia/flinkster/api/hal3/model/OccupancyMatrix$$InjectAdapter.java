/*
 * Dagger binding that creates OccupancyMatrix instances and fills their apiLog field. attach looks
 * up the Logger qualified with @Named("api"), and getDependencies reports it as a
 * members-injection dependency. get builds a matrix and then injects it. attach must run before
 * get or injectMembers, because apiLog stays null until then.
 */
package de.fenvonia.flinkster.api.hal3.model;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

public final class OccupancyMatrix$$InjectAdapter extends Binding<OccupancyMatrix> {
	private Binding<Logger> apiLog;

	public OccupancyMatrix$$InjectAdapter() {
		super("de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix",
				"members/de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix", false,
				OccupancyMatrix.class);
	}

	@Override
	public void attach(Linker linker) {
		apiLog = (Binding<Logger>) linker.requestBinding(
				"@javax.inject.Named(value=api)/org.slf4j.Logger",
				OccupancyMatrix.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
	        Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(apiLog);
	}

	@Override
	public OccupancyMatrix get() {
		OccupancyMatrix result = new OccupancyMatrix();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(OccupancyMatrix object) {
		object.apiLog = apiLog.get();
	}

}
