/*
 * Builds one header/value row for a list of vehicle details from a two-element string array.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.views.NonScrollingListView;
import de.fenvonia.multicity.R;

public class VehicleDetailViewBuilder implements NonScrollingListView.ItemViewBuilder {

	private LayoutInflater inflater;

	public VehicleDetailViewBuilder(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View createView(Object o) {
		// Index 0 becomes the header text and index 1 the value; an array shorter than two throws
		// ArrayIndexOutOfBoundsException.
		String[] strings = (String[]) o;

		View itemView = inflater.inflate(R.layout.list_item_vehicle_detail, null);

		TextView header = (TextView) itemView.findViewById(R.id.text_header);
		header.setText(strings[0]);

		TextView value = (TextView) itemView.findViewById(R.id.text_value);
		value.setText(strings[1]);

		return itemView;
	}

}
