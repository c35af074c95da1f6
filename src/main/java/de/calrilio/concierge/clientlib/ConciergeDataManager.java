/*
 * Keeps the concierge client's state in the default shared preferences and SecureStorage, and runs
 * the user setup handshake with the server. ensureConciergeUser stores a new User locally, asks
 * ConciergeClient for that user, and listens on a local broadcast whose action is the request id.
 * A Success or Confirmed reply leads to assignUser; an Unauthorized reply leads to registerUser,
 * whose success leads to assignUser unless an assignment is already recorded. Each step keeps its
 * receiver in a field, replaces any earlier one, and unregisters it on the first reply. One
 * instance is shared through EnsureCurrent.
 */
package de.calrilio.concierge.clientlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.seltetec.core.logging.TraceLog;

import de.calrilio.concierge.clientlib.ConciergeClient.ConciergeStatus;

import java.util.Random;

class ConciergeDataManager
{
	private Context applicationContext;
	private SharedPreferences preferences;
	/**
	 * Created lazily by EnsureCurrent and kept for the process; it holds the context given on the
	 * first call.
	 */
	private static ConciergeDataManager current;

	/**
	 * Set only by ensureConciergeUser, which checks this field rather than stored data, so in a
	 * new process the handshake runs again even if a user is stored.
	 */
	private User currentUser;
	/**
	 * When set, the next registrationId() call drops the stored registration id once, so
	 * ConciergeClient sees the next GCM id as new.
	 */
	private boolean wasUpdated = false;
	/**
	 * Doubled before each return of nextBackoffTime, so successive calls yield 400, 800, 1600 and
	 * so on; nothing here resets it.
	 */
	private int backoffTime = 200;
	
	private BroadcastReceiver userReceiver;
	private BroadcastReceiver registerUserReceiver;
	private BroadcastReceiver assignUserReceiver;
	private ConciergeDataManager()
	{

	}

	private ConciergeDataManager(Context applicationContext)
	{
		this.applicationContext = applicationContext;
		preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
		// Raising this above the stored version (default 1) marks an update and persists the new
		// value at once, so the update is detected only once.
		int currentVersion = 1;
		if(currentVersion > conciergeVersion())
		{
			wasUpdated = true;
			conciergeVersion(currentVersion);
		}
	}

	static ConciergeDataManager EnsureCurrent(Context context)
	{
		// A later call with a different context still returns the first instance.
		if (current == null)
		{
			current = new ConciergeDataManager(context);

		}

		return current;
	}

	static void logD(String tag, String message)
	{
		TraceLog.Log(tag, message);
	}
	
	String gcmId()
	{
		return gcmId(applicationContext);
	}

	String gcmId(Context c)
	{
		// ConciergeClient passes this string to the GCM register calls.
		return c.getString(R.string.gcm_id);
	}

	int nextBackoffTime()
	{
		backoffTime *= 2;
		return backoffTime;
	}

	/**
	 * Indicates whether the first time installation handshake message still has to be sent to concierge.
	 */
	boolean isFirstTime()
	{
		// Defaults to true, so a fresh install reports its first run;
		// ConciergeClient.registerDevice clears it right after queuing the request.
		return preferences.getBoolean("prefFirstTime", true);
	}

	/**
	 * Sets the first time flag to false.
	 */
	void ranForFirstTime()
	{
		Editor editor = preferences.edit();
		editor.putBoolean("prefFirstTime", false);
		editor.commit();
	}

	int conciergeVersion()
	{
		return preferences.getInt("prefConciergeVersion", 1);
	}

	void conciergeVersion(int version)
	{
		Editor editor = preferences.edit();
		editor.putInt("prefConciergeVersion", version);
		editor.commit();
	}

	boolean wasMessageTokenSent()
	{
		return preferences.getBoolean("prefSentToken", false);
	}

	void sentMessageToken(boolean sent)
	{
		Editor editor = preferences.edit();
		editor.putBoolean("prefSentToken", sent);
		editor.commit();
	}

	String registrationId()
	{
		// Clears the id only on the first read after an update, then resets the flag.
		if (wasUpdated)
		{
			SecureStorage.remove(applicationContext, "prefRegId");
			wasUpdated = false;
		}
		return retrieveRegistrationId();
	}

	private String retrieveRegistrationId()
	{
		return SecureStorage.retrieve(applicationContext, "prefRegId", "");
	}

	void registrationId(String rid)
	{
		logD("cnc", "reg id: " + rid);
		SecureStorage.store(applicationContext, "prefRegId", rid);
	}

	String retryId()
	{
		String retryId = preferences.getString("prefRetryId", null);
		if (retryId == null)
		{
			// Created once and kept until resetRetryId; for example, the number 5 is stored as
			// "101".
			long number = Math.abs(new Random().nextLong());
			retryId = Long.toBinaryString(number);
			logD("cnc", "retry number: " + number + " binary: " + retryId);
			Long.parseLong(retryId, 2);
			Editor editor = preferences.edit();
			editor.putString("prefRetryId", retryId);
			editor.commit();
		}

		return retryId;
	}

	void resetRetryId()
	{
		Editor editor = preferences.edit();
		editor.remove("prefRetryId");
		editor.commit();
	}

	private boolean isUserAssigned()
	{
		return preferences.getBoolean("prefUserAssigned", false);
	}

	private void userAssigned(boolean value)
	{
		Editor editor = preferences.edit();
		editor.putBoolean("prefUserAssigned", value);
		editor.commit();
	}
	
	User currentUser()
	{
		// Without the cached field, the stored JSON is decoded again on every call and the result
		// is not cached.
		if (currentUser != null)
			return currentUser;
		String data = userData();
		if (data == null)
			return null;
		else
		{
			logD("cnc", "create user from data");
			return User.fromJson(data);
		}
	}
	
	void storeUser(User user)
	{
		// A null user clears the stored user data instead of storing anything.
		if(user == null)
		{
			removeUser();
		}
		else
		{
			String userData = user.toJSONString();
			storeUserData(userData);
		}
	}
	
	void removeUser()
	{
		storeUserData(null);
	}
	
	private String userData()
	{
		return SecureStorage.retrieve(applicationContext, "prefUserData");
	}
	
	private void storeUserData(String data)
	{
		if(data == null)
		{
			SecureStorage.remove(applicationContext, "prefUserData");
		}
		else
		{
			SecureStorage.store(applicationContext, "prefUserData", data);
		}
	}
	
	

	public String getConciergeSecret(String conciergeId)
	{
		// Derived from the id alone, so the same id always gives the same secret.
		return SecureStorage.md5(conciergeId);
	}
	
	/**
	 * Sets up the user
	 * 
	 * @param conciergeId
	 */
	public void ensureConciergeUser(String conciergeId)
	{
		ensureConciergeUser(conciergeId, getConciergeSecret(conciergeId));
	}
	
	/**
	 * Sets up the user
	 * 
	 * @param conciergeId
	 * @param conciergeSecret
	 */
	private void ensureConciergeUser(String conciergeId, String conciergeSecret)
	{
		// A null id is ignored, and once a user is held in memory later calls do nothing.
		if (currentUser == null && conciergeId != null)
		{
			// Stored before any server reply, so currentUser() returns it even if the handshake
			// fails.
			currentUser = new User(conciergeId, conciergeSecret);
			// Store the user locally
			storeUser(currentUser);
			// Request the user's account
			long taskId = ConciergeClient.Current().getUser(conciergeId, conciergeSecret);
			createGetUserReceiver(taskId, currentUser);
		}
	}
	
	private void registerUser(User user)
	{
		long taskId = ConciergeClient.Current().registerUser(user);
		createRegisterUserReceiver(taskId, user);
	}
	
	private void assignUser(User user)
	{
		long taskId = ConciergeClient.Current().assignUser();
		createAssignUserReceiver(taskId, user);
	}
	
	private void createGetUserReceiver(long taskId, final User user)
	{
		// Replacing a pending receiver means a reply to the earlier request is no longer handled.
		if(userReceiver != null)
		{
			LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(userReceiver);
		}
		userReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Filled in by ConciergeClient.broadcastResponse from the HTTP code.
				ConciergeStatus status = (ConciergeStatus)intent.getSerializableExtra("CONCIERGE_STATUS");
				logD("cnc", "status code " + status);
				long id = intent.getLongExtra("REQUEST_ID", -1);
				Bundle resultData = intent.getBundleExtra("RESULT");
				// If the service reported an id, it becomes the user's location id before the
				// status is checked.
				String conciergeId = resultData.getString("RESULT_ID");
				if(conciergeId != null)
				{
					logD("cnc", "concierge id " + conciergeId);
					user.setConciergeLocationId(conciergeId);
				}
				// Each request id gets a single broadcast, so the receiver is removed on the first
				// reply.
				LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(userReceiver);
				userReceiver = null;

				// Success (200) or Confirmed (201) means the account exists, so the user is
				// assigned; Unauthorized (401) leads to registration. Other statuses are only
				// logged. Each branch calls retrieveResult, which also removes the pending entry.
				switch (status)
				{
					case Success:
					case Confirmed:
					{
						logD("cnc", "request id " + id + " status " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
						// If we get no errors, assign the user for this mobile
						assignUser(user);
					}
					break;
					case Unauthorized:
					{
						logD("cnc", "request id " + id + " status " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
						
						// We got a 401 (Unauthorized) response. We'll register the current user with the given uuid and secret.
						registerUser(user);
					}
					break;
					default:
					{
						logD("cnc", "failed " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
					}
				}
			}
		};
		
		// The filter action is the request id as text, matching the action used by
		// broadcastResponse; with the client disabled the id is -1 and no request is started.
		LocalBroadcastManager.getInstance(applicationContext).registerReceiver(userReceiver, new IntentFilter(String.valueOf(taskId)));
	}
	
	private void createRegisterUserReceiver(long taskId, final User user)
	{
		if(registerUserReceiver != null)
		{
			LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(registerUserReceiver);
		}
		
		registerUserReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				ConciergeStatus status = (ConciergeStatus)intent.getSerializableExtra("CONCIERGE_STATUS");
				TraceLog.Log("cnc", "status code " + status);
				long id = intent.getLongExtra("REQUEST_ID", -1);
				LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(registerUserReceiver);
				registerUserReceiver = null;
				switch (status)
				{
					case Success:
					case Confirmed:
					// Unlike the user lookup, WaitingForConfirmation (202) also counts as a
					// successful registration here.
					case WaitingForConfirmation:
					{
						TraceLog.Log("cnc", "request id " + id + " status " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
						// The persisted flag from a previous successful assignment prevents a
						// second assign request.
						if(!isUserAssigned())
							assignUser(user);
					}
					break;
					default:
					{
						logD("cnc", "failed " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(applicationContext).registerReceiver(registerUserReceiver, new IntentFilter(String.valueOf(taskId)));
	}
	
	private void createAssignUserReceiver(long taskId, final User user)
	{
		if(assignUserReceiver != null)
		{
			LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(assignUserReceiver);
		}
		assignUserReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				ConciergeStatus status = (ConciergeStatus)intent.getSerializableExtra("CONCIERGE_STATUS");
				TraceLog.Log("cnc", "status code " + status);
				long id = intent.getLongExtra("REQUEST_ID", -1);

				LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(assignUserReceiver);
				assignUserReceiver = null;
				switch (status)
				{
					case Success:
					case Confirmed:
					{
						TraceLog.Log("cnc", "request id " + id + " status " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
						// Persisted so that later registrations skip assigning again.
						userAssigned(true);
					}
					break;
					default:
					{
						logD("cnc", "failed " + status);
						byte[] data = ConciergeClient.Current().retrieveResult(id);
						if (data != null)
							logD("cnc", new String(data));
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(applicationContext).registerReceiver(assignUserReceiver, new IntentFilter(String.valueOf(taskId)));
		
	}

}
