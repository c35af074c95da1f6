package de.fenvonia.flinkster.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.seltetec.core.logging.TraceLog;

import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

/**
 * Builds the notification shown for a pushed concierge message, opening the inbox or the plain
 * message view when tapped.
 */
public class NotificationBuilder implements IConciergeNotificationBuilder {

    @Override
    public Notification notificationForMessage(Context context, Intent messageIntent) {
        Intent notificationIntent;
        PendingIntent pIntent;
        NotificationCompat.Builder ncb;

        //=== Wir haben die Message
        String message = messageIntent.getStringExtra("message");
        String messageId = messageIntent.getStringExtra("msgid");

        //=== Messages with an id are opened in the inbox
        if (messageId != null) {
            notificationIntent = new Intent("de.calrilio.concierge.INBOX_MESSAGE");
            TraceLog.Log( "cnc", "message id " + messageId);
            notificationIntent.putExtra("msgid", messageId);
        } else {
            notificationIntent = new Intent("de.calrilio.concierge.ACTION_MESSAGE");
        }
        notificationIntent.putExtra("message", message);
        // CLEAR_TOP with SINGLE_TOP reuses a running target activity instead of stacking a new
        // copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent fire once; the request code differs per message, so a
        // later message does not get the pending intent, and with it the extras, of an earlier one.
        pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // Auto-cancel removes the notification once tapped; a null message gives an empty content
        // text.
        ncb = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_display_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.notification)
                .setContentIntent(pIntent)
                .setDefaults(Notification.DEFAULT_SOUND);

        //=== Return the APIs standard notification
        return ncb.build();
    }
}
