/*
 * Shows one vehicle passed in the launching intent: its name, a photo fetched through the HAL3
 * client, a map marker at its position, label/value detail rows and a damage button. onCreate
 * fixes the order: it reads the extras, closes when no vehicle came in, then fills the views and
 * starts the image request. The reply to that request arrives later in a one-shot receiver.
 * Subclasses adjust the screen through protected hooks for layout, title, parameter parsing and
 * marker style.
 */
package de.fenvonia.flinkster.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import de.fenvonia.flinkster.BaseMapActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.VehicleAdditionalInfo;
import de.fenvonia.flinkster.api.hal3.model.VehicleEquipment;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.station.viewbuilder.VehicleDetailViewBuilder;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.NonScrollingListView;
import de.fenvonia.multicity.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class AbstractVehicleActivity extends BaseMapActivity {

    /**
     * Read from the "vehicle" extra. Once onCreate's null check passes, every later method uses it
     * without checking.
     */
    protected Vehicle vehicle;
    /**
     * Taken from the extra keyed by the STATION_UID constant's name, and stays null when that
     * extra is absent.
     */
    protected String stationUID;

    private NonScrollingListView vehicleDetailListView;

    protected int contentViewId() {
        return R.layout.activity_vehicle;
    }

    protected String getActivityTitle() {
        return getString(R.string.activity_vehicle_detail);
    }

    /**
     * These four fields are filled by injection, and the code below uses them without null checks.
     */
    @Inject
    HAL3Client hal3Client;
    @Inject
    ImageStore imageStore;
    @Inject
    GoogleAnalyticManager googleAnalytic;
    @Inject
    FormattingHelper formattingHelper;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentViewId());

        // Extract values from bundle if there are any
        Bundle extras = getIntent().getExtras();
        // Must run before the vehicle is used below. Without a vehicle there is nothing to show,
        // so the screen closes right away.
        extractParameters(extras);
        if (vehicle == null) {
            finish();
            return;
        }

        // Show the title and the back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getActivityTitle());

        // Display the vehicle name and request its photo
        TextView textView = (TextView) findViewById(R.id.text_car_name);
        textView.setText(vehicle.displayModelAndBrand(this));

        // The receiver is built before the request so the reply has somewhere to go. The photo
        // appears whenever that reply arrives.
        ResponseReceiver imageReceiver = createImageReceiver();
        hal3Client.getImage(new GetImageRequest(vehicle), imageReceiver);

        setupMapView(savedInstanceState);

        showVehicleDetailList();

        View layoutDamages = findViewById(R.id.layout_damage);
        layoutDamages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicles of a non-damage type show an explanatory snackbar instead of opening
                // the damage screen with the vehicle UID.
                if (vehicle.isNotDamageType()) {
                    String message = getString(R.string.no_damage_for_pool);
                    SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                } else {
                    IntentStarter.startDamageActivity(AbstractVehicleActivity.this, vehicle.getVehicleUID());
                }
            }
        });
    }

    @Override
    protected void onMapReadyCallBack(GoogleMap map) {
    }

    @Override
    public void onResume() {
        super.onResume();
        googleAnalytic.sendScreen("vehicle");
    }

    /**
     * Null extras call finish, but the method still returns, and onCreate's null-vehicle check
     * then returns early. Missing keys leave the fields as they were.
     */
    protected void extractParameters(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("vehicle")) {
                vehicle = (Vehicle) extras.getSerializable("vehicle");
            }

            if (extras.containsKey(IntentKeys.STATION_UID.name())) {
                stationUID = extras.getString(IntentKeys.STATION_UID.name());
            }
        } else {
            finish();
        }
    }

    /**
     * Builds rows in a fixed order: class, seats, doors, colour, fuel, charge or fill level, then
     * one row per equipment item. Any value that is absent, empty or zero is skipped. Each row is
     * a two-element array of label and value, handed to the list's view builder.
     */
    protected void showVehicleDetailList() {
        vehicleDetailListView = (NonScrollingListView) findViewById(R.id.layout_details);
        vehicleDetailListView.setVisibility(View.VISIBLE);
        vehicleDetailListView.separatorLayout = R.layout.separator_thin;

        vehicleDetailListView.clearItems();
        vehicleDetailListView.setViewBuilder(new VehicleDetailViewBuilder(LayoutInflater.from(this)));

        // 10 is only the starting capacity, and the list grows past it when there is a lot of
        // equipment.
        ArrayList<String[]> details = new ArrayList<>(10);

        if (vehicle.vehicleClassName() != null) {
            details.add(new String[]{getString(R.string.class_label), vehicle.vehicleClassName()});
        }

        if (vehicle.getAdditionalInfo() != null) {
            VehicleAdditionalInfo additionalInfo = vehicle.getAdditionalInfo();

            if (additionalInfo.getSeats() != null) {
                // The seat count arrives as a string and is parsed as an integer. "0" or a
                // negative count adds no row, while "5" adds a row with value 5.
                int nrOfSeats = Integer.valueOf(additionalInfo.getSeats());
                if (nrOfSeats > 0) {
                    details.add(new String[]{getString(R.string.seats_label), String.valueOf(nrOfSeats)});
                }
            }

            if (additionalInfo.getDoors() != null) {
                int nrOfDoors = Integer.valueOf(additionalInfo.getDoors());
                if (nrOfDoors > 0) {
                    details.add(new String[]{getString(R.string.doors_label), String.valueOf(nrOfDoors)});
                }
            }

            if (!TextUtils.isEmpty(additionalInfo.getColour())) {
                details.add(new String[]{getString(R.string.color_label), additionalInfo.getColour()});
            }

            if (additionalInfo.getFuelType() != null) {
                String fuelType = additionalInfo.getFuelType();
                // The literal text "null" is replaced by the localized unknown-fuel label instead
                // of being shown as is.
                if (fuelType.equals("null")) {
                    fuelType = getString(R.string.unknown_fuel_type);
                }

                details.add(new String[]{getString(R.string.fuel_label), fuelType});
            }

            // Charge level for electric vehicles, fill level otherwise
            if (additionalInfo.getChargeLevel() != 0) {
                // The level is the only argument to the resource's format string; for example, a
                // level of 80 is substituted into it. A level of exactly 0 produces no row at all.
                String chargeFormat = formattingHelper.getString(R.string.charge_percentage);
                String chargeText = String.format(chargeFormat, additionalInfo.getChargeLevel());
                details.add(new String[]{
                        getString(additionalInfo.isElectric() ? R.string.charge_label : R.string.fill_label),
                        chargeText
                });
            }

        }

        ArrayList<VehicleEquipment> equipmentList = vehicle.getEquipment();
        if (equipmentList != null) {
            for (VehicleEquipment equipment : equipmentList) {
                details.add(new String[]{equipment.getShort(), equipment.getLong()});
            }
        }

        vehicleDetailListView.addItems(details);
    }

    /**
     * Hook for the marker style; MulticityVehicleActivity overrides it to use a different icon.
     */
    protected MarkerOptions markerOptions(Vehicle vehicle) {
        return new MarkerOptions()
                .position(vehicle.getGeoPos())
                .title(vehicle.getName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_car_matched));
    }

    @Override
    protected void setupMarkers(GoogleMap googleMap) {
        // Without a position, no marker is added and the camera is not moved.
        if (vehicle.getGeoPos() != null) {
            googleMap.addMarker(markerOptions(vehicle));
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(vehicle.getGeoPos(), 15);
            googleMap.moveCamera(update);
        }
    }

    /**
     * Answers a single image request and reaches the activity's views and image store through the
     * enclosing instance.
     */
    private ResponseReceiver createImageReceiver() {
        return new ResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // First, we unregister ourself from the receiver
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                // A missing flag reads as false, and then the whole intent is passed to
                // handleError.
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetImageResponse response = (GetImageResponse) intent.getSerializableExtra("RESULT");
                    // The response carries only a key. The bitmap is looked up in the image store
                    // under that key and placed in the car image view.
                    String key = response.getKey();

                    Bitmap bitmap = imageStore.retrieveBitmap(key);
                    ImageView imageView = (ImageView) findViewById(R.id.image_car);
                    imageView.setImageBitmap(bitmap);
                } else {
                    handleError(intent);
                }
            }
        };
    }

}
