/*
 * Receives a retry broadcast and starts ConciergeGCMIntentService with that same intent, with only
 * its target class changed, so its action and extras reach the service.
 */
package de.calrilio.concierge.clientlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RetryBroadcastReceiver extends BroadcastReceiver{
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConciergeDataManager.logD("RetryBroadcastReceiver.onReceive", "got intent");
        // Hands the retry to the GCM intent service, which registers again.
        context.startService(intent.setClass(context, ConciergeGCMIntentService.class));
        // The OK result is passed back only when the broadcast was sent ordered.
        setResult(Activity.RESULT_OK, null, null);
    }
}
