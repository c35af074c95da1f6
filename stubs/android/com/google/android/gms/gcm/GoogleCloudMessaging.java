// Stand-in for Google Cloud Messaging in Google Play services, a service app on the device that
// is not served: register() hands out this installation's message token (made once, kept in the
// stand-in's own preferences), as the real service returns one per app installation.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		return GCMRegistrar.token(context);
	}
}
