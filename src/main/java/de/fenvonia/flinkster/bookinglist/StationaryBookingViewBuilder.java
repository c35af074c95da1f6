/*
 * createBookingView fills each part of a row from the booking in a fixed order, and each step is a
 * protected hook that a subclass can replace. The only state is vehiclePosition, the navigation
 * target. addFullBookingInfo sets it from a full booking's position and refreshes the navigation
 * button, so it can also be called once the full booking has been loaded. The visibility of the
 * detail and change-time buttons is copied to their labels after all hooks have run, so overrides
 * that hide a button take effect there too.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenPinActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.FormattingUtils;
import de.fenvonia.flinkster.views.TimeframeView;
import de.fenvonia.multicity.R;

/**
 * Fills a row of the current bookings list (booking_item) for a station booking: timeframe,
 * license plate, address and the actions (detail, change time, cancel, open and close the car,
 * navigation). The hooks are overridden for free-floating bookings.
 */
public class StationaryBookingViewBuilder {

    /**
     * Where the navigation button leads; known once the full booking is there.
     */
    protected LatLng vehiclePosition;

    public void createBookingView(View itemView, FragmentManager fragmentManager, Booking booking) {
        setTimeframeView(itemView, booking);
        setLicensePlate(itemView, booking);
        setAddress(itemView, booking);
        setBookingDetailButton(itemView, booking);
        setChangeTimeButton(itemView, fragmentManager, booking);
        setCancelButton(itemView, fragmentManager, booking);
        setCarButtons(itemView, booking);
        // A full booking carries its position, so it goes through addFullBookingInfo. Otherwise
        // the button is set from the position already held, which hides it while that is null.
        if (booking.isFullBooking()) {
            addFullBookingInfo(itemView, booking);
        } else {
            setNavigationButton(itemView);
        }
        // a hidden action button takes its label along
        syncLabel(itemView, R.id.button_booking_detail, R.id.label_booking_detail);
        syncLabel(itemView, R.id.button_change_time, R.id.label_change_time);
    }

    public void addFullBookingInfo(View convertView, Booking fullBooking) {
        // A null position from getGeoPos leaves the navigation button hidden.
        vehiclePosition = fullBooking.getGeoPos();
        setNavigationButton(convertView);
    }

    protected void setTimeframeView(View convertView, Booking booking) {
        TimeframeView timeframeView = (TimeframeView) convertView.findViewById(R.id.timeframe);
        timeframeView.updateTimeframe(new FormattingHelper(convertView.getContext()), booking.begin(), booking.end());
    }

    protected void setLicensePlate(View convertView, Booking booking) {
        TextView licensePlate = (TextView) convertView.findViewById(R.id.license_plate);
        licensePlate.setText(FormattingUtils.licenseString(convertView.getContext(), booking));
    }

    protected void setAddress(View convertView, Booking booking) {
        ((TextView) convertView.findViewById(R.id.booking_address)).setText(booking.getAddressString());
    }

    protected void setBookingDetailButton(View convertView, final Booking booking) {
        View button = convertView.findViewById(R.id.button_booking_detail);
        // Visibility is set on every bind, so the label synced afterwards follows the button.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                context.startActivity(new Intent(context, BookingDetailActivity.class).putExtra("booking", booking));
            }
        });
    }

    protected void setChangeTimeButton(View convertView, final FragmentManager fragmentManager, final Booking booking) {
        View button = convertView.findViewById(R.id.button_change_time);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeTimeDialogFragment.newInstance(booking).show(fragmentManager, "change_time");
            }
        });
    }

    protected void setCancelButton(View convertView, final FragmentManager fragmentManager, final Booking booking) {
        // Only the click action is replaced; the cancel button's visibility stays as the layout or
        // an earlier bind left it.
        convertView.findViewById(R.id.button_cancel_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelBookingDialogFragment.newInstance(booking).show(fragmentManager, "cancel_booking");
            }
        });
    }

    /**
     * The car is opened and closed by the app only where that is enabled and the booking's
     * vehicle has a lock the app controls. Opening asks for the PIN if the booking requires one.
     */
    protected void setCarButtons(View convertView, final Booking booking) {
        // Both showUnLockCar and LockControl.Yes are needed; any other LockControl value hides
        // both car buttons.
        boolean lockControl = FlinksterAPIApplication.instance.showUnLockCar()
                && booking.getHasLockControl() == Booking.LockControl.Yes;
        // Example: a lock-controlled booking that requires a PIN opens CarRemoteOpenPinActivity,
        // and one without opens CarRemoteOpenActivity. Closing uses CarRemoteCloseActivity either
        // way.
        setCarButton(convertView, R.id.button_open_car, lockControl, booking.requiresPin()
                ? CarRemoteOpenPinActivity.class : CarRemoteOpenActivity.class, booking);
        setCarButton(convertView, R.id.button_close_car, lockControl, CarRemoteCloseActivity.class, booking);
    }

    private void setCarButton(View convertView, int id, boolean shown, final Class<?> activity, final Booking booking) {
        View button = convertView.findViewById(id);
        // The listener is set even on a hidden button; GONE keeps it from being tapped.
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), activity)
                        .putExtra("booking", booking));
            }
        });
    }

    /**
     * Shows vehiclePosition in a maps app; hidden while the position is unknown.
     */
    protected void setNavigationButton(View convertView) {
        View button = convertView.findViewById(R.id.button_navigation);
        button.setVisibility(vehiclePosition == null ? View.GONE : View.VISIBLE);
        if (vehiclePosition != null) {
            // Example: latitude 52.5 and longitude 13.4 give geo:52.5,13.4?q=52.5,13.4, so the
            // same point serves as both the map centre and the query.
            String position = vehiclePosition.latitude + "," + vehiclePosition.longitude;
            final Uri destination = Uri.parse("geo:" + position + "?q=" + position);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, destination));
                }
            });
        }
    }

    private static void syncLabel(View itemView, int buttonId, int labelId) {
        // The button's visibility is copied as it is, so GONE, INVISIBLE and VISIBLE all carry
        // over to the label.
        itemView.findViewById(labelId).setVisibility(itemView.findViewById(buttonId).getVisibility());
    }
}
