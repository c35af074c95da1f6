package de.fenvonia.flinkster.api;

import android.content.SharedPreferences;

import de.fenvonia.flinkster.api.constants.PrefKeys;

import javax.inject.Inject;

/**
 * The backend the app talks to: the live one or the demo one. The mode chosen earlier is read back
 * from the preferences once, on construction; SettingsFragment writes the choice itself.
 */
public class AppMode {

  public enum Mode {
    STANDARD, TEST_MODE
  }

  @Inject SharedPreferences preferences;

  /**
   * volatile, so a mode set on one thread is seen by readers on other threads.
   */
  private volatile Mode mode;

  public AppMode() {
    // Injection must come before storedMode, which reads preferences.
    FlinksterAPIApplication.inject(this);
    mode = storedMode();
  }

  public boolean isTestMode() {
    return mode == Mode.TEST_MODE;
  }

  public Mode getAppMode() {
    return mode;
  }

  /**
   * Holds the mode for this run only; it is not written to the preferences here.
   */
  public void setAppMode(Mode mode) {
    this.mode = mode;
  }

  private Mode storedMode() {
    String name = preferences.getString(PrefKeys.APP_MODE_CHOICE, Mode.STANDARD.name());
    try {
      // An unknown stored name falls back to STANDARD instead of failing.
      return Mode.valueOf(name);
    } catch (IllegalArgumentException e) {
      return Mode.STANDARD;
    }
  }
}
