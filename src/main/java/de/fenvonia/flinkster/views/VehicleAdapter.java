/*
 * Shows a list of vehicles as cards through the shared VehicleAdapterDelegate. Each row gets a
 * rate text built from the vehicle's hourly rate, so the rate field is rewritten every time a card
 * is bound. Injection in the constructor fills the formatting helper before the delegate receives
 * it.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.List;

import javax.inject.Inject;

public class VehicleAdapter extends ArrayAdapter<Vehicle> {

	@Inject
	FormattingHelper formattingHelper;

	private final VehicleAdapterDelegate delegate;

	public VehicleAdapter(Activity context, int resource,
			List<Vehicle> objects, OnVehicleCardActionListener actionListener) {
		super(context, resource, objects);
		FlinksterAPIApplication.inject(this);
		delegate = new VehicleAdapterDelegate(context, actionListener, formattingHelper);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Vehicle vehicle = getItem(position);
		// The action here is never null, unlike in the booking adapter, so a recycled card always
		// gets this vehicle's rate.
		final String rateText = formattingHelper.hourPriceString(vehicle.hourlyRate());
		final VehicleAdapterDelegate.SetRateTextAction action = new VehicleAdapterDelegate.VehicleRateTextAction(rateText);
		return delegate.getView(convertView, vehicle, action);
	}

}
