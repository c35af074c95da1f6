/*
 * Builds and binds the vehicle card row used by both VehicleAdapter and BookingVehicleAdapter.
 * getView inflates card_station_vehicle once per new row and caches its child views in a
 * ViewHolder stored as the view's tag. It then fills in the name, class, license label and image,
 * and wires the action buttons to the listener. The caller supplies the rate text through a
 * SetRateTextAction, so each adapter decides how the rate is computed. Each button is
 * null-checked, so a layout without one of them still binds.
 */
package de.fenvonia.flinkster.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetec.core.logging.TraceLog;
import com.squareup.picasso.Picasso;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

public class VehicleAdapterDelegate {

	private Context context;
	
	private OnVehicleCardActionListener actionListener;
	
	private FormattingHelper formattingHelper;

	private LayoutInflater inflater;

	public VehicleAdapterDelegate(Activity context,
			OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
		this.context = context;
		this.inflater = context.getLayoutInflater();
		this.actionListener = actionListener;
		this.formattingHelper = formattingHelper;
	}

	/**
	 * A non-null convertView must be a row previously returned here, because its tag is cast to
	 * ViewHolder.
	 */
	View getView(View convertView, final Vehicle vehicle, SetRateTextAction action) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout's root gets no layout params generated
			// from a parent.
			convertView = inflater.inflate(R.layout.card_station_vehicle, null);
			holder = new ViewHolder();
			holder.textCarName = (TextView) convertView.findViewById(R.id.text_car_name);
			holder.textRate = (TextView) convertView.findViewById(R.id.text_rate);
			holder.textMake = (TextView) convertView.findViewById(R.id.text_make);
			holder.textLicense = (TextView) convertView.findViewById(R.id.text_license);
			holder.imageCar = (ImageView) convertView.findViewById(R.id.image_car);
			
			holder.buttonDetails = (Button) convertView.findViewById(R.id.button_details);
			holder.buttonBookings = (Button) convertView.findViewById(R.id.button_bookings);
			holder.buttonBook = (Button) convertView.findViewById(R.id.button_book);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
        holder.textCarName.setText(vehicle.displayModelAndBrand(context));
        // A null action leaves the rate text as the layout or a previous bind left it.
        if (action != null) {
        	action.setRateText(holder);
        }
        holder.textMake.setText(vehicle.displayVehicleClassName());
        holder.textLicense.setText(formattingHelper.licenseLabelString(vehicle));
        holder.imageCar.setContentDescription(vehicle.imageDescription());
        
        // A vehicle without an image path gets no image and an invisible details button; INVISIBLE
        // keeps the space the button takes.
        final boolean fullVehicle = vehicle.imageUrlPath() != null;
        if (fullVehicle) {
            Picasso.with(context).load(GetImageRequest.normalizedUrl(vehicle.imageUrlPath())).into(holder.imageCar);
            
            if (holder.buttonDetails != null) {
            	holder.buttonDetails.setVisibility(View.VISIBLE);
	        }
        } else {
        	// a recycled row must not keep or still receive its previous vehicle's image
        	Picasso.with(context).cancelRequest(holder.imageCar);
        	holder.imageCar.setImageDrawable(null);
        	if (holder.buttonDetails != null) {
        		holder.buttonDetails.setVisibility(View.INVISIBLE);
	        }
        	TraceLog.Log("not fully loaded {}", vehicle.requestUID());
        }

		// offer action buttons
        if (actionListener != null) {
        	if (holder.buttonDetails != null) {
	        	holder.buttonDetails.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.details(vehicle);
					}
				});
        	}
        	
        	if (holder.buttonBookings != null) {
        		// Without availability the bookings button is hidden but keeps its space.
        		if (vehicle.hasAvailability()) {
        			holder.buttonBookings.setVisibility(View.VISIBLE);
	        		holder.buttonBookings.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							actionListener.bookings(vehicle);
						}
					});
        		} else {
        			holder.buttonBookings.setVisibility(View.INVISIBLE);
        		}
        	}
        	
        	if (holder.buttonBook != null) {
	        	holder.buttonBook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.book(vehicle);
					}
				});
        	}
        }
		return convertView;
	}

	/**
	 * Lets the calling adapter decide whether and how the rate field is filled.
	 */
	static interface SetRateTextAction {
		public void setRateText(ViewHolder holder);
	}
	
	static class VehicleRateTextAction implements SetRateTextAction {

		private String rateText;
		
		public VehicleRateTextAction(String rateText) {
			this.rateText = rateText;
		}

		@Override
		public void setRateText(ViewHolder holder) {
			holder.textRate.setText(rateText);
		}
	}

	/**
	 * Filled once per inflated row and reused through the view tag; the button fields stay null
	 * when the layout lacks that button.
	 */
	static class ViewHolder {
		TextView textCarName;
		TextView textRate;
		TextView textMake;
		TextView textLicense;
		
		ImageView imageCar;
		
		Button buttonDetails;
		Button buttonBookings;
		Button buttonBook;
	}

}
