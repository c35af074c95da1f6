/*
 * Dagger binding that builds a BaseActivity and fills its logger field. attach must run first: it
 * looks up the Logger qualified by @Named("activity"), which getDependencies then reports as a
 * members dependency. get creates the activity with its no-argument constructor and calls
 * injectMembers to assign the field.
 */
package de.fenvonia.flinkster;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import org.slf4j.Logger;

public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> {

  private Binding<Logger> logActivity;

  public BaseActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.BaseActivity", "members/de.fenvonia.flinkster.BaseActivity", false, BaseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    logActivity = (Binding<Logger>) linker.requestBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", BaseActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(logActivity);
  }

  @Override
  public BaseActivity get() {
    BaseActivity result = new BaseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BaseActivity object) {
    object.logActivity = logActivity.get();
  }

}
