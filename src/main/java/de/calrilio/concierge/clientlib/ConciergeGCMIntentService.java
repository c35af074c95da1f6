/*
 * Receives cloud-messaging callbacks on a background service and turns them into app actions.
 * runIntentInService takes a shared partial wake lock before handing an intent to this service,
 * and onDestroy releases it. Incoming messages become notifications through the builder registered
 * on ConciergeClient, and registration ids are stored on the current client. A
 * SERVICE_NOT_AVAILABLE error schedules a RETRY broadcast through AlarmManager after a backoff
 * taken from ConciergeDataManager. The wake lock and the notification counter are static, so every
 * instance of the service shares them.
 */
package de.calrilio.concierge.clientlib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class ConciergeGCMIntentService extends GCMBaseIntentService {
	/**
	 * The class object serves as the monitor, so concurrent callers of runIntentInService cannot
	 * both create a wake lock.
	 */
	private static final Object LOCK = ConciergeGCMIntentService.class;
	/**
	 * Incremented after each posted notification, so every message gets a new id instead of
	 * replacing the previous one; it starts again at 0 when the process restarts.
	 */
	private static int notificationId = 0;
	
	private static PowerManager.WakeLock sWakeLock;


	/**
	 * The lock is created once under LOCK, but acquire runs outside it; because the lock is not
	 * reference-counted, repeated acquires do not stack and the single release in onDestroy frees
	 * it.
	 */
	static void runIntentInService(Context context, Intent intent) {
        synchronized(LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
                        "my_wakelock");
                // Held until the service has handled every intent and is destroyed.
                sWakeLock.setReferenceCounted(false);
            }
        }
        sWakeLock.acquire();
        ConciergeDataManager.logD("cnc", "acquired wake lock");
        // Rewriting the target component sends the intent to this service whatever component it
        // was originally addressed to.
        intent.setClassName(context, ConciergeGCMIntentService.class.getName());
        context.startService(intent);
    	ConciergeDataManager.logD("cnc", "ConciergeIntentService started concierge service");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers a service instance that was destroyed without runIntentInService ever having
		// created the lock.
		if (sWakeLock != null) {
			sWakeLock.release();
		}
	}

	@Override
    protected String[] getSenderIds(Context context) {
		return new String[] { context.getString(R.string.concierge_app_id) };
	}
	
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		ConciergeDataManager.logD("cnc", "ConciergeIntentService error " + errorId);
		return super.onRecoverableError(context, errorId);
	}
	
    private ConciergeDataManager dataManager(Context context) {
    	return ConciergeDataManager.EnsureCurrent(context);
	}
	
   /**
    * Called when errors get reported; schedules a retry if the service is not available.
    */
	@Override
	protected void onError(Context context, String error) {
		ConciergeDataManager.logD("onError: ", error);
		// Runs for every error, before the availability check.
		dataManager(context).resetRetryId();
		if ("SERVICE_NOT_AVAILABLE".equals(error)) {
			ConciergeDataManager.logD("cnc", "ConciergeIntentService Received error: " + error);
	        // The backoff is added to elapsedRealtime to match the ELAPSED_REALTIME alarm type,
	        // e.g. a backoff of 2000 ms at elapsed time 100000 gives an alarm at 102000.
	        long backoff = dataManager(context).nextBackoffTime();
	        long next_retry_time = SystemClock.elapsedRealtime() + backoff;
	        Intent retryIntent = new Intent("de.calrilio.gcm.intent.RETRY");
	        String retryId = dataManager(context).retryId();
			// parseLong with radix 2 throws NumberFormatException unless retryId consists only of
			// the digits 0 and 1.
			ConciergeDataManager.logD("cnc", "ConciergeIntentService starting retry -"+Long.parseLong(retryId,2)+"-");
	        retryIntent.putExtra("retry id", retryId);
	        // The action and request code are fixed, so repeated errors produce a matching
	        // PendingIntent, and set replaces any earlier pending retry alarm instead of adding a
	        // second one.
	        PendingIntent retryPIntent = PendingIntent.getBroadcast(
	        			getApplicationContext(), 0, retryIntent, 0);
	        AlarmManager am = (AlarmManager)
	                getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	        am.set(AlarmManager.ELAPSED_REALTIME, 
	                next_retry_time, retryPIntent);
		} else {
			Log.i("cnc", "ConciergeIntentService Unrecoverable error: " + error);
		}
	}


	@Override
	protected void onMessage(Context context, Intent intent) {

		ConciergeDataManager.logD("cnc", "onMessage: " + intent);
		// notification message
		ConciergeDataManager.logD("cnc", "ConciergeIntentService handleMessage");
		// The extra is only logged; the builder receives the whole intent.
		String message = intent.getStringExtra("message");
		ConciergeDataManager.logD("cnc", message);
		
		generateNotification(context, intent);

	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		// ignored
	}


	@Override
	protected void onRegistered(Context context, String id) {
		ConciergeDataManager.logD("cnc", "onRegistered: "+id);
		handleRegistration(context, id);
	}

	@Override
	protected void onUnregistered(Context context, String unregistered) {
		ConciergeDataManager.logD("cnc", " onUnregistered "+unregistered);
		ConciergeDataManager.logD("cnc", "Received unregister: " + unregistered);

	}
	
	/**
	 * Nothing is posted when no builder is registered or the builder returns null, and in that
	 * case the id counter does not advance.
	 */
	private static void generateNotification(Context context, Intent messageIntent) {
		ConciergeDataManager.logD("cnc", "gen notification");
		IConciergeNotificationBuilder builder = ConciergeClient.getNotificationBuilder();
		if (builder!=null) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = builder.notificationForMessage(context, messageIntent);
			if (notification!=null) {
				ConciergeDataManager.logD("cnc", "notify  notification "+notificationId);
				notificationManager.notify(notificationId++, notification);
			}
		}
	}
	
	private void handleRegistration(Context context, String registerid) {
		ConciergeDataManager.logD("cnc", "ConciergeIntentService handleRegistration");
		// The id is kept only if it is non-null and a current client exists after EnsureCurrent;
		// in every other case it is only logged and then dropped.
		if (registerid!=null) {
			ConciergeClient.EnsureCurrent(this.getBaseContext());
			if (ConciergeClient.Current()!=null) {
				ConciergeClient.Current().setGCMRegistrationId(registerid);
			} else {
				ConciergeDataManager.logD("cnc", "ConciergeIntentService registration not set, client not set up");
			}
		} else {
			ConciergeDataManager.logD("cnc", "no reg id");
		}
	    
	}
	



}
