/*
 * Connects FlinksterBaseModule to a Dagger 1 object graph. The constructor passes the module's
 * settings to ModuleAdapter, newModule builds the module, and getBindings registers one
 * ProvidesBinding per key. Each nested adapter keeps the module instance it was given and forwards
 * get() to the matching module method, so the only state is that one module object. The graph
 * calls getBindings while it is being built and calls get() later, on demand. Keeping a single
 * instance is left to the graph, based on the singleton flag each adapter passes to
 * ProvidesBinding.
 */
package de.fenvonia.flinkster;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIModule;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.utils.FormattingHelper;

import org.slf4j.Logger;

/**
 * A manifest of {@code @Provides} methods for FlinksterBaseModule.
 */
public final class FlinksterBaseModule$$ModuleAdapter extends ModuleAdapter<FlinksterBaseModule> {
  private static final String[] INJECTS = { "members/de.fenvonia.flinkster.error.GAExceptionHandler", "members/de.fenvonia.flinkster.auth.AccountManager", "members/de.fenvonia.flinkster.main.AccountFragment", "members/de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment", "members/de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment", "members/de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment", "members/de.fenvonia.flinkster.dialog.FeedbackDialogFragment", "members/de.fenvonia.flinkster.feedback.FeedbackOpinionActivity", "members/de.fenvonia.flinkster.dialog.RateAppDialogFragment", "members/de.fenvonia.flinkster.main.InfoFragment", "members/de.fenvonia.flinkster.bookinglist.BookingListFragment", "members/de.fenvonia.flinkster.bookinglist.StationaryBookingViewBuilder", "members/de.fenvonia.flinkster.bookinglist.FreeFloatingBookingViewBuilder", "members/de.fenvonia.flinkster.bookinglist.ChangeTimeDialogFragment", "members/de.fenvonia.flinkster.bookinglist.CancelBookingDialogFragment", "members/de.fenvonia.flinkster.main.MyStationFragment", "members/de.fenvonia.flinkster.main.SettingsFragment", "members/de.fenvonia.flinkster.main.SearchMapFragment", "members/de.fenvonia.flinkster.auth.LoginActivity", "members/de.fenvonia.flinkster.StartupActivity", "members/de.fenvonia.flinkster.station.StationDetailFragment", "members/de.fenvonia.flinkster.station.StationVehiclesFragment", "members/de.fenvonia.flinkster.station.StationProposalsFragment", "members/de.fenvonia.flinkster.station.StationActivity", "members/de.fenvonia.flinkster.station.MulticityVehicleActivity", "members/de.fenvonia.flinkster.station.VehicleActivity", "members/de.fenvonia.flinkster.availability.AvailabilityActivity", "members/de.fenvonia.flinkster.api.hal3.requests.GetImageRequest", "members/de.fenvonia.flinkster.station.VehicleCardView", "members/de.fenvonia.flinkster.station.BookingCardView", "members/de.fenvonia.flinkster.views.VehicleAdapter", "members/de.fenvonia.flinkster.views.BookingVehicleAdapter", "members/de.fenvonia.flinkster.booking.BookingDetailActivity", "members/de.fenvonia.flinkster.booking.BookingDetailFragment", "members/de.fenvonia.flinkster.booking.ProposalTimeframeActivity", "members/de.fenvonia.flinkster.booking.ChangeTimeframeActivity", "members/de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate", "members/de.fenvonia.flinkster.booking.ConfirmBookingActivity", "members/de.fenvonia.flinkster.booking.SelectAccountActivity", "members/de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity", "members/de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity", "members/de.fenvonia.flinkster.booking.TermsViewerActivity", "members/de.fenvonia.flinkster.main.WebActivity", "members/de.fenvonia.flinkster.car.CarRemoteCloseActivity", "members/de.fenvonia.flinkster.car.CarRemoteOpenPinActivity", "members/de.fenvonia.flinkster.car.CarRemoteOpenActivity", "members/de.fenvonia.flinkster.drivemode.DriveModeActivity", "members/de.fenvonia.flinkster.car.EnterPinFragment", "members/de.fenvonia.flinkster.car.OpenCarFragment", "members/de.fenvonia.flinkster.car.OpenLaterFragment", "members/de.fenvonia.flinkster.car.CloseCarFragment", "members/de.fenvonia.flinkster.car.CodeDisabledFragment", "members/de.fenvonia.flinkster.car.CloseCarHintFragment", "members/de.fenvonia.flinkster.car.OpenCarHintFragment", "members/de.fenvonia.flinkster.car.OpenCarHintPinFragment", "members/de.fenvonia.flinkster.fragments.LayerPickerFragment", "members/de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer", "members/de.fenvonia.flinkster.map.flinkster.layer.FlinksterGasMapLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCChargeLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCGasLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCRegLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCElectricLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer", "members/de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer", "members/de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking", "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal", "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCCharge", "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCGas", "members/de.fenvonia.flinkster.map.multicity.element.MarkerStateMCReg", "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinskterGas", "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalPending", "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalValidated", "members/de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault", "members/de.fenvonia.flinkster.views.SearchPanelView", "members/de.fenvonia.flinkster.analytics.GoogleAnalyticManager", "members/de.fenvonia.flinkster.main.InvoiceListAdapter", "members/de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment", "members/de.fenvonia.flinkster.bookinglist.PastBookingsFragment", "members/de.fenvonia.flinkster.damage.DamagePresenter", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * Modules loaded together with this one; their bindings join the same graph, so their keys must
   * not clash with those registered in getBindings.
   */
  private static final Class<?>[] INCLUDES = {
    FlinksterAPIModule.class
  };

  public FlinksterBaseModule$$ModuleAdapter() {
    // Arguments follow ModuleAdapter's order: module class, injects, static injections,
    // overrides=false, includes, complete=false, library=true. With overrides=false a duplicate
    // key is an error instead of a replacement. With complete=false, bindings may depend on keys
    // that neither this module nor its includes supply. With library=true, bindings that no
    // injected class uses do not fail graph validation.
    super(FlinksterBaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Used when the graph has to create the module itself, for example when the module is named by
   * class instead of passed as an instance; the module relies on its implicit no-argument
   * constructor.
   */
  @Override public FlinksterBaseModule newModule() {
    return new FlinksterBaseModule();
  }

  @Override public void getBindings(BindingsGroup map, FlinksterBaseModule module) {
    map.contributeProvidesBinding("de.fenvonia.flinkster.utils.FormattingHelper", new FormattingUtilsProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", new ProvideGoogleAnalyticProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=map)/org.slf4j.Logger", new LogMapProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=activity)/org.slf4j.Logger", new LogActivityProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger", new LogSearchPanelViewProvidesAdapter(module));
    // Classes without an adapter are injected by reflection, which keys a qualifier by the
    // annotation's toString(); Java 9 and later write that as @javax.inject.Named("x"), so the
    // loggers such classes inherit are bound under that form as well.
    map.contributeProvidesBinding("@javax.inject.Named(\"map\")/org.slf4j.Logger", new LogMapProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(\"activity\")/org.slf4j.Logger", new LogActivityProvidesAdapter(module));
    // The last two bindings use plain type keys with no qualifier, so every injection point of
    // AccountManager or MCProposalsSyncLoader in this graph resolves here.
    map.contributeProvidesBinding("de.fenvonia.flinkster.auth.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", new ProvideMulticityProposalsLoaderProvidesAdapter(module));
  }

  /**
   * Serves FormattingHelper from the module's formattingUtils method; only the type key decides
   * which injection points it serves, not the method name.
   */
  public static final class FormattingUtilsProvidesAdapter extends ProvidesBinding<FormattingHelper>  {
    private final FlinksterBaseModule module;

    public FormattingUtilsProvidesAdapter(FlinksterBaseModule module) {
      // Arguments, in order: the provided key, singleton=true to match @Singleton on the module
      // method, the module's class name, and the method name, which is used to describe the
      // binding.
      super("de.fenvonia.flinkster.utils.FormattingHelper", true, "de.fenvonia.flinkster.FlinksterBaseModule", "formattingUtils");
      this.module = module;
      // Marks the binding as library code, so graph validation does not report it when no injected
      // class asks for it.
      setLibrary(true);
    }

    /**
     * Calls the module on every request. The single shared instance comes from the graph's
     * singleton handling, which reads the flag passed to the constructor; this method does no
     * caching.
     */
    @Override public FormattingHelper get() {
      return module.formattingUtils();
    }
  }

  /**
   * Same pattern as the formatting adapter, serving GoogleAnalyticManager through
   * provideGoogleAnalytic.
   */
  public static final class ProvideGoogleAnalyticProvidesAdapter extends ProvidesBinding<GoogleAnalyticManager>  {
    private final FlinksterBaseModule module;

    public ProvideGoogleAnalyticProvidesAdapter(FlinksterBaseModule module) {
      super("de.fenvonia.flinkster.analytics.GoogleAnalyticManager", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideGoogleAnalytic");
      this.module = module;
      setLibrary(true);
    }

    @Override public GoogleAnalyticManager get() {
      return module.provideGoogleAnalytic();
    }
  }

  public static final class LogMapProvidesAdapter extends ProvidesBinding<Logger>  {
    private final FlinksterBaseModule module;

    public LogMapProvidesAdapter(FlinksterBaseModule module) {
      super("@javax.inject.Named(value=map)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logMap");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logMap();
    }
  }

  public static final class LogActivityProvidesAdapter extends ProvidesBinding<Logger>  {
    private final FlinksterBaseModule module;

    public LogActivityProvidesAdapter(FlinksterBaseModule module) {
      super("@javax.inject.Named(value=activity)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logActivity");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logActivity();
    }
  }

  public static final class LogSearchPanelViewProvidesAdapter extends ProvidesBinding<Logger>  {
    private final FlinksterBaseModule module;

    public LogSearchPanelViewProvidesAdapter(FlinksterBaseModule module) {
      super("@javax.inject.Named(value=SearchPanelView)/org.slf4j.Logger", true, "de.fenvonia.flinkster.FlinksterBaseModule", "logSearchPanelView");
      this.module = module;
      setLibrary(true);
    }

    @Override public Logger get() {
      return module.logSearchPanelView();
    }
  }

  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager>  {
    private final FlinksterBaseModule module;

    public ProvideAccountManagerProvidesAdapter(FlinksterBaseModule module) {
      super("de.fenvonia.flinkster.auth.AccountManager", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AccountManager get() {
      return module.provideAccountManager();
    }
  }

  /**
   * Serves MCProposalsSyncLoader through the module method provideMulticityProposalsLoader, after
   * which this adapter is named.
   */
  public static final class ProvideMulticityProposalsLoaderProvidesAdapter extends ProvidesBinding<MCProposalsSyncLoader>  {
    private final FlinksterBaseModule module;

    public ProvideMulticityProposalsLoaderProvidesAdapter(FlinksterBaseModule module) {
      super("de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader", true, "de.fenvonia.flinkster.FlinksterBaseModule", "provideMulticityProposalsLoader");
      this.module = module;
      setLibrary(true);
    }

    @Override public MCProposalsSyncLoader get() {
      return module.provideMulticityProposalsLoader();
    }
  }
}
