/*
 * It draws a free-floating booking's row with the stationary builder's steps, but hides the detail
 * and change-time buttons. The map position comes from the station if it has one, and otherwise
 * from the vehicle. For an upcoming booking, the timeframe shows a live countdown to the no-show
 * deadline instead of the booking's start time.
 */
package de.fenvonia.flinkster.bookinglist;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.TimeframeView;
import de.fenvonia.multicity.R;

import java.util.GregorianCalendar;

public class FreeFloatingBookingViewBuilder extends StationaryBookingViewBuilder {
    @Override
    public void addFullBookingInfo(View convertView, Booking fullBooking) {
        // The inherited vehiclePosition is used by the navigation button; a station position takes
        // precedence over the vehicle's.
        Station station = fullBooking.getStation();
        if(station != null) {
            vehiclePosition = station.getGeoPos();
        }

        if(vehiclePosition == null) {
            vehiclePosition = fullBooking.getVehicle().getGeoPos();
        }
        // The navigation button is set only after vehiclePosition is settled, since it depends on
        // that position.
        setNavigationButton(convertView);
        // Set  timeframe after the vehiclePosition is determined
        setTimeframeView(convertView, fullBooking);
        setLicensePlate(convertView, fullBooking);
    }

    @Override
    protected void setBookingDetailButton(View convertView, Booking booking) {
        // The button is hidden whatever the booking holds; the booking parameter goes unused.
        ImageButton img = (ImageButton) convertView.findViewById(R.id.button_booking_detail);
        img.setVisibility(View.GONE);
    }

    @Override
    protected void setChangeTimeButton(View convertView, FragmentManager fragmentManager, Booking booking) {
        // The button is hidden for every free-floating row; neither the fragment manager nor the
        // booking is used.
        ImageButton img = (ImageButton) convertView.findViewById(R.id.button_change_time);
        img.setVisibility(View.GONE);
    }

    @Override
    protected void setTimeframeView(View convertView, Booking booking) {
        TimeframeView tv = (TimeframeView) convertView.findViewById(R.id.timeframe);
        FormattingHelper helper = new FormattingHelper(convertView.getContext());

        // For an upcoming booking, the remaining time to the no-show counter ticks down every 1000
        // ms and is clamped at zero. A deadline 90 s ahead gives 90000 ms; one already passed
        // gives 0.
        if (BookingFormatter.futureBooking(booking)) {
            tv.updateBegin(helper, booking.getNoShowCounter());
            long countdownDuration = Math.max(0L,(booking.getNoShowCounter().getTimeInMillis() - new GregorianCalendar().getTimeInMillis()));
            tv.startCountDown(helper, countdownDuration, 1000L);
        }
        else{
            // We know that the booking is already active
            tv.updateBegin(helper, booking.begin());
        }

    }

    @Override
    protected void setLicensePlate(View convertView, Booking booking) {
        // Whether the booking lies in the future is passed on so the license text can differ for
        // upcoming bookings.
        final String licenseString = BookingFormatter.licenseString(convertView.getContext(), booking, BookingFormatter.futureBooking(booking));
        TextView licensePlateTv = (TextView) convertView
                .findViewById(R.id.license_plate);
        licensePlateTv.setText(licenseString);
    }
}
