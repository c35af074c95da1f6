package de.fenvonia.flinkster;

import android.app.Activity;
import android.content.Intent;

import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;
import de.fenvonia.multicity.R;

/**
 * Starts the app's screens that are opened from more than one place.
 */
public final class IntentStarter {

    private IntentStarter() {
    }

    /**
     * The result comes back to the given activity, with ResultCode.SUCCESS or TRY_OUT.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    public static void startMainActivity(Activity activity) {
        activity.startActivity(mainActivityIntent(activity));
    }

    /**
     * The main activity on its booking-list section.
     */
    public static void startBookingList(Activity activity) {
        // The extra is keyed by the enum constant's name and holds the navigation item id of the
        // bookings section.
        activity.startActivity(mainActivityIntent(activity)
                .putExtra(IntentKeys.MAIN_SECTION.name(), R.id.nav_item_bookings));
    }

    /**
     * The damages recorded on the vehicle.
     */
    public static void startDamageActivity(Activity activity, String vehicleUID) {
        // The extra is keyed by the enum constant's name; a null vehicleUID is put as a null
        // extra.
        activity.startActivity(new Intent(activity, DamageActivity.class)
                .putExtra(IntentKeys.VEHICLE_UID.name(), vehicleUID));
    }

    /**
     * The main activity is named by a string resource; a running one is brought to the front.
     */
    private static Intent mainActivityIntent(Activity activity) {
        try {
            // The resource must hold the fully qualified name of a class in this app; otherwise
            // every start of the main activity throws.
            Class<?> mainActivity = Class.forName(activity.getString(R.string.map_activity_name));
            // CLEAR_TOP with SINGLE_TOP finishes the activities above a running main activity and
            // delivers the intent to it in onNewIntent, so it is not created again.
            return new Intent(activity, mainActivity)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("cannot find the main activity class", e);
        }
    }
}
