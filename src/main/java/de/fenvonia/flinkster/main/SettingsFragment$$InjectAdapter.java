/*
 * Builds and fills SettingsFragment instances for Dagger's object graph. attach must run before
 * anything else: it asks the Linker for one binding per injected type, keyed by the type's full
 * name, plus a members-only binding for the superclass MainFragment. getDependencies reports all
 * six as members-injection dependencies so the graph can link them. get creates a fragment through
 * its no-argument constructor and passes it to injectMembers, which sets the five fragment fields
 * from their bindings and then lets the MainFragment binding fill the inherited ones.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.auth.AccountManager;

import java.util.Set;

public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> {
  private Binding<DataManager> dataManager;
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<AppMode> appMode;
  private Binding<AccountManager> accountManager;
  private Binding<SharedPreferences> preferences;
  private Binding<MainFragment> supertype;

  public SettingsFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the "members/" key serves
    // field-only injection. The false flag means the binding is not a singleton, so each get()
    // builds a new fragment.
    super("de.fenvonia.flinkster.main.SettingsFragment", "members/de.fenvonia.flinkster.main.SettingsFragment", false, SettingsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SettingsFragment.class, getClass().getClassLoader());
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", SettingsFragment.class, getClass().getClassLoader());
    appMode = (Binding<AppMode>) linker.requestBinding("de.fenvonia.flinkster.api.AppMode", SettingsFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", SettingsFragment.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", SettingsFragment.class, getClass().getClassLoader());
    // The extra flags relax the lookup so MainFragment does not have to declare injectable members
    // of its own.
    supertype = (Binding<MainFragment>) linker.requestBinding("members/de.fenvonia.flinkster.main.MainFragment", SettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(appMode);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SettingsFragment get() {
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsFragment object) {
    // Each binding's get() is called at injection time, so every fragment receives whatever the
    // bound providers return at that moment.
    object.dataManager = dataManager.get();
    object.googleAnalytic = googleAnalytic.get();
    object.appMode = appMode.get();
    object.accountManager = accountManager.get();
    object.preferences = preferences.get();
    // Fields declared on MainFragment are set here rather than above, by the superclass's own
    // members binding.
    supertype.injectMembers(object);
  }

}
