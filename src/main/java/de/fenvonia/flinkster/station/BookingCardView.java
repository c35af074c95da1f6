/*
 * Fills a vehicle card either from a vehicle alone or from a booking, which also supplies the
 * rate. Both paths store the vehicle in the inherited field and write the name, class and licence
 * label. They also set the photo, show the details button only when the vehicle has an image path,
 * and wire clicks to the action listener only when one is given. Hidden buttons use INVISIBLE, so
 * they keep their space in the card.
 */
package de.fenvonia.flinkster.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

public class BookingCardView extends VehicleCardView {

    public BookingCardView(Context context) {
        super(context);
    }

    public BookingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public BookingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Unlike the booking path, the click handlers here capture the vehicle argument, and the book
     * button gets no handler.
     */
    @Override
    public void updateForVehicle(final Vehicle vehicle, final OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
        this.vehicle = vehicle;

        TextView textView = (TextView) findViewById(R.id.text_car_name);
        textView.setText(vehicle.displayModelAndBrand());

        textView = (TextView) findViewById(R.id.text_make);
        textView.setText(vehicle.vehicleClassName());

        textView = (TextView) findViewById(R.id.text_license);
        textView.setText(formattingHelper.licenseLabelString(vehicle));

        final Button detailButton = (Button) findViewById(R.id.button_details);

        // Retrieve the image from the store
        updateVehicleImage();

        // An image path marks a fully loaded vehicle. Without one the details button is hidden,
        // but a listener can still be attached to it below.
        boolean fullVehicle = vehicle.imageUrlPath() != null;
        if (fullVehicle) {
            if (detailButton != null) {
                detailButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (detailButton != null) {
                detailButton.setVisibility(View.INVISIBLE);
            }
        }

        // With no listener, no handlers are set, and the buttons keep whatever handlers they
        // already had.
        if (actionListener != null) {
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

                // Is available?
                if (vehicle.hasAvailability()) {
                    bookingsButton.setVisibility(View.VISIBLE);
                    bookingsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.bookings(vehicle);
                        }
                    });
                } else {
                    // Not available
                    bookingsButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Booking variant that also handles the rate row, the image description and the book button.
     * Its click handlers read the vehicle field at click time, so they report whichever vehicle
     * the card was last updated with.
     */
    public void updateForBooking(final Booking booking, final OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
        Vehicle vehicle = booking.getVehicle();
        this.vehicle = vehicle;

        TextView textView = (TextView) findViewById(R.id.text_car_name);
        textView.setText(vehicle.displayModelAndBrand());

        CostsAndFees priceInfo = booking.getCostsAndFees();
        // Without costs, the rate text is left as it was.
        if (priceInfo != null) {
            // Only the time cost is shown, formatted as an amount by the helper.
            String timePriceString = formattingHelper.formatAmount(priceInfo.getTimeCost());

            textView = (TextView) findViewById(R.id.text_rate);
            textView.setText(timePriceString);
        }

        textView = (TextView) findViewById(R.id.text_make);
        textView.setText(vehicle.vehicleClassName());

        textView = (TextView) findViewById(R.id.text_license);
        textView.setText(formattingHelper.licenseLabelString(vehicle));

        final Button detailButton = (Button) findViewById(R.id.button_details);

        ImageView imageView = (ImageView) findViewById(R.id.image_car);
        // Set before the bitmap lookup so the image has a description even when no bitmap is
        // found.
        imageView.setContentDescription(vehicle.imageDescription());

        // Retrieve the image from the store
        Bitmap carImage = null;
        if (vehicle.imageUrlPath() != null) {
            // The image path doubles as the store key. When the store returns null, the view keeps
            // its current image.
            carImage = imageStore.retrieveBitmap(vehicle.imageUrlPath());
            if (carImage != null) {
                imageView = (ImageView) findViewById(R.id.image_car);
                imageView.setImageBitmap(carImage);
            }
        }

        boolean fullVehicle = vehicle.imageUrlPath() != null;
        if (fullVehicle) {
            if (detailButton != null) {
                detailButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (detailButton != null) {
                detailButton.setVisibility(View.INVISIBLE);
            }
        }

        if (actionListener != null) {
            if (detailButton != null) {
                detailButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.details(BookingCardView.this.vehicle);
                    }
                });
            }

            Button bookingsButton = (Button) findViewById(R.id.button_bookings);
            if (bookingsButton != null) {

                // Is available?
                if (vehicle.hasAvailability()) {
                    bookingsButton.setVisibility(View.VISIBLE);
                    bookingsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.bookings(BookingCardView.this.vehicle);
                        }
                    });
                } else {
                    // Not available
                    bookingsButton.setVisibility(View.INVISIBLE);
                }
            }

            // Only this path wires the book button, and its visibility is left as the layout or an
            // earlier update set it.
            Button bookButton = (Button) findViewById(R.id.button_book);
            if (bookButton != null) {
                bookButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.book(BookingCardView.this.vehicle);
                    }
                });
            }
        }
    }

}
