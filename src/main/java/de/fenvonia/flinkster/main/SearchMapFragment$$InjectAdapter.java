/*
 * Dagger binding that creates SearchMapFragment instances and fills their injected fields. The
 * linker calls attach to resolve one binding per injected field, plus one for the parent map
 * fragment's members. getDependencies reports those bindings so they can be linked too. get and
 * injectMembers then read a value from each binding. attach must run before get or injectMembers,
 * since every binding field stays null until then.
 */
package de.fenvonia.flinkster.main;

import android.content.SharedPreferences;

import com.google.android.gms.maps.SupportMapFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.MapLayerManager;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A binding representing a fragment's members injections.
 */
public final class SearchMapFragment$$InjectAdapter extends Binding<SearchMapFragment> {

  private Binding<MapLayerManager> layerManager;
  private Binding<SearchSettings> searchSettings;
  private Binding<DataManager> dataManager;
  private Binding<AccountManager> accountManager;
  private Binding<Logger> logActivity;
  private Binding<Logger> logMap;
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<SharedPreferences> preferences;
  private Binding<AppMode> appMode;
  /**
   * Injects the fields declared by SupportMapFragment, not a value assigned to any one field of
   * the subclass.
   */
  private Binding<SupportMapFragment> supertype;

  public SearchMapFragment$$InjectAdapter() {
    // The first key serves requests for the fragment itself and the second serves members-only
    // injection. The class argument records which type needed this binding.
    super("de.fenvonia.flinkster.main.SearchMapFragment", "members/de.fenvonia.flinkster.main.SearchMapFragment",
        false, SearchMapFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime.
   */
  @Override
  public void attach(final Linker linker) {
    layerManager = (Binding<MapLayerManager>) linker.requestBinding(MapLayerManager.class.getName(),
        SearchMapFragment.class, getClass().getClassLoader());
    searchSettings = (Binding<SearchSettings>) linker.requestBinding(SearchSettings.class.getName(),
        SearchMapFragment.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>) linker.requestBinding(DataManager.class.getName(),
        SearchMapFragment.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding(AccountManager.class.getName(),
        SearchMapFragment.class, getClass().getClassLoader());
    // Both loggers have the same type, so the Named qualifier is written into the key string;
    // without it the two requests would resolve to one binding.
    logActivity =
        (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger",
            SearchMapFragment.class, getClass().getClassLoader());
    logMap = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=map)/org.slf4j.Logger",
        SearchMapFragment.class, getClass().getClassLoader());
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding(
        GoogleAnalyticManager.class.getName(), SearchMapFragment.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>) linker.requestBinding(SharedPreferences.class.getName(),
        SearchMapFragment.class, getClass().getClassLoader());
    appMode =
        (Binding<AppMode>) linker.requestBinding(AppMode.class.getName(), SearchMapFragment.class,
            getClass().getClassLoader());
    // The members/ prefix requests the parent's field injector rather than a provider of a
    // SupportMapFragment instance.
    supertype =
        (Binding<SupportMapFragment>) linker.requestBinding(
            "members/com.google.android.gms.maps.SupportMapFragment", SearchMapFragment.class,
            getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings this binding depends on.
   *
   * @param getBindings  bindings required to provide instances.
   * @param injectMembersBindings  bindings required to inject members.
   */
  @Override
  public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and getBindings stays empty, because the fragment
    // is built with its no-argument constructor and receives all values through its fields.
    injectMembersBindings.add(layerManager);
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(logMap);
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(appMode);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new instance with injected member fields.
   */
  @Override
  public SearchMapFragment get() {
    // The no-argument constructor is used, then the fields are filled, so each call returns a
    // fresh, fully injected fragment.
    SearchMapFragment result = new SearchMapFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the provided instance.
   *
   * @param object Object to inject.
   */
  @Override
  public void injectMembers(final SearchMapFragment object) {
    // Each get() asks the linked binding for a value at this moment, so scoping decided by the
    // module applies per assignment.
    object.layerManager = layerManager.get();
    object.searchSettings = searchSettings.get();
    object.dataManager = dataManager.get();
    object.accountManager = accountManager.get();
    object.logActivity = logActivity.get();
    object.logMap = logMap.get();
    object.googleAnalytic = googleAnalytic.get();
    object.preferences = preferences.get();
    object.appMode = appMode.get();
    // The parent's fields are injected after the subclass's own fields, so one call fills the
    // whole class hierarchy.
    supertype.injectMembers(object);
  }

}
