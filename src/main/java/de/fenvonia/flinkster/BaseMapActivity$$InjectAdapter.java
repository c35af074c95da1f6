/*
 * Dagger members-injection binding for BaseMapActivity. Its provider key is null, so it only fills
 * the fields of an existing instance and never constructs one. attach resolves the
 * @Named("activity") and @Named("map") loggers plus the BaseActivity members binding, and
 * getDependencies reports all three. injectMembers sets this class's two fields, then hands the
 * object to the BaseActivity binding, which sets BaseActivity's own logActivity. BaseMapActivity
 * declares a second logActivity that hides that field, so both fields get a logger.
 */
package de.fenvonia.flinkster;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

public final class BaseMapActivity$$InjectAdapter extends Binding<BaseMapActivity> {

  private Binding<Logger> logActivity;
  private Binding<Logger> logMap;
  private Binding<BaseActivity> supertype;

  public BaseMapActivity$$InjectAdapter() {
    super(null, "members/de.fenvonia.flinkster.BaseMapActivity", false, BaseMapActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    logActivity = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", BaseMapActivity.class, getClass().getClassLoader());
    logMap = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=map)/org.slf4j.Logger", BaseMapActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", BaseMapActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
    injectMembersBindings.add(logMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseMapActivity object) {
    object.logActivity = logActivity.get();
    object.logMap = logMap.get();
    supertype.injectMembers(object);
  }

}
