/*
 * Fills the five @Inject fields of ProposalTimeframeActivity and the members of its BaseActivity
 * parent from a Dagger 1 object graph. attach looks up one binding per dependency from the Linker
 * by key. getDependencies reports all of them as members-injection dependencies. injectMembers
 * copies each binding's value into the matching activity field and then hands the object to the
 * BaseActivity binding. attach has to run before getDependencies, get or injectMembers, because
 * every binding field stays null until then.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

public final class ProposalTimeframeActivity$$InjectAdapter extends Binding<ProposalTimeframeActivity>  {

	private Binding<SearchSettings> searchSettings;
	private Binding<GoogleAnalyticManager> googleAnalytic;
	private Binding<AccountManager> accountManager;
	private Binding<HAL3Client> hal3Client;
	private Binding<DataManager> dataManager;
	private Binding<BaseActivity> supertype;

	public ProposalTimeframeActivity$$InjectAdapter() {
		// The first key is the provision key and the second the members-injection key; false marks
		// the binding as not a singleton.
		super("de.fenvonia.flinkster.booking.ProposalTimeframeActivity", "members/de.fenvonia.flinkster.booking.ProposalTimeframeActivity", false, ProposalTimeframeActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", ProposalTimeframeActivity.class, getClass().getClassLoader());
		googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
		accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
		hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ProposalTimeframeActivity.class, getClass().getClassLoader());
		dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", ProposalTimeframeActivity.class, getClass().getClassLoader());
		// The "members/" prefix asks for the BaseActivity members injector rather than a provider.
		// The trailing false, true let the link succeed even if BaseActivity has no injectable
		// fields of its own.
		supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ProposalTimeframeActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All six are members-injection dependencies, since they feed fields; nothing is passed to
		// a constructor, so getBindings stays empty.
		injectMembersBindings.add(searchSettings);
		injectMembersBindings.add(googleAnalytic);
		injectMembersBindings.add(accountManager);
		injectMembersBindings.add(hal3Client);
		injectMembersBindings.add(dataManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ProposalTimeframeActivity get() {
		ProposalTimeframeActivity result = new ProposalTimeframeActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ProposalTimeframeActivity object) {
		// The activity's own fields are set first; the parent-class fields are injected last,
		// through the supertype binding.
		object.searchSettings = searchSettings.get();
		object.googleAnalytic = googleAnalytic.get();
		object.accountManager = accountManager.get();
		object.hal3Client = hal3Client.get();
		object.dataManager = dataManager.get();
		supertype.injectMembers(object);
	}

}
