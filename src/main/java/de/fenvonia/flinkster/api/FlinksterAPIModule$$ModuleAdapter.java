package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.hal3.storage.StationStore;
import de.calrilio.concierge.clientlib.ConciergeClient;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

import org.slf4j.Logger;

/**
 * A manifest of {@code @Provides} methods for {@link FlinksterAPIModule}.
 */
public final class FlinksterAPIModule$$ModuleAdapter extends ModuleAdapter<FlinksterAPIModule> {
  /**
   * The keys use the "members/" prefix and follow the order of the injects array on the module
   * annotation. A class added there needs a matching entry here.
   */
  private static final String[] INJECTS = { "members/de.fenvonia.flinkster.api.DataManager", "members/de.fenvonia.flinkster.api.hal3.model.SearchSettings", "members/de.fenvonia.flinkster.api.hal3.HAL3Client", "members/de.fenvonia.flinkster.api.DatabaseManager", "members/de.fenvonia.flinkster.api.AppMode", "members/de.fenvonia.flinkster.api.hal3.AsyncRequestTask", "members/de.fenvonia.flinkster.api.hal3.AsyncStoreTask", "members/de.fenvonia.flinkster.api.hal3.AsyncCitiesListTask", "members/de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask", "members/de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequestTask", "members/de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask", "members/de.fenvonia.flinkster.api.hal3.storage.CityStore", "members/de.fenvonia.flinkster.api.hal3.storage.StationStore", "members/de.fenvonia.flinkster.api.ImageStore", "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest", "members/de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix", "members/de.fenvonia.flinkster.api.hal3.HALPostRequest", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public FlinksterAPIModule$$ModuleAdapter() {
    // The constructor arguments line up with the annotation: complete = false, library = true, and
    // no overrides.
    super(FlinksterAPIModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public FlinksterAPIModule newModule() {
    return new FlinksterAPIModule();
  }

  @Override public void getBindings(BindingsGroup map, FlinksterAPIModule module) {
    map.contributeProvidesBinding("android.content.SharedPreferences", new PreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new HttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.seltetec.core.geocoder.GeocodingAPI", new GeocoderProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", new Hal3ClientProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", new TechnicalUserProvidesAdapter(module));
    map.contributeProvidesBinding("de.calrilio.concierge.clientlib.IConciergeNotificationBuilder", new NotificationBuilderProvidesAdapter(module));
    map.contributeProvidesBinding("de.calrilio.concierge.clientlib.ConciergeClient", new ConciergeClientProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.DatabaseManager", new DatabaseManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", new SearchSettingsProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.ImageStore", new ImageStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.CityStore", new CityStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.StationStore", new StationStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", new BookingStoreProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.DataManager", new DataManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.api.AppMode", new AppModeProvidesAdapter(module));
    // For qualified bindings the key takes the form "@Named(value=x)/type", which must match the
    // key the consumers request.
    map.contributeProvidesBinding("@javax.inject.Named(value=session)/org.slf4j.Logger", new LogSessionProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=api)/org.slf4j.Logger", new LogApiProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=image)/org.slf4j.Logger", new LogImageProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.Context", new ApplicationContextProvidesAdapter(module));
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class ApplicationContextProvidesAdapter extends ProvidesBinding<Context> {
    private final FlinksterAPIModule module;

    public ApplicationContextProvidesAdapter(FlinksterAPIModule module) {
      // In this super call, true marks the binding as singleton, so get() runs once and the result
      // is cached. The last two strings name the provider method for error messages.
      super("android.content.Context", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "applicationContext");
      this.module = module;
      // Library bindings are not flagged when nothing uses them.
      setLibrary(true);
    }

    @Override public Context get() {
      return module.applicationContext();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class LogImageProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogImageProvidesAdapter(FlinksterAPIModule module) {
      // This key must equal the one requested in ImageStore$$InjectAdapter.attach. If they differ,
      // the image logger stays unbound.
      super("@javax.inject.Named(value=image)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logImage");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logImage();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class LogApiProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogApiProvidesAdapter(FlinksterAPIModule module) {
      super("@javax.inject.Named(value=api)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logApi");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logApi();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class LogSessionProvidesAdapter extends ProvidesBinding<Logger> {
    private final FlinksterAPIModule module;

    public LogSessionProvidesAdapter(FlinksterAPIModule module) {
      super("@javax.inject.Named(value=session)/org.slf4j.Logger", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "logSession");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logSession();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class AppModeProvidesAdapter extends ProvidesBinding<AppMode> {
    private final FlinksterAPIModule module;

    public AppModeProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.AppMode", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "appMode");
      this.module = module;
      setLibrary(true);
    }

    @Override public AppMode get() {
      return module.appMode();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class DataManagerProvidesAdapter extends ProvidesBinding<DataManager> {
    private final FlinksterAPIModule module;

    public DataManagerProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.DataManager", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "dataManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public DataManager get() {
      return module.dataManager();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class BookingStoreProvidesAdapter extends ProvidesBinding<BookingStore> {
    private final FlinksterAPIModule module;

    public BookingStoreProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.storage.BookingStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "bookingStore");
      this.module = module;
      setLibrary(true);
    }

    @Override public BookingStore get() {
      return module.bookingStore();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class StationStoreProvidesAdapter extends ProvidesBinding<StationStore> {
    private final FlinksterAPIModule module;

    public StationStoreProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.storage.StationStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "stationStore");
      this.module = module;
      setLibrary(true);
    }

    @Override public StationStore get() {
      return module.stationStore();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class CityStoreProvidesAdapter extends ProvidesBinding<CityStore> {
    private final FlinksterAPIModule module;

    public CityStoreProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.storage.CityStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "cityStore");
      this.module = module;
      setLibrary(true);
    }

    @Override public CityStore get() {
      return module.cityStore();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class ImageStoreProvidesAdapter extends ProvidesBinding<ImageStore> {
    private final FlinksterAPIModule module;

    public ImageStoreProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.ImageStore", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "imageStore");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageStore get() {
      return module.imageStore();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class SearchSettingsProvidesAdapter extends ProvidesBinding<SearchSettings> {
    private final FlinksterAPIModule module;

    public SearchSettingsProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.model.SearchSettings", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "searchSettings");
      this.module = module;
      setLibrary(true);
    }

    @Override public SearchSettings get() {
      return module.searchSettings();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class DatabaseManagerProvidesAdapter extends ProvidesBinding<DatabaseManager> {
    private final FlinksterAPIModule module;

    public DatabaseManagerProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.DatabaseManager", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "databaseManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public DatabaseManager get() {
      return module.databaseManager();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class ConciergeClientProvidesAdapter extends ProvidesBinding<ConciergeClient> {
    private final FlinksterAPIModule module;

    public ConciergeClientProvidesAdapter(FlinksterAPIModule module) {
      // Because this binding is singleton-scoped, the static setup in conciergeClient() runs only
      // once per graph.
      super("de.calrilio.concierge.clientlib.ConciergeClient", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "conciergeClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public ConciergeClient get() {
      return module.conciergeClient();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class NotificationBuilderProvidesAdapter extends ProvidesBinding<IConciergeNotificationBuilder> {
    private final FlinksterAPIModule module;

    public NotificationBuilderProvidesAdapter(FlinksterAPIModule module) {
      // The binding is keyed by the interface, so consumers inject IConciergeNotificationBuilder
      // and never the concrete class.
      super("de.calrilio.concierge.clientlib.IConciergeNotificationBuilder", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "notificationBuilder");
      this.module = module;
      setLibrary(true);
    }

    @Override public IConciergeNotificationBuilder get() {
      return module.notificationBuilder();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class TechnicalUserProvidesAdapter extends ProvidesBinding<TechnicalUser> {
    private final FlinksterAPIModule module;

    public TechnicalUserProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.model.TechnicalUser", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "technicalUser");
      this.module = module;
      setLibrary(true);
    }

    @Override public TechnicalUser get() {
      return module.technicalUser();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class Hal3ClientProvidesAdapter extends ProvidesBinding<HAL3Client> {
    private final FlinksterAPIModule module;

    public Hal3ClientProvidesAdapter(FlinksterAPIModule module) {
      super("de.fenvonia.flinkster.api.hal3.HAL3Client", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "hal3Client");
      this.module = module;
      setLibrary(true);
    }

    @Override public HAL3Client get() {
      return module.hal3Client();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class GeocoderProvidesAdapter extends ProvidesBinding<GeocodingAPI> {
    private final FlinksterAPIModule module;

    public GeocoderProvidesAdapter(FlinksterAPIModule module) {
      super("com.seltetec.core.geocoder.GeocodingAPI", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "geocoder");
      this.module = module;
      setLibrary(true);
    }

    @Override public GeocodingAPI get() {
      return module.geocoder();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class HttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> {
    private final FlinksterAPIModule module;

    public HttpClientProvidesAdapter(FlinksterAPIModule module) {
      // With one cached client, the 45 second timeouts hold for every request made through this
      // binding.
      super("com.squareup.okhttp.OkHttpClient", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "httpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public OkHttpClient get() {
      return module.httpClient();
    }
  }

  /**
   * A {@code @Provides}-annotated method and its associated binding.
   *
   * <p>Used by Dagger to inject values when building {@link
   * dagger.ObjectGraph} and the instances it injects.
   */
  public static final class PreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> {
    private final FlinksterAPIModule module;

    public PreferencesProvidesAdapter(FlinksterAPIModule module) {
      super("android.content.SharedPreferences", true, "de.fenvonia.flinkster.api.FlinksterAPIModule", "preferences");
      this.module = module;
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.preferences();
    }
  }
}
