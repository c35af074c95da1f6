/*
 * Dagger binding that creates LayerPickerFragment instances and fills their MapLayerManager and
 * GoogleAnalyticManager fields. attach resolves both bindings by their type keys, getDependencies
 * reports them as members-injection dependencies, and injectMembers assigns them.
 */
package de.fenvonia.flinkster.fragments;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.map.MapLayerManager;

import java.util.Set;

/**
 * Injection adapter. 
 *
 */
@SuppressWarnings("all")
public final class LayerPickerFragment$$InjectAdapter extends Binding<LayerPickerFragment> {
  private Binding<MapLayerManager> mapLayerManager;
  private Binding<GoogleAnalyticManager> googleAnalytic;

  public LayerPickerFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.fragments.LayerPickerFragment", "members/de.fenvonia.flinkster.fragments.LayerPickerFragment", false, LayerPickerFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mapLayerManager = (Binding<MapLayerManager>)linker.requestBinding("de.fenvonia.flinkster.map.MapLayerManager", LayerPickerFragment.class, getClass().getClassLoader());
    googleAnalytic = (Binding<GoogleAnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", LayerPickerFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mapLayerManager);
    injectMembersBindings.add(googleAnalytic);
  }

  @Override
  public LayerPickerFragment get() {
    // The fragment's own constructor calls FlinksterApplication.inject before injectMembers runs
    // here.
    LayerPickerFragment result = new LayerPickerFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LayerPickerFragment object) {
    // No supertype binding is requested, so only these two fields are set.
    object.mapLayerManager = mapLayerManager.get();
    object.googleAnalytic = googleAnalytic.get();
  }

}
