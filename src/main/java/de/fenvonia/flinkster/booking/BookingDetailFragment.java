/*
 * Fills the booking detail layout from a Booking passed as a serialized argument.
 * setArguments(Booking) must be called before the fragment is shown, because onCreateView reads
 * the booking back from the arguments.
 */
package de.fenvonia.flinkster.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.FormattingUtils;
import de.fenvonia.flinkster.views.TimeframeView;
import de.fenvonia.multicity.R;

/**
 * The booking tab of the booking detail: number, vehicle, timeframe and price.
 */
public class BookingDetailFragment extends FlinksterBaseFragment {

    /**
     * Wraps the booking in a Bundle, so it is restored with the fragment's arguments when the
     * fragment is recreated.
     */
    public void setArguments(Booking booking) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("booking", booking);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        Booking booking = (Booking) getArguments().getSerializable("booking");
        FormattingHelper formattingHelper = new FormattingHelper(getActivity());

        ((TextView) view.findViewById(R.id.booking_number)).setText(
                getString(R.string.booking_number_format, booking.getUid()));
        // The vehicle name and the price are only set when the booking has these parts; otherwise
        // the layout's own text stays.
        if (booking.getVehicle() != null) {
            ((TextView) view.findViewById(R.id.vehicle_name)).setText(booking.getVehicle().displayModelAndBrand());
        }
        ((TextView) view.findViewById(R.id.license_plate)).setText(FormattingUtils.licenseString(getActivity(), booking));
        ((TimeframeView) view.findViewById(R.id.timeframe)).updateTimeframe(formattingHelper, booking.begin(), booking.end());
        if (booking.getCostsAndFees() != null) {
            ((TextView) view.findViewById(R.id.booking_price)).setText(formattingHelper.timePriceString(booking));
        }
        return view;
    }
}
