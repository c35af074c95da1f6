/*
 * Dagger 1 binding that fills the injected fields of ConfirmBookingActivity. attach looks up one
 * binding per field by its key, plus the members binding of BaseActivity. getDependencies reports
 * all eight as members-injection dependencies. injectMembers copies each binding's value into the
 * matching field and then lets the BaseActivity binding fill the inherited fields. attach must run
 * before get or injectMembers, because the binding fields are null until then.
 */
package de.fenvonia.flinkster.booking;

import com.seltetec.core.geocoder.GeocodingAPI;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

/**
 * Binding that injects the member fields of {@code ConfirmBookingActivity}.
 */
public final class ConfirmBookingActivity$$InjectAdapter extends Binding<ConfirmBookingActivity> {
  /**
   * Each binding field stays null until attach sets it, and then supplies the value for the
   * activity field of the same name.
   */
  private Binding<HAL3Client> hal3Client;
  private Binding<SearchSettings> searchSettings;
  private Binding<BookingStore> bookingStore;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<AccountManager> accountManager;
  private Binding<GeocodingAPI> geocoder;
  /**
   * Members binding of the superclass, used to inject the fields declared in BaseActivity into an
   * existing object rather than to provide a new instance.
   */
  private Binding<BaseActivity> supertype;

  public ConfirmBookingActivity$$InjectAdapter() {
    // Passes the provide key, the members key with its members/ prefix, false so the binding is
    // not a singleton, and the class that requires it.
    super("de.fenvonia.flinkster.booking.ConfirmBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmBookingActivity", false, ConfirmBookingActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ConfirmBookingActivity.class, getClass().getClassLoader());
    searchSettings = (Binding<SearchSettings>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.model.SearchSettings", ConfirmBookingActivity.class, getClass().getClassLoader());
    bookingStore = (Binding<BookingStore>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.storage.BookingStore", ConfirmBookingActivity.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", ConfirmBookingActivity.class, getClass().getClassLoader());
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", ConfirmBookingActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ConfirmBookingActivity.class, getClass().getClassLoader());
    geocoder = (Binding<GeocodingAPI>) linker.requestBinding("com.seltetec.core.geocoder.GeocodingAPI", ConfirmBookingActivity.class, getClass().getClassLoader());
    // Requested under the members/ key, so the result injects an existing object; the false lets
    // it resolve even if BaseActivity declares no injected fields.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ConfirmBookingActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to get binding dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight go into the members-injection set, not the get set, because they only fill fields
    // of an existing object and none is a constructor argument.
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(searchSettings);
    injectMembersBindings.add(bookingStore);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(geocoder);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new {@code ConfirmBookingActivity} with its members injected.
   */
  @Override
  public ConfirmBookingActivity get() {
    ConfirmBookingActivity result = new ConfirmBookingActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields of {@code ConfirmBookingActivity}.
   */
  @Override
  public void injectMembers(ConfirmBookingActivity object) {
    // The activity's own fields are assigned before the superclass fields; they are
    // package-private, which lets this class in the same package write them directly.
    object.hal3Client = hal3Client.get();
    object.searchSettings = searchSettings.get();
    object.bookingStore = bookingStore.get();
    object.formattingHelper = formattingHelper.get();
    object.googleAnalytic = googleAnalytic.get();
    object.accountManager = accountManager.get();
    object.geocoder = geocoder.get();
    supertype.injectMembers(object);
  }

}
