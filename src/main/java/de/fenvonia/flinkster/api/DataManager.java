package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.inject.Inject;

/**
 * User settings and map positions kept in the app's preferences, plus a store for serialised
 * objects.
 */
public class DataManager {

  /**
   * Stored values are found under these names; renaming a key loses the value the user saved.
   */
  private static final String KEY_DURATION = "pref.duration";
  private static final String KEY_MAX_RESULTS = "pref.max.results";
  private static final String KEY_RADIUS = "pref.radius";
  private static final String KEY_HITS_ONLY = "pref.hits.only";
  private static final String KEY_NOTIFICATIONS = "pref.notifications";
  private static final String KEY_USAGE_DATA = "pref.usage.data";
  private static final String KEY_OPEN_CAR_HINT = "pref.open.car.hint";
  private static final String KEY_MAP_CENTER_LAT = "pref.map.center.lat";
  private static final String KEY_MAP_CENTER_LNG = "pref.map.center.lng";

  // one hour, in seconds
  private static final int DEFAULT_DURATION = 3600;
  private static final int DEFAULT_MAX_RESULTS = 10;
  // metres
  private static final int DEFAULT_RADIUS = 2000;

  @Inject SharedPreferences preferences;
  @Inject Context context;

  public DataManager() {
    FlinksterAPIApplication.inject(this);
  }

  /**
   * Default booking duration in SECONDS, as SettingsFragment stores it (30 minutes = 1800).
   */
  public int getDuration() {
    return preferences.getInt(KEY_DURATION, DEFAULT_DURATION);
  }

  public void setDuration(int seconds) {
    preferences.edit().putInt(KEY_DURATION, seconds).apply();
  }

  public int getMaxResults() {
    return preferences.getInt(KEY_MAX_RESULTS, DEFAULT_MAX_RESULTS);
  }

  public void setMaxResults(int maxResults) {
    preferences.edit().putInt(KEY_MAX_RESULTS, maxResults).apply();
  }

  public int getRadius() {
    return preferences.getInt(KEY_RADIUS, DEFAULT_RADIUS);
  }

  public void setRadius(int radius) {
    preferences.edit().putInt(KEY_RADIUS, radius).apply();
  }

  public boolean hitsOnly() {
    return preferences.getBoolean(KEY_HITS_ONLY, false);
  }

  public void hitsOnly(boolean hitsOnly) {
    preferences.edit().putBoolean(KEY_HITS_ONLY, hitsOnly).apply();
  }

  public boolean notifications() {
    return preferences.getBoolean(KEY_NOTIFICATIONS, true);
  }

  public void notifications(boolean notifications) {
    preferences.edit().putBoolean(KEY_NOTIFICATIONS, notifications).apply();
  }

  /**
   * Off until the user agrees.
   */
  public boolean isUsageDataEnabled() {
    return preferences.getBoolean(KEY_USAGE_DATA, false);
  }

  public void enableUsageData(boolean enabled) {
    preferences.edit().putBoolean(KEY_USAGE_DATA, enabled).apply();
  }

  /**
   * Shown until the user turns the hint off.
   */
  public boolean showOpenCarHint() {
    return preferences.getBoolean(KEY_OPEN_CAR_HINT, true);
  }

  public void showOpenCarHint(boolean show) {
    preferences.edit().putBoolean(KEY_OPEN_CAR_HINT, show).apply();
  }

  /**
   * The map center stored last, or the center of Germany when none was stored yet.
   */
  public LatLng lastMapCenter() {
    // Both halves must be present; a center with only one half stored counts as none.
    if (!preferences.contains(KEY_MAP_CENTER_LAT) || !preferences.contains(KEY_MAP_CENTER_LNG)) {
      return getGermanyCenter();
    }
    // Preferences keep no doubles, so each one is stored as the long bits of the double. The
    // default 0 is never used after the contains check.
    double lat = Double.longBitsToDouble(preferences.getLong(KEY_MAP_CENTER_LAT, 0));
    double lng = Double.longBitsToDouble(preferences.getLong(KEY_MAP_CENTER_LNG, 0));
    return new LatLng(lat, lng);
  }

  public void setMapCenter(LatLng center) {
    if (center == null) {
      // A null center leaves the stored one unchanged.
      return;
    }
    // Both halves go into one edit, so they are committed together.
    preferences.edit()
        .putLong(KEY_MAP_CENTER_LAT, Double.doubleToLongBits(center.latitude))
        .putLong(KEY_MAP_CENTER_LNG, Double.doubleToLongBits(center.longitude))
        .apply();
  }

  public LatLng defaultMapCenter() {
    return latLngFromResources(R.string.default_map_center_latitude,
        R.string.default_map_center_longitude);
  }

  public LatLng getGermanyCenter() {
    return latLngFromResources(R.string.center_germany_latitude, R.string.center_germany_longitude);
  }

  public float getGermanyZoom() {
    // The zoom is kept as an integer resource and widened to float.
    return context.getResources().getInteger(R.integer.map_germany_zoom_level);
  }

  /**
   * Keeps the object as Base64 of its Java serialisation. A null value removes the key. If the
   * object cannot be serialised, the stored value is left as it was.
   */
  public void storeSerializable(String key, Serializable value) {
    if (value == null) {
      preferences.edit().remove(key).apply();
      return;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // close flushes the object stream's buffer into bytes; calling toByteArray before it could
      // miss the buffered tail.
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(value);
      out.close();
      String encoded = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
      preferences.edit().putString(key, encoded).apply();
    } catch (IOException e) {
      // The failure is only logged; the caller is not told that nothing was stored.
      e.printStackTrace();
    }
  }

  /**
   * Null if nothing is stored under the key or the stored value cannot be read back (for example
   * after the class changed).
   */
  public Serializable retrieveSerializable(String key) {
    String encoded = preferences.getString(key, null);
    if (encoded == null) {
      return null;
    }
    try {
      byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
      ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
      try {
        return (Serializable) in.readObject();
      } finally {
        // Closed even when readObject throws; the outer catch still turns the failure into null.
        in.close();
      }
    } catch (Exception e) {
      // IOException, ClassNotFoundException, or a bad Base64 string
      e.printStackTrace();
      return null;
    }
  }

  private LatLng latLngFromResources(int latitudeId, int longitudeId) {
    // Coordinates are string resources; one that is not a number throws NumberFormatException.
    double lat = Double.parseDouble(context.getString(latitudeId));
    double lng = Double.parseDouble(context.getString(longitudeId));
    return new LatLng(lat, lng);
  }
}
