/*
 * A card view for one vehicle. It fills its text fields from the vehicle and the formatting
 * helper, shows the vehicle's image and wires its buttons to an action listener. Every constructor
 * injects the image store and the client. The image comes from the store when it is cached there.
 * Otherwise the client requests it, and the receiver shows the bitmap stored under the key from
 * the response. A button missing from the layout is skipped, and with a null listener no button
 * gets a handler.
 */
package de.fenvonia.flinkster.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Card of one vehicle: name, class, licence plate, hourly rate and image, with the details,
 * bookings and book buttons (each may be left out of the layout).
 */
public class VehicleCardView extends LinearLayout {

    @Inject
    ImageStore imageStore;
    @Inject
    HAL3Client hal3Client;

    /**
     * Set by updateForVehicle and read by updateVehicleImage.
     */
    protected Vehicle vehicle;

    public VehicleCardView(Context context) {
        super(context);
        // Each constructor injects, so imageStore and hal3Client are set however the view is
        // created.
        FlinksterAPIApplication.inject(this);
    }

    public VehicleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FlinksterAPIApplication.inject(this);
    }

    @SuppressLint("NewApi")
    public VehicleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FlinksterAPIApplication.inject(this);
    }

    public void updateForVehicle(final Vehicle vehicle, final OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
        // Must be assigned before updateVehicleImage, which reads this field rather than the
        // parameter.
        this.vehicle = vehicle;

        ((TextView) findViewById(R.id.text_car_name)).setText(vehicle.displayModelAndBrand(getContext()));
        ((TextView) findViewById(R.id.text_make)).setText(vehicle.displayVehicleClassName());
        ((TextView) findViewById(R.id.text_license)).setText(formattingHelper.licenseLabelString(vehicle));
        ((TextView) findViewById(R.id.text_rate)).setText(formattingHelper.hourPriceString(vehicle.hourlyRate()));
        updateVehicleImage();

        // With a null listener the text and image are still filled in, but no click handler is
        // set.
        if (actionListener != null) {
            Button detailButton = (Button) findViewById(R.id.button_details);
            if (detailButton != null) {
                detailButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.details(vehicle);
                    }
                });
            }

            Button bookingsButton = (Button) findViewById(R.id.button_bookings);
            if (bookingsButton != null) {
                // INVISIBLE rather than GONE keeps the button's space in the layout when the
                // vehicle has no availability.
                if (vehicle.hasAvailability()) {
                    bookingsButton.setVisibility(View.VISIBLE);
                    bookingsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.bookings(vehicle);
                        }
                    });
                } else {
                    bookingsButton.setVisibility(View.INVISIBLE);
                }
            }

            Button bookButton = (Button) findViewById(R.id.button_book);
            if (bookButton != null) {
                bookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.book(vehicle);
                    }
                });
            }
        }
    }

    /**
     * Shows the vehicle's image from the store, and fetches it when the store does not have it yet.
     */
    protected void updateVehicleImage() {
        final ImageView imageView = (ImageView) findViewById(R.id.image_car);
        imageView.setContentDescription(vehicle.imageDescription());
        // With no image path nothing is loaded and the image view keeps its current content; the
        // description is set in either case.
        if (vehicle.imageUrlPath() == null) {
            return;
        }
        // The store is checked first, keyed by the image path.
        Bitmap bitmap = imageStore.retrieveBitmap(vehicle.imageUrlPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss the client fetches the image, and the receiver reads the bitmap from the
            // store by the key in the response.
            hal3Client.getImage(new GetImageRequest(vehicle), new ResponseReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters on the first delivery; on failure the view keeps its current
                    // image.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                        GetImageResponse response = (GetImageResponse) intent.getSerializableExtra("RESULT");
                        imageView.setImageBitmap(imageStore.retrieveBitmap(response.getKey()));
                    }
                }
            });
        }
    }
}
