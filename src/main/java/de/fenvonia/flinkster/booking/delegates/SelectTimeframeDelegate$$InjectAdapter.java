package de.fenvonia.flinkster.booking.delegates;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * A {@code Binding<SelectTimeframeDelegate>} implementation which satisfies
 * 	Dagger's infrastructure requirements including:
 *		Injecting the SelectTimeframeDelegate class members.
 */
public final class SelectTimeframeDelegate$$InjectAdapter extends Binding<SelectTimeframeDelegate> {
	/**
	 * Filled in by attach and read in injectMembers, so attach must run before any injection.
	 */
	private Binding<FormattingHelper> formattingUtils;
	private Binding<DataManager> dataManager;
	private Binding<GoogleAnalyticManager> googleAnalytic;

	public SelectTimeframeDelegate$$InjectAdapter() {
		// The key names members injection for this class; the null provides key and false show
		// this binding only fills fields and never constructs the object itself.
		super(null, "members/de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate", false, SelectTimeframeDelegate.class);
	}

	/*
	 * Get the Bindings  that this Binding depends on.
	 * In this method, we assign our member variables to the corresponding Binding dependencies
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each dependency is looked up by its type name, with this class recorded as the requester
		// for error reporting.
		formattingUtils = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", SelectTimeframeDelegate.class, getClass().getClassLoader());
		dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SelectTimeframeDelegate.class, getClass().getClassLoader());
		googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", SelectTimeframeDelegate.class, getClass().getClassLoader());
	}

	/*
	 * Add the Bindings to injectMembersBindings which need to be included when resolving the full graph.
	 * In this method, we add all of our dependencies to a set.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Dependencies go into the members-injection set only, since no constructor needs them.
		injectMembersBindings.add(formattingUtils);
		injectMembersBindings.add(dataManager);
		injectMembersBindings.add(googleAnalytic);
	}

	/*
	 * Inject the bindings of the member variables of the object.
	 * In this method, we get the instances of all of our dependencies and assign them to our member variables.
	 */
	@Override
	public void injectMembers(SelectTimeframeDelegate object) {
		// Writes straight into the protected fields, which is why this adapter lives in the same
		// package as the delegate.
		object.formattingUtils = formattingUtils.get();
		object.dataManager = dataManager.get();
		object.googleAnalytic = googleAnalytic.get();
	}

}
