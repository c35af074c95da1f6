// Stand-in for the old GCM client library (com.google.android.gcm), which is not served: the
// registration id is this installation's token, and register() answers with the REGISTRATION
// broadcast that the GCM service sends to the app.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFS = "gcm.standin";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_REGISTERED = "registered";

	private GCMRegistrar() {
	}

	/**
	 * Empty here; the real library throws when the device or the manifest cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = prefs(context);
		return prefs.getBoolean(KEY_REGISTERED, false) ? token(context) : "";
	}

	public static void register(Context context, String... senderIds) {
		prefs(context).edit().putBoolean(KEY_REGISTERED, true).apply();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", token(context));
		context.sendBroadcast(intent);
	}

	/** The message token of this installation, made on first use. */
	public static synchronized String token(Context context) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		return token;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
