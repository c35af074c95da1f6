/*
 * Dagger binding that builds the booking confirmation activity and fills its injected fields.
 * attach resolves one binding for each of the four injected fields, plus the members binding of
 * BaseActivity. getDependencies reports all five as members-injection dependencies so the object
 * graph can validate them. get creates the activity with its no-argument constructor and hands it
 * to injectMembers, which sets the four fields and then delegates to the BaseActivity binding.
 * attach must run before get or injectMembers, because the binding fields stay null until then.
 */
package de.fenvonia.flinkster.booking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Set;

public final class ConfirmCar2GoBookingActivity$$InjectAdapter extends Binding<ConfirmCar2GoBookingActivity> {

  private Binding<HAL3Client> hal3Client;
  private Binding<FormattingHelper> formattingHelper;
  private Binding<GoogleAnalyticManager> googleAnalytic;
  private Binding<AccountManager> accountManager;
  private Binding<BaseActivity> supertype;

  public ConfirmCar2GoBookingActivity$$InjectAdapter() {
    // Registers both a provide key and a "members/" key, so the class can either be built from
    // scratch or only have its fields injected; the false flag means the binding is not a
    // singleton.
    super("de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity", false, ConfirmCar2GoBookingActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    hal3Client = (Binding<HAL3Client>) linker.requestBinding("de.fenvonia.flinkster.api.hal3.HAL3Client", ConfirmCar2GoBookingActivity.class, getClass().getClassLoader());
    formattingHelper = (Binding<FormattingHelper>) linker.requestBinding("de.fenvonia.flinkster.utils.FormattingHelper", ConfirmCar2GoBookingActivity.class, getClass().getClassLoader());
    googleAnalytic = (Binding<GoogleAnalyticManager>) linker.requestBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", ConfirmCar2GoBookingActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("de.fenvonia.flinkster.auth.AccountManager", ConfirmCar2GoBookingActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field injection rather than for an instance of
    // BaseActivity, which is why it is only ever used through injectMembers.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/de.fenvonia.flinkster.BaseActivity", ConfirmCar2GoBookingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(hal3Client);
    injectMembersBindings.add(formattingHelper);
    injectMembersBindings.add(googleAnalytic);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfirmCar2GoBookingActivity get() {
    ConfirmCar2GoBookingActivity result = new ConfirmCar2GoBookingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfirmCar2GoBookingActivity object) {
    object.hal3Client = hal3Client.get();
    object.formattingHelper = formattingHelper.get();
    object.googleAnalytic = googleAnalytic.get();
    object.accountManager = accountManager.get();
    // Without this delegation the injected fields declared in BaseActivity would stay unset on the
    // activity.
    supertype.injectMembers(object);
  }

}
