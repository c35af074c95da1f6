/*
 * Saves and restores a begin/end Calendar pair in a Bundle under the key plus "begin" and the key
 * plus "end".
 */
package de.fenvonia.flinkster.utils;

import android.os.Bundle;
import android.util.Pair;

import icepick.Bundler;

import java.util.Calendar;

public class TimeframeBundler implements Bundler<Pair<Calendar, Calendar>> {

	@Override
	public void put(String key, Pair<Calendar, Calendar> value, Bundle bundle) {
		// Clones are stored so later changes to the caller's calendars do not alter the saved
		// state; both calendars must be non-null.
		bundle.putSerializable(key + "begin", (Calendar) value.first.clone());
		bundle.putSerializable(key + "end", (Calendar) value.second.clone());
	}
	
	@Override
	public Pair<Calendar, Calendar> get(String key, Bundle bundle) {		
		Calendar start = (Calendar) bundle.get(key + "begin");
		Calendar end = (Calendar) bundle.get(key + "end");

		return new Pair<Calendar, Calendar>(start, end);
	}
}
