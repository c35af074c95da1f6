package de.calrilio.concierge.clientlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide client. Requests go to ConciergeService by intent, and each result comes back as a
 * local broadcast whose action is the request id in decimal.
 */
public class ConciergeClient
{
	/**
	 * Order matters: each value sits at the same index as its code in ConciergeStatusCodes, and
	 * mapHTTPStatus relies on that.
	 */
	public static enum ConciergeStatus
	{
		Success, Confirmed, WaitingForConfirmation, InvalidRequest, Unauthorized, NotAllowed, Error
	};

	private Context context;
	private static ConciergeClient current;
	private static boolean showNotifications = true;
	/**
	 * When false, EnsureCurrent skips device registration and sendIntentRequest returns -1 without
	 * starting the service. To stop registration, call enable(false) before the first
	 * EnsureCurrent.
	 */
	private static boolean enabled = true;
	/**
	 * Index-aligned with ConciergeStatus, e.g. 202 is at index 2 and maps to
	 * WaitingForConfirmation. Reordering either array changes the mapping.
	 */
	private static int[] ConciergeStatusCodes = new int[]
	{
		200, 201, 202, 400, 401, 403, 500
	};
	private ConcurrentHashMap<Long, byte[]> pendingResults = new ConcurrentHashMap<Long, byte[]>();

	private static Object lock = new Object();

	/**
	 * @return the current instance of the ConciergeClient, or if null returns null
	 */
	public static ConciergeClient Current()
	{
		if (current == null)
		{
			ConciergeDataManager.logD("cnc", "concierge client not set up");
		}

		return current;
	}
	
	public static void enable(boolean status)
	{
		enabled = status;
	}

	private static IConciergeNotificationBuilder notificationBuilder;

	static IConciergeNotificationBuilder getNotificationBuilder()
	{
		return notificationBuilder;
	}

	public static void setNotificationBuilder(IConciergeNotificationBuilder builder)
	{
		notificationBuilder = builder;
	}

	/**
	 * Creates a new ConciergeClient instance, if none exists already.
	 * 
	 * @param context Use context for communication with server
	 */
	public static void EnsureCurrent(Context context)
	{
		ResultReceiver resultReceiver;
		// Creation runs under the lock so that concurrent callers build one client and register
		// the device once.
		synchronized (lock)
		{
			if (current == null)
			{
				Context applicationContext = context.getApplicationContext();
				ConciergeDataManager.EnsureCurrent(applicationContext);
				ConciergeDataManager.logD("cnc", "setting up concierge client");
				current = new ConciergeClient(context);
				if(enabled)
				{
					// GCM setup waits until the installation request reports back with any result
					// code, so the message token follows the installation handshake. With no
					// Handler, the callback runs on whichever thread delivers the result.
					resultReceiver = new ResultReceiver(null)
					{
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData)
						{
	
							ConciergeDataManager.logD("cnc", "register device, status code " + resultCode);
							// setupGCM calls GoogleCloudMessaging.register, which blocks until it
							// gets an answer.
							current.setupGCM();
						}
					};
					
					ConciergeDataManager.logD("cnc", "registering device");
					current.registerDevice(resultReceiver);
				}
			}
		}

	}

	private ConciergeClient(Context context)
	{
		// Holds the application context, so the singleton never keeps an Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Sets up the GCM messaging
	 */
	private void setupGCM()
	{
		// If registration fails with IOException, GCMRegistrar is used instead. On success the id
		// is stored and sent.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String regId;
		ConciergeDataManager.logD("cnc", "check device");
		try
		{
			regId = gcm.register(ConciergeDataManager.EnsureCurrent(context).gcmId());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// guess we have to use the old way
			ConciergeDataManager.logD("cnc", "Trying old registration method");
			setupGCMold();
			return;
		}

		ConciergeDataManager.logD("cnc", "Registered " + regId);
		setGCMRegistrationId(regId);
	}

	/**
	 * Sets up the GCM messaging the old way, as a fallback.
	 */
	private void setupGCMold()
	{
		// Check if this device supports GCM
		try
		{
			// checkDevice and checkManifest throw when GCM is unsupported or permissions are
			// missing. Every exception is caught, so the result is no registration and no error to
			// the caller.
			String regId;
			ConciergeDataManager.logD("cnc", "check device");
			GCMRegistrar.checkDevice(context);

			// Check if the activity manifest has all the required permission
			ConciergeDataManager.logD("cnc", "check manifest");
			GCMRegistrar.checkManifest(context);

			// Get GCM registration id
			ConciergeDataManager.logD("cnc", "get reg id");
			regId = GCMRegistrar.getRegistrationId(context);

			// An empty id means none is saved. GCMRegistrar.register is asynchronous and the id
			// arrives later by intent, so that branch does not send a token here.
			ConciergeDataManager.logD("cnc", "queried id and got: -" + regId + "-");
			// Check if there is a previously-saved registration
			if (regId.length() == 0)
			{
				// Start the register service: the registered ID will come with an
				// Intent. This will receive the return value and process it in the main thread
				ConciergeDataManager.logD("cnc", "no id, registering device");
				GCMRegistrar.register(context, ConciergeDataManager.EnsureCurrent(context).gcmId());
			}
			else
			{
				ConciergeDataManager.logD("cnc", "Already registered");
				// Store the id on the server, also if it changed
				setGCMRegistrationId(regId);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Because && binds tighter than ||, the stored id is replaced when none is stored, or when
	 * regId is non-null and differs. Replacing it clears the sent flag, so the token is sent
	 * again.
	 */
	void setGCMRegistrationId(String regId)
	{
		String oldRegId = dataManager().registrationId();

		// set the new reg id
		if (oldRegId == null || regId != null && !oldRegId.equals(regId))
		{
			ConciergeDataManager.logD("cnc", "new or changed reg id");
			dataManager().registrationId(regId);
			dataManager().sentMessageToken(false);
		}

		if (!dataManager().wasMessageTokenSent())
		{
			ConciergeDataManager.logD("cnc", "send message token");
			sendMessageToken(regId);
		}
		else
		{
			ConciergeDataManager.logD("cnc", "message token already sent");
		}

	}

	/**
	 * Consumes the entry: a second call for the same id, or a call for an unknown id, returns
	 * null.
	 */
	public byte[] retrieveResult(long requestId)
	{
		byte[] res = pendingResults.get(requestId);
		pendingResults.remove(requestId);
		return res;
	}

	private ConciergeDataManager dataManager()
	{
		return ConciergeDataManager.EnsureCurrent(context);
	}

	public User currentUser()
	{
		return dataManager().currentUser();
	}
	
	public void ensureConciergeUser(String conciergeId)
	{
		if(enabled)
		ConciergeDataManager.EnsureCurrent(context).ensureConciergeUser(conciergeId);
	}

	public void registerDevice(ResultReceiver resultReceiver)
	{
		// The first-time flag is read first and cleared as soon as the request is started, not
		// when it answers. A later registration therefore reports false even if this one failed.
		String jsonData = JsonStringBuilder.firstTime(dataManager().isFirstTime());
		sendIntentRequest(resultReceiver, jsonData, "installation");
		dataManager().ranForFirstTime();
	}

	public long assignUser()
	{
		String jsonData = JsonStringBuilder.authorizationEntity(currentUser());
		return sendIntentRequest(jsonData, "installation/user");
	}

	private void sendMessageToken(String messageToken)
	{
		String jsonData = JsonStringBuilder.tokenEntity(messageToken);
		sendIntentRequest(jsonData, "installation/messagetoken");
	}

	public long registerUser(User user)
	{
		String jsonData = JsonStringBuilder.userEntity(user);
		return sendIntentRequest(jsonData, "user");
	}

	public long getUser(String conciergeId, String secret)
	{
		ConciergeDataManager.logD("cnc", "get user " + conciergeId);
		// A GET with no body. The id and secret travel as the USER and USERSECRET extras.
		return sendIntentRequest("GET", null, "user", conciergeId, secret);
	}

	/**
	 * Sends a POST-request to the indicated Concierge method. The result can be handled with a BroadcastReceiver listening for intents whose action is
	 * the returned request id. The return value of this method is used to identify the task so it can be used to identify the intent sent back to us.
	 * 
	 * @param jsonData Json content to be sent
	 * @param method path or method indication
	 * @return an id identifying the request
	 */
	public long sendIntentRequest(String jsonData, String method)
	{
		return sendIntentRequest("POST", jsonData, method, null, null);
	}

	/**
	 * Sends a POST-request to the indicated Concierge method with custom resultReceiver
	 * 
	 * @param resultReceiver a ResultReceiver that receives the result.
	 * @param jsonData Json content to be sent
	 * @param method path or method indication
	 * @return an id identifying the request
	 */
	public long sendIntentRequest(ResultReceiver resultReceiver, String jsonData, String method)
	{
		return sendIntentRequest(resultReceiver, "POST", jsonData, method, null, null);
	}

	public long sendIntentRequest(String method, String jsonData, String path, String user, String secret)
	{
		return sendIntentRequest(null, method, jsonData, path, user, secret);
	}

	public long sendIntentRequest(ResultReceiver resultReceiver, String method, final String jsonData, final String servicePath, String user, String secret)
	{
		// -1 means disabled, and no broadcast follows.
		long taskId = -1;
		if (enabled)
		{
			taskId = generateRequestID();
			// A final copy is needed because the anonymous class below cannot capture taskId,
			// which is assigned twice.
			final long capturedRequestId = taskId;
			ConciergeDataManager.logD("cnc", "request path " + servicePath + " id: " + taskId);
			ConciergeDataManager.logD("cnc", "request " + jsonData);

			// The default receiver turns the result into a local broadcast. A caller-supplied
			// receiver gets the result directly, and nothing is broadcast.
			if (resultReceiver == null)
			{
				resultReceiver = new ResultReceiver(null)
				{
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData)
					{
						ConciergeDataManager.logD("cnc", servicePath + " status code " + resultCode);
						ConciergeClient.this.broadcastResponse(capturedRequestId, resultCode, resultData);
					}
				};
			}

			// Starts the ConciergeService
			Intent intent = new Intent(context, ConciergeService.class);
			// Optionally set method
			intent.putExtra("METHOD", method);
			// Optionally set path to the concierge
			intent.putExtra("MESSAGE_URL", servicePath);
			// The secret is sent only when a user is given.
			if (user != null)
			{
				intent.putExtra("USER", user);
				intent.putExtra("USERSECRET", secret);
			}
			// Send optional extras
			intent.putExtra("REQUEST_ID", taskId);
			// Send the ResultReceiver to the service inside the Intent extras
			intent.putExtra("RESULT_RECEIVER", resultReceiver);

			// Send jsonData to the service
			intent.putExtra("REQUEST", jsonData);
			// Start the service
			context.startService(intent);
		}
		return taskId;
	}

	private void broadcastResponse(long requestId, int resultCode, Bundle resultData)
	{
		// The action is the decimal id, e.g. -4211 becomes "-4211". Receivers must filter on
		// String.valueOf of the same id.
		Intent resultBroadcast = new Intent(String.valueOf(requestId));
		resultBroadcast.putExtra("REQUEST_ID", requestId);
		resultBroadcast.putExtra("CONCIERGE_STATUS", mapHTTPStatus(resultCode));
		resultBroadcast.putExtra("RESULT", resultData);
		// Broadcasts the Intent to receivers in this app.
		ConciergeDataManager.logD("cnc", "broadcast response " + String.valueOf(requestId));
		LocalBroadcastManager.getInstance(context).sendBroadcast(resultBroadcast);
	}

	private long generateRequestID()
	{
		// In a version 4 UUID the top two bits of this half hold the variant 10. The id is
		// therefore always negative, never -1, and has 62 random bits.
		return UUID.randomUUID().getLeastSignificantBits();
	}

	// HTTP status codes map by position onto the ConciergeStatus values
	private ConciergeStatus mapHTTPStatus(int status)
	{
		// Any code not listed, e.g. 404, maps to Error, the same as 500.
		for (int i = 0; i < ConciergeStatusCodes.length; i++)
		{
			if (ConciergeStatusCodes[i] == status)
				return ConciergeStatus.values()[i];
		}
		return ConciergeStatus.Error;
	}
}
