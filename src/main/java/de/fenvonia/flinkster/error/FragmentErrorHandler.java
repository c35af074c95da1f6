/*
 * Shows error snackbars on a view supplied by a fragment. The view is kept through a weak
 * reference, so getContentView returns null once that view has been collected.
 */
package de.fenvonia.flinkster.error;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

public class FragmentErrorHandler extends ErrorDisplay {

	private WeakReference<View> weakContentView;

	public FragmentErrorHandler(View contentView, Activity activity) {
		super(activity.getApplicationContext());
		weakContentView = new WeakReference<View>(contentView);
	}

	@Override
	protected View getContentView() {
		return weakContentView.get();
	}

}
