/*
 * Dagger binding that builds FeedbackOpinionActivity instances and fills their injected fields.
 * attach looks up the bindings for the HAL3Client, SharedPreferences and GoogleAnalyticManager
 * fields, plus the members binding for BaseActivity. getDependencies reports them so the linker
 * can resolve them. injectMembers copies each resolved value into the activity and then hands the
 * same object to the superclass binding.
 */
package de.fenvonia.flinkster.feedback;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;

import java.util.Set;

/**
 * Injection adapter. 
 *
 */
@SuppressWarnings("all")
public final class FeedbackOpinionActivity$$InjectAdapter extends Binding<FeedbackOpinionActivity> {
  private Binding<HAL3Client> hal3Client;
  private Binding<SharedPreferences> preferences;
  private Binding<GoogleAnalyticManager> analyticManager;
  private Binding<BaseActivity> supertype;

  public FeedbackOpinionActivity$$InjectAdapter() {
    super("de.fenvonia.flinkster.feedback.FeedbackOpinionActivity", "members/de.fenvonia.flinkster.feedback.FeedbackOpinionActivity", false, FeedbackOpinionActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>)linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", FeedbackOpinionActivity.class, getClass().getClassLoader());
    preferences = (Binding<SharedPreferences>)linker.requestBinding("android.content.SharedPreferences", FeedbackOpinionActivity.class, getClass().getClassLoader());
    analyticManager = (Binding<GoogleAnalyticManager>)linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", FeedbackOpinionActivity.class, getClass().getClassLoader());
    // The members/ key asks for BaseActivity's members binding, so BaseActivity's fields are
    // injected into the same object rather than a new instance being provided.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", FeedbackOpinionActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are registered only as members-injection dependencies; nothing is added to
    // getBindings.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(analyticManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public FeedbackOpinionActivity get() {
    FeedbackOpinionActivity result = new FeedbackOpinionActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeedbackOpinionActivity object) {
    object.hal3Client = hal3Client.get();
    object.preferences = preferences.get();
    object.analyticManager = analyticManager.get();
    // Fields declared by BaseActivity are filled after this class's own three fields.
    supertype.injectMembers(object);
  }

}
