/*
 * Shows a list of bookings as vehicle cards by handing each booking's vehicle to a shared
 * VehicleAdapterDelegate, which builds or reuses the card view. When the booking carries costs, a
 * rate text built from its time cost is passed along as well. The formatting helper is injected in
 * the constructor before the delegate is created, because the delegate receives it as a
 * constructor argument.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.List;

import javax.inject.Inject;

public class BookingVehicleAdapter extends ArrayAdapter<Booking> {

	@Inject
	FormattingHelper formattingHelper;

	private final VehicleAdapterDelegate delegate;

	public BookingVehicleAdapter(Activity context, int resource,
			List<Booking> objects,
			OnVehicleCardActionListener actionListener) {
		super(context, resource, objects);
		// Injection has to happen before the next line; until then the @Inject field is still null
		// and the delegate would be handed null.
		FlinksterAPIApplication.inject(this);
		delegate = new VehicleAdapterDelegate(context, actionListener, formattingHelper);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Booking booking = getItem(position);
		// Stays null when the booking has no costs, in which case the delegate skips setting the
		// rate text for this row.
		VehicleAdapterDelegate.SetRateTextAction action = null;
		final CostsAndFees priceInfo = booking.getCostsAndFees();
		if (priceInfo != null) {
			String rateText = formattingHelper.formatAmount(priceInfo.getTimeCost());
			action = new VehicleAdapterDelegate.VehicleRateTextAction(rateText);
		}
		return delegate.getView(convertView, booking.getVehicle(), action);
	}

}
