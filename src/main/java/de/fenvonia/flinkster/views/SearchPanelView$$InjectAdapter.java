/*
 * Dagger members-injection binding for SearchPanelView: attach asks the linker for one binding per
 * injected field, getDependencies reports those nine bindings for graph checks, and injectMembers
 * copies each binding's current value into the matching field of a given view. attach must run
 * before injectMembers, because the binding fields start out null and are only filled by attach.
 */
package de.fenvonia.flinkster.views;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

import org.slf4j.Logger;

/**
 * A binding is a collection of all of the parameters required to instantiate and inject the
 * {@code de.fenvonia.flinkster.views.SearchPanelView}.
 *
 * <p>This class is a Dagger Adapter.
 */
public final class SearchPanelView$$InjectAdapter extends Binding<SearchPanelView> {
  /**
   * Each binding field is filled by attach and read by injectMembers, and holds the graph's
   * binding for the view field of the same name.
   */
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<SearchSettings> searchSettings;
  private Binding<DataManager> dataManager;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<GeocodingAPI> geocoder;
  private Binding<HAL3Client> hal3Client;
  private Binding<CityStore> cityStore;
  private Binding<AccountManager> accountManager;
  private Binding<Logger> logger;

  /**
   * No provide key, a members/ key and NOT_SINGLETON mean this binding only injects fields into
   * views created elsewhere and keeps no shared instance.
   */
  public SearchPanelView$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.views.SearchPanelView", NOT_SINGLETON, SearchPanelView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified type name, with SearchPanelView passed as the
    // requiring class and this adapter's class loader used for the lookup.
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", SearchPanelView.class, getClass().getClassLoader());
    searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", SearchPanelView.class, getClass().getClassLoader());
    dataManager = (Binding<DataManager>) linker.requestBinding("de.fenvonia.flinkster.api.DataManager", SearchPanelView.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", SearchPanelView.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodingAPI>) linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", SearchPanelView.class, getClass().getClassLoader());
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", SearchPanelView.class, getClass().getClassLoader());
    cityStore = (Binding<CityStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.CityStore", SearchPanelView.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", SearchPanelView.class, getClass().getClassLoader());
    // The key carries the Named qualifier with value SearchPanelView, matching the view's logger
    // field, so a Logger bound under another name or under none is not matched.
    logger = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger", SearchPanelView.class, getClass().getClassLoader());
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine bindings go into the members set and none into getBindings, because the view's
    // constructors take no injected arguments.
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(cityStore);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(logger);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(SearchPanelView object) {
    // The fields are package-private on the view, so this adapter must stay in the same package;
    // renaming a field or making it private breaks these assignments.
    object.googleAnalytic = googleAnalytic.get();
    object.searchSettings = searchSettings.get();
    object.dataManager = dataManager.get();
    object.formattingHelper = formattingHelper.get();
    object.geocoder = geocoder.get();
    object.hal3Client = hal3Client.get();
    object.cityStore = cityStore.get();
    object.accountManager = accountManager.get();
    object.logger = logger.get();
  }
}
