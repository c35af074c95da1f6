package de.dallavex.identityvideo.activity;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import de.dallavex.identityvideo.Style;
import de.dallavex.identityvideo.sdk.R;

/**
 * Base of the identity-video screens with a toolbar: the layout's tab bar `tabbar` (coloured
 * with the Style's navigation bar colour) holds a left and a right menu button, hidden until
 * setMenuButton shows them; their clicks go to onLeftMenuButtonClicked / onRightMenuButtonClicked.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout passed here needs a view with id tabbar. The style colour must be a string
		// Color.parseColor accepts, or it throws IllegalArgumentException.
		findViewById(R.id.tabbar).setBackgroundColor(Color.parseColor(Style.getInstance(this).styleNavigationBarBackground));
	}

	protected void setMenuButton(int drawableRes, final boolean left) {
		TextView button = (TextView) findViewById(left ? R.id.menu_button_left : R.id.menu_button_right);
		// Zero means no drawable, so the icon sits left of the text on the left button and right
		// of it on the right one.
		button.setCompoundDrawablesWithIntrinsicBounds(left ? drawableRes : 0, 0, left ? 0 : drawableRes, 0);
		button.setVisibility(View.VISIBLE);
		// Calling again replaces the listener; the side is fixed when the listener is made.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (left) {
					onLeftMenuButtonClicked();
				} else {
					onRightMenuButtonClicked();
				}
			}
		});
	}

	protected void onLeftMenuButtonClicked() {
	}

	protected void onRightMenuButtonClicked() {
	}
}
