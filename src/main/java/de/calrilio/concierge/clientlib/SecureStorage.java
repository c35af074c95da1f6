package de.calrilio.concierge.clientlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps the concierge registration id and user data in a private preferences file of their own,
 * apart from the app's settings.
 */
final class SecureStorage
{
	private static final String PREFERENCES_NAME = "concierge_secure_storage";

	private SecureStorage()
	{
	}

	private static SharedPreferences preferences(Context context)
	{
		// MODE_PRIVATE keeps the file readable by this app alone; every call opens the same named
		// file.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	static void store(Context context, String key, String value)
	{
		// apply writes to disk in the background, but retrieve sees the new value at once.
		preferences(context).edit().putString(key, value).apply();
	}

	/**
	 * Null when nothing is stored under the key.
	 */
	static String retrieve(Context context, String key)
	{
		return retrieve(context, key, null);
	}

	static String retrieve(Context context, String key, String defaultValue)
	{
		return preferences(context).getString(key, defaultValue);
	}

	static void remove(Context context, String key)
	{
		preferences(context).edit().remove(key).apply();
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	static String md5(String text)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// MD5 and UTF-8 are required on every Java platform, so both catches below only
			// rethrow.
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash)
			{
				// High nibble first; the mask drops the sign bits a negative byte gets when
				// shifted, so 0xA3 gives "a3".
				hex.append(Character.forDigit((b >> 4) & 0x0f, 16));
				hex.append(Character.forDigit(b & 0x0f, 16));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
