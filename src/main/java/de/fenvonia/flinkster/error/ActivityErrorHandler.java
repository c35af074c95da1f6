/*
 * Shows error snackbars on the root content view of an activity. The activity is held weakly so
 * the handler does not keep it alive, and getContentView returns null once it is gone.
 */
package de.fenvonia.flinkster.error;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class ActivityErrorHandler extends ErrorDisplay {

	private WeakReference<Activity> weakActivity;

	public ActivityErrorHandler(Activity activity) {
		super(activity.getApplicationContext());
		weakActivity = new WeakReference<Activity>(activity);
	}

	@Override
	protected View getContentView() {
		View view = null;
		Activity activity = weakActivity.get();
		if (activity != null) {
			view = activity.findViewById(android.R.id.content);
		}
		return view;
	}

}
