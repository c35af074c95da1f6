/*
 * Handles the reply broadcast of a full-station request once: it removes itself from the local
 * broadcast manager, reads the success flag, and hands either the station response or the error to
 * the listener.
 */
package de.fenvonia.flinkster.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;

public class FullStationReceiver extends ResponseReceiver {

   /**
    * May be null. In that case the reply is dropped, but the receiver still unregisters itself.
    */
   private OnFullStationReceivedListener listener;

   public FullStationReceiver(OnFullStationReceivedListener listener) {
      this.listener = listener;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // unregister yourself
      LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

      // A missing flag reads as false, so a broadcast without it takes the error path.
      boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
      if (success) {
         if (listener != null) {
            GetStationResponse response = (GetStationResponse) intent.getSerializableExtra("RESULT");
            listener.onSuccess(response);
         }
      } else {
         if (listener != null) {
            HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");
            listener.onError(error);
         }
      }
   }

   public interface OnFullStationReceivedListener {

      void onError(HAL3Error error);

      void onSuccess(GetStationResponse response);

   }

}
