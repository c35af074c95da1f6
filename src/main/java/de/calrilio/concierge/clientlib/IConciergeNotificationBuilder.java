/*
 * Contract for turning a received message intent into an Android Notification.
 */
package de.calrilio.concierge.clientlib;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

public interface IConciergeNotificationBuilder {

    Notification notificationForMessage(Context context, Intent intent);
}
