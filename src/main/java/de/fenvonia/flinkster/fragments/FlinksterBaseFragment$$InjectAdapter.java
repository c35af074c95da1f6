/*
 * Dagger binding that creates FlinksterBaseFragment instances and injects their logger. attach
 * requests the Logger bound under the name "activity", and getDependencies registers it as a
 * members-injection dependency. get constructs a fragment and then calls injectMembers to assign
 * the logger.
 */
package de.fenvonia.flinkster.fragments;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

/**
 * Injection adapter. 
 *
 */
@SuppressWarnings("all")
public final class FlinksterBaseFragment$$InjectAdapter extends Binding<FlinksterBaseFragment> {
  private Binding<Logger> logActivity;

  public FlinksterBaseFragment$$InjectAdapter() {
    super("de.fenvonia.flinkster.fragments.FlinksterBaseFragment", "members/de.fenvonia.flinkster.fragments.FlinksterBaseFragment", false, FlinksterBaseFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key combines the @Named qualifier with the type, so only a Logger bound under that exact
    // name satisfies it.
    logActivity = (Binding<Logger>)linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", FlinksterBaseFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
  }

  @Override
  public FlinksterBaseFragment get() {
    FlinksterBaseFragment result = new FlinksterBaseFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FlinksterBaseFragment object) {
    object.logActivity = logActivity.get();
  }

}
