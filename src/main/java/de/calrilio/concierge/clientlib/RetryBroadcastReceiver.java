package de.calrilio.concierge.clientlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RetryBroadcastReceiver extends BroadcastReceiver{
    @Override
    public final void onReceive(Context context, Intent intent) {
        ConciergeDataManager.logD("RetryBroadcastReceiver.onReceive", "got intent");
        // Starts the service named by the received intent itself, so the broadcast must carry a
        // service component.
        context.startService(intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
