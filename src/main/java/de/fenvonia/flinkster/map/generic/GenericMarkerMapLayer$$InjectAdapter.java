package de.fenvonia.flinkster.map.generic;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;

import java.util.Set;

/**
 * A {@link Binding} of {@code @Inject} members.
 *
 * This file has been automatically generated. Please do not edit it
 * directly as it may be regenerated automatically.
 */
public final class GenericMarkerMapLayer$$InjectAdapter extends Binding<GenericMarkerMapLayer> {
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<MapLayer> supertype;

  public GenericMarkerMapLayer$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer", false, GenericMarkerMapLayer.class);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Application Graph initialization code to attach members'
   * bindings to their linked bindings.
   *
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", GenericMarkerMapLayer.class, getClass().getClassLoader());
    supertype = (Binding<MapLayer>) linker.requestBinding("members/de.fenvonia.flinkster.map.generic.MapLayer", GenericMarkerMapLayer.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Application Graph initialization code to collect transitive
   * dependencies for the injectMembers binding.
   *
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * <p>This method is invoked by the Application Graph initialized after the graph has been
   * linked. It should set field and method injected members. For best performance, implement
   * {@code injectMembers()} without delegation.
   *
   */
  @Override
  public void injectMembers(GenericMarkerMapLayer object) {
    object.googleAnalytic = googleAnalytic.get();
    supertype.injectMembers(object);
  }
}
