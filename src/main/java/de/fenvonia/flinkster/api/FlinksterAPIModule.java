/*
 * Supplies the object graph's shared services: preferences, an HTTP client, a geocoder, the HAL3
 * client, stores for cities, stations, bookings and images, and named loggers. Every provider is
 * @Singleton, so Dagger calls each method at most once per graph and reuses the result. Many
 * providers are built from the application object read into a field when the module is
 * constructed, so that object must exist first. The injects list names classes that may ask this
 * graph for field injection; complete=false lets bindings depend on ones supplied elsewhere, and
 * library=true keeps unused bindings from being reported.
 */
package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import de.fenvonia.flinkster.api.hal3.AsyncCitiesListTask;
import de.fenvonia.flinkster.api.hal3.AsyncRequestTask;
import de.fenvonia.flinkster.api.hal3.AsyncStoreTask;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.HALPostRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask;
import de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequestTask;
import de.fenvonia.flinkster.api.hal3.model.OccupancyMatrix;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.poi.AsyncPoiRequestTask;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.hal3.storage.StationStore;
import de.calrilio.concierge.clientlib.ConciergeClient;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Module(injects = { DataManager.class, SearchSettings.class, HAL3Client.class,
    DatabaseManager.class, AppMode.class, AsyncRequestTask.class, AsyncStoreTask.class,
    AsyncCitiesListTask.class, AsyncPoiRequestTask.class,
    AsyncMobilityRequestTask.class, AsyncKMLRequestTask.class,
    CityStore.class, StationStore.class, ImageStore.class, GetImageRequest.class,
    OccupancyMatrix.class, HALPostRequest.class }, complete = false, library = true)
public class FlinksterAPIModule {

  // Read once at construction; if FlinksterAPIApplication.instance is still null then, every
  // provider that uses application fails with a NullPointerException.
  private FlinksterAPIApplication application = FlinksterAPIApplication.instance;

  @Provides
  @Singleton
  public SharedPreferences preferences() {
    // The file name comes from the pref_main string resource, and MODE_PRIVATE limits the file to
    // this app.
    return application.getSharedPreferences(application.getString(R.string.pref_main),
        Context.MODE_PRIVATE);
  }

  @Provides
  @Singleton
  public OkHttpClient httpClient() {
    OkHttpClient client = new OkHttpClient();
    // Connect and read waits are each capped at 45 seconds, so a stalled connection fails after
    // that time.
    client.setConnectTimeout(45, TimeUnit.SECONDS);
    client.setReadTimeout(45, TimeUnit.SECONDS);
    return client;
  }

  @Provides
  @Singleton
  public GeocodingAPI geocoder() {
    // The shared geocoder is set up for this application first and only then fetched with Current.
    GeocodingAPI.EnsureCurrent(application);
    return GeocodingAPI.Current();
  }

  @Provides
  @Singleton
  public HAL3Client hal3Client() {
    return new HAL3Client();
  }

  @Provides
  @Singleton
  public TechnicalUser technicalUser() {
    return new TechnicalUser(application);
  }

  @Provides
  @Singleton
  protected IConciergeNotificationBuilder notificationBuilder() {
    return new NotificationBuilder();
  }

  @Provides
  @Singleton
  public ConciergeClient conciergeClient() {
    // Enables the client from the application's conciergeEnabled flag and installs a fresh
    // NotificationBuilder, separate from the instance bound by notificationBuilder(), so changing
    // that binding does not reach this client.
    ConciergeClient.EnsureCurrent(application);
    ConciergeClient.enable(application.conciergeEnabled());
    ConciergeClient.setNotificationBuilder(new NotificationBuilder());
    return ConciergeClient.Current();
  }

  @Provides
  @Singleton
  public DatabaseManager databaseManager() {
    return new DatabaseManager(application);
  }

  @Provides
  @Singleton
  public SearchSettings searchSettings() {
    return SearchSettings.getInstance();
  }

  @Provides
  @Singleton
  public ImageStore imageStore() {
    return new ImageStore(application);
  }

  @Provides
  @Singleton
  public CityStore cityStore() {
    return new CityStore(application, "cities");
  }

  @Provides
  @Singleton
  public StationStore stationStore() {
    return new StationStore(application, "stations");
  }

  @Provides
  @Singleton
  public BookingStore bookingStore() {
    return new BookingStore();
  }

  @Provides
  @Singleton
  public DataManager dataManager() {
    return new DataManager();
  }

  @Provides
  @Singleton
  public AppMode appMode() {
    return new AppMode();
  }


  // Three loggers share the Logger type, so the @Named qualifier is what keeps them apart;
  // ImageStore asks for the "image" one.
  @Provides @Named("session") @Singleton
  public Logger logSession() {
    return LoggerFactory.getLogger("session");
  }

  @Provides @Named("api") @Singleton
  public Logger logApi() {
    return LoggerFactory.getLogger("api");
  }

  @Provides @Named("image") @Singleton
  public Logger logImage() {
    return LoggerFactory.getLogger("image");
  }



  // Binds Context to the application object itself, so any injected Context is the
  // application-wide one rather than a screen's.
  @Provides
  @Singleton
  Context applicationContext() {
    return application;
  }

}
