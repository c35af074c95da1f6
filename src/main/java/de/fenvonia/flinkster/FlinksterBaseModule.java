/*
 * Declares the Dagger 1 module at the base of the app's graph. It pulls in FlinksterAPIModule and
 * names the classes the graph may members-inject. It supplies singleton instances of a formatting
 * helper, an analytics manager, three @Named loggers, an account manager and a multicity proposals
 * loader. Consumers get these by type, or by type plus qualifier for the loggers. Two providers
 * read the static FlinksterAPIApplication.instance, so that field has to be set before either
 * binding is first requested; the module object itself holds no state.
 */
package de.fenvonia.flinkster;

import dagger.Provides;

import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.FlinksterAPIModule;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.availability.AvailabilityActivity;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.booking.BookingDetailFragment;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity;
import de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.booking.SelectAccountActivity;
import de.fenvonia.flinkster.booking.TermsViewerActivity;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.bookinglist.BookingListFragment;
import de.fenvonia.flinkster.bookinglist.CancelBookingDialogFragment;
import de.fenvonia.flinkster.bookinglist.ChangeTimeDialogFragment;
import de.fenvonia.flinkster.bookinglist.CurrentBookingsFragment;
import de.fenvonia.flinkster.bookinglist.FreeFloatingBookingViewBuilder;
import de.fenvonia.flinkster.bookinglist.PastBookingsFragment;
import de.fenvonia.flinkster.bookinglist.StationaryBookingViewBuilder;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenPinActivity;
import de.fenvonia.flinkster.car.CloseCarFragment;
import de.fenvonia.flinkster.car.CloseCarHintFragment;
import de.fenvonia.flinkster.car.CodeDisabledFragment;
import de.fenvonia.flinkster.car.EnterPinFragment;
import de.fenvonia.flinkster.car.OpenCarFragment;
import de.fenvonia.flinkster.car.OpenCarHintFragment;
import de.fenvonia.flinkster.car.OpenCarHintPinFragment;
import de.fenvonia.flinkster.car.OpenLaterFragment;
import de.fenvonia.flinkster.damage.DamagePresenter;
import de.fenvonia.flinkster.dialog.FeedbackDialogFragment;
import de.fenvonia.flinkster.dialog.RateAppDialogFragment;
import de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment;
import de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment;
import de.fenvonia.flinkster.drivemode.DriveModeActivity;
import de.fenvonia.flinkster.error.GAExceptionHandler;
import de.fenvonia.flinkster.feedback.FeedbackOpinionActivity;
import de.fenvonia.flinkster.fragments.LayerPickerFragment;
import de.fenvonia.flinkster.main.AccountFragment;
import de.fenvonia.flinkster.main.InfoFragment;
import de.fenvonia.flinkster.main.InvoiceListAdapter;
import de.fenvonia.flinkster.main.MyStationFragment;
import de.fenvonia.flinkster.main.SearchMapFragment;
import de.fenvonia.flinkster.main.SettingsFragment;
import de.fenvonia.flinkster.main.WebActivity;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalDefault;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalPending;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinksterProposalValidated;
import de.fenvonia.flinkster.map.flinkster.element.MarkerStateFlinskterGas;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterGasMapLayer;
import de.fenvonia.flinkster.map.flinkster.layer.FlinksterMapLayer;
import de.fenvonia.flinkster.map.multicity.MCProposalsSyncLoader;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCCharge;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCGas;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCProposal;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCReg;
import de.fenvonia.flinkster.map.multicity.layer.MCChargeLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCCurrentBookingLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCElectricLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCGasLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCRegLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCThermicLayer;
import de.fenvonia.flinkster.map.multicity.layer.MCZoneLayer;
import de.fenvonia.flinkster.station.BookingCardView;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.flinkster.station.StationDetailFragment;
import de.fenvonia.flinkster.station.StationProposalsFragment;
import de.fenvonia.flinkster.station.StationVehiclesFragment;
import de.fenvonia.flinkster.station.VehicleActivity;
import de.fenvonia.flinkster.station.VehicleCardView;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.BookingVehicleAdapter;
import de.fenvonia.flinkster.views.SearchPanelView;
import de.fenvonia.flinkster.views.VehicleAdapter;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * complete=false lets this module's bindings depend on keys supplied outside it and its includes,
 * and library=true stops validation from failing over bindings that no listed class uses. The
 * injects list is what allows inject or get on each class through the graph. Calling inject on an
 * instance whose class is missing from this list fails at run time because no injection is
 * registered for it. The comments inside the list only group classes by feature; the order means
 * nothing to the graph.
 */
@dagger.Module(complete = false, includes = {FlinksterAPIModule.class}, injects = {

        GAExceptionHandler.class, // exception

        AccountManager.class, // auth

        AccountFragment.class, ResetPasswordDialogFragment.class, //main
        RedeemCouponDialogFragment.class, TravelCreditsDialogFragment.class,
        FeedbackDialogFragment.class, FeedbackOpinionActivity.class,
        RateAppDialogFragment.class, InfoFragment.class, BookingListFragment.class,
        StationaryBookingViewBuilder.class, FreeFloatingBookingViewBuilder.class,
        ChangeTimeDialogFragment.class, CancelBookingDialogFragment.class,
        MyStationFragment.class, SettingsFragment.class, SearchMapFragment.class,
        LoginActivity.class, StartupActivity.class,

        StationDetailFragment.class, StationVehiclesFragment.class,
        StationProposalsFragment.class, StationActivity.class,
        MulticityVehicleActivity.class, VehicleActivity.class,

        AvailabilityActivity.class, // availability
        GetImageRequest.class, // api
        VehicleCardView.class, BookingCardView.class, VehicleAdapter.class, //views
        BookingVehicleAdapter.class, BookingDetailActivity.class,
        BookingDetailFragment.class,

        // booking
        ProposalTimeframeActivity.class, ChangeTimeframeActivity.class,
        SelectTimeframeDelegate.class, ConfirmBookingActivity.class,
        SelectAccountActivity.class, ConfirmCar2GoBookingActivity.class,
        ConfirmMulticityBookingActivity.class, TermsViewerActivity.class,
        WebActivity.class,

        // remote control
        CarRemoteCloseActivity.class, CarRemoteOpenPinActivity.class,
        CarRemoteOpenActivity.class, DriveModeActivity.class, EnterPinFragment.class,
        OpenCarFragment.class, OpenLaterFragment.class, CloseCarFragment.class,
        CodeDisabledFragment.class, CloseCarHintFragment.class,
        OpenCarHintFragment.class, OpenCarHintPinFragment.class,

        // map
        LayerPickerFragment.class, FlinksterMapLayer.class, FlinksterGasMapLayer.class,
        MCCurrentBookingLayer.class, MCChargeLayer.class, MCGasLayer.class, MCRegLayer.class,
        MCElectricLayer.class, MCThermicLayer.class, MCZoneLayer.class,
        MCProposalsSyncLoader.class, MarkerStateMCBooking.class, MarkerStateMCProposal.class,
        MarkerStateMCCharge.class, MarkerStateMCGas.class, MarkerStateMCReg.class,
        MarkerStateFlinskterGas.class, MarkerStateFlinksterProposalPending.class,
        MarkerStateFlinksterProposalValidated.class, MarkerStateFlinksterProposalDefault.class,
        SearchPanelView.class, GoogleAnalyticManager.class,

        // other
        InvoiceListAdapter.class,
        CurrentBookingsFragment.class,
        PastBookingsFragment.class,

        DamagePresenter.class,

}, library = true)
public class FlinksterBaseModule {

    // Bound by return type, so it serves FormattingHelper even though the method is named
    // formattingUtils. @Singleton makes the graph call this method once and reuse the result. The
    // application instance is therefore read at that first call, not when the module is created.
    @Provides
    @Singleton
    public FormattingHelper formattingUtils() {
        return new FormattingHelper(FlinksterAPIApplication.instance);
    }

    // Same lifetime as the formatting helper. GoogleAnalyticManager is also in the injects list,
    // so an instance can have its @Inject fields filled through an inject call; Dagger does not
    // members-inject the object this method returns.
    @Provides
    @Singleton
    public GoogleAnalyticManager provideGoogleAnalytic() {
        return new GoogleAnalyticManager(FlinksterAPIApplication.instance);
    }

    // region log
    @Provides
    @Singleton
    @Named("map")
    public Logger logMap() {
        // Bound only under @Named("map"). An unqualified Logger injection point does not match it,
        // because the qualifier is part of the key.
        return LoggerFactory.getLogger("map");
    }

    @Provides
    @Singleton
    @Named("activity")
    public Logger logActivity() {
        // The string passed to getLogger is the logger name that the SLF4J backend configures; it
        // has nothing to do with the @Named value, which only forms the injection key.
        return LoggerFactory.getLogger("activity");
    }
    // endregion log

    //region log
    @Provides
    @Singleton
    @Named("SearchPanelView")
    public Logger logSearchPanelView() {
        return LoggerFactory.getLogger("activity");
    }
    //endregion

    // region auth
    @Provides
    @Singleton
    public AccountManager provideAccountManager() {
        // Created with new, so Dagger leaves any @Inject members of AccountManager unset; its
        // entry in injects is what lets code fill them later with an inject call. @Singleton makes
        // every AccountManager injection point in the graph share this one object.
        return new AccountManager();
    }

    @Provides
    @Singleton
    public MCProposalsSyncLoader provideMulticityProposalsLoader() {
        // Same pattern as the account manager: one loader per graph, built without members
        // injection, with MCProposalsSyncLoader also listed in injects.
        return new MCProposalsSyncLoader();
    }

    // endregion
}
