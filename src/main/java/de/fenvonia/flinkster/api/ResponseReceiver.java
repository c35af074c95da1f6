/*
 * Abstract BroadcastReceiver that adds nothing; subclasses still implement onReceive.
 */
package de.fenvonia.flinkster.api;

import android.content.BroadcastReceiver;

public abstract class ResponseReceiver extends BroadcastReceiver {
}
