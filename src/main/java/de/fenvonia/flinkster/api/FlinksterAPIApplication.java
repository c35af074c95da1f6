package de.fenvonia.flinkster.api;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seltetec.core.logging.TraceLog;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

/**
 * Application base of the API layer. It owns the Dagger object graph that every injected class
 * goes through, and reads the feature switches kept as boolean resources.
 */
public class FlinksterAPIApplication extends Application {

  /**
   * Null until onCreate runs.
   */
  public static FlinksterAPIApplication instance;

  private static ObjectGraph objectGraph;

  @Override
  public void onCreate() {
    super.onCreate();
    // Must be set before the graph is built: FlinksterAPIModule reads it in a field initializer.
    instance = this;

    TraceLog.init();

    // getModules is dispatched to the concrete application, so its module takes part here.
    objectGraph = ObjectGraph.create(getModules().toArray());
  }

  /**
   * Fills the @Inject fields of target. Only valid after onCreate has built the graph.
   */
  public static void inject(Object target) {
    objectGraph.inject(target);
  }

  /**
   * Modules of the object graph; subclasses return their own module, which includes this one.
   */
  protected List<Object> getModules() {
    // The Object cast makes asList build a List<Object> rather than a list of the module type.
    return Arrays.asList((Object) new FlinksterAPIModule());
  }

  public boolean conciergeEnabled() {
    return getResources().getBoolean(R.bool.conciergeEnabled);
  }

  public boolean notificationsEnabled() {
    return getResources().getBoolean(R.bool.notificationsEnabled);
  }

  public boolean showTimeframe() {
    return getResources().getBoolean(R.bool.showTimeframe);
  }

  public boolean showUnLockCar() {
    return getResources().getBoolean(R.bool.showUnlockCar);
  }

  /**
   * Version name and code of the installed package, e.g. "Version 2.1 (42)".
   */
  public String versionInfoString() {
    try {
      PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
      // A missing versionName shows as empty, giving "Version  (42)" with the code 42.
      String name = info.versionName == null ? "" : info.versionName;
      return "Version " + name + " (" + info.versionCode + ")";
    } catch (PackageManager.NameNotFoundException e) {
      // If the package cannot be looked up, the result is an empty string.
      return "";
    }
  }
}
