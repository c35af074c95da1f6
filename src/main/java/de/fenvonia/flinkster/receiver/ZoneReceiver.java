/*
 * Delivers a zone request's reply broadcast once: it unregisters itself, then passes the KML
 * result or the error to the listener, depending on the success flag.
 */
package de.fenvonia.flinkster.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

public class ZoneReceiver extends ResponseReceiver {

   private OnZoneReceiveListener receiveListener;

   public ZoneReceiver(OnZoneReceiveListener receiveListener) {
      this.receiveListener = receiveListener;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // First, we unregister ourself from the receiver
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

      // Defaults to false, so an intent that lacks the flag counts as a failure.
      boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
      // With no listener, nothing is read from the intent. Unregistering above has already
      // happened, so later broadcasts are not seen either.
      if (null != receiveListener) {
         if (success) {
            KmlResponseObject response = (KmlResponseObject) intent.getSerializableExtra("RESULT");
            receiveListener.onZoneReceived(response);
         } else {
            HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
            receiveListener.onZoneFailed(error);
         }
      }
   }

   public interface OnZoneReceiveListener {

      void onZoneReceived(KmlResponseObject responseObject);

      void onZoneFailed(HAL3Error error);

   }

}
