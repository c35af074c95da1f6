/*
 * Turns each list item into a card view. The constructor stores the inflater, layout id, action
 * listener and formatter, and each createView call inflates a fresh card and fills it from one
 * vehicle. Subclasses read the protected fields to build other card types.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.station.VehicleCardView;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;

public class VehicleCardViewBuilder implements NonScrollingListView.ItemViewBuilder {
	protected LayoutInflater inflater;
	protected OnVehicleCardActionListener actionListener;
	protected int cardLayout;
	protected FormattingHelper formattingHelper;

	public VehicleCardViewBuilder(LayoutInflater inflater, int cardLayout,
			OnVehicleCardActionListener actionListener, FormattingHelper helper) {
		this.inflater = inflater;
		this.actionListener = actionListener;
		this.cardLayout = cardLayout;
		this.formattingHelper = helper;
	}

	@Override
	public View createView(Object o) {
		Vehicle info = (Vehicle) o;

		// The layout's root must be a VehicleCardView. Inflating with no parent creates a new
		// detached view on every call, so no card is reused.
		VehicleCardView itemView = (VehicleCardView) inflater.inflate(
				cardLayout, null);
		itemView.updateForVehicle(info, actionListener, formattingHelper);
		return itemView;
	}
}
