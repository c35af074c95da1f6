package de.calrilio.concierge.clientlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Google Cloud Messaging (GCM) broadcast receiver which handles all incoming GCM messages.
 * It forwards the intent to an intent service for handling GCM messages.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        ConciergeDataManager.logD("cnc", "GCMBroadcastReceiver.onReceive got intent");

        // Hands the intent on to the intent service, so no GCM work runs in this receiver's
        // onReceive.
        ConciergeGCMIntentService.runIntentInService(context, intent);
        // Reports success to an ordered broadcast; the data and extras are cleared to null.
        setResult(Activity.RESULT_OK, null, null);
    }
}
