/*
 * Shows an information screen whose texts, icons and call button are recolored when it is created,
 * using color strings read from the Style singleton. The call button opens the phone dialer with
 * the support hotline from that same Style. The left menu button acts as back. Each color goes
 * through Color.parseColor, which throws IllegalArgumentException for a string it cannot parse, so
 * every Style color field used here must hold a valid color such as "#336699".
 */
package de.dallavex.identityvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.dallavex.identityvideo.Style;
import de.dallavex.identityvideo.sdk.R;

public class InfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * get the Intent for this Activity
	 */
	public static Intent getIntent(Context context) {
		// An explicit intent for this class; the caller passes it to startActivity.
		return new Intent(context, InfoActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		setMenuButton(R.drawable.ic_idtm_back, true);
		
		// This activity is the listener for the call button, and onClick picks that button out by
		// its id.
		findViewById(R.id.button_call).setOnClickListener(this);
		
		// style the Views
		{
		    TextView textView = (TextView)findViewById(R.id.textViewInformationCaption);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationCaption));
            // replaceAll treats its arguments as a regular expression and a Matcher replacement,
            // so a '$' or '\' in styleClient is taken as special; each occurrence of "identity TM"
            // in the layout text is replaced, e.g. "About identity TM" with styleClient "Acme"
            // becomes "About Acme".
            String caption = textView.getText().toString().replaceAll("identity TM", Style.getInstance(this).styleClient);
            textView.setText(caption);

            ImageView imageView = (ImageView)findViewById(R.id.imageViewInformationDataProtection);
            // SRC_ATOP paints the color only where the icon is opaque, so the icon keeps its shape
            // and takes the single Style color.
            imageView.setColorFilter(Color.parseColor(Style.getInstance(this).styleInformationIcons), PorterDuff.Mode.SRC_ATOP );

            imageView = (ImageView)findViewById(R.id.imageViewInformationSecurity);
            imageView.setColorFilter(Color.parseColor(Style.getInstance(this).styleInformationIcons), PorterDuff.Mode.SRC_ATOP );

            imageView = (ImageView)findViewById(R.id.imageViewInformationService);
            imageView.setColorFilter(Color.parseColor(Style.getInstance(this).styleInformationIcons), PorterDuff.Mode.SRC_ATOP );

            textView = (TextView)findViewById(R.id.textViewInformationDataProtectionCaption);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsCaption));

            textView = (TextView)findViewById(R.id.textViewInformationDataProtectionText);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsText));

            textView = (TextView)findViewById(R.id.textViewInformationSecurityCaption);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsCaption));

            textView = (TextView)findViewById(R.id.textViewInformationSecurityText);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsText));

            textView = (TextView)findViewById(R.id.textViewInformationServiceCaption);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsCaption));

            textView = (TextView)findViewById(R.id.textViewInformationServiceText);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleInformationIconsText));

            textView = (TextView)findViewById(R.id.button_call);
            textView.setTextColor(Color.parseColor(Style.getInstance(this).styleButtonText));
            
            // The background is built in code so its fill and border colors can come from Style;
            // GradientDrawable takes the corner radius (5) and stroke width (2) in pixels.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(Style.getInstance(this).styleButtonBackground));
            drawable.setCornerRadius(5);
            drawable.setStroke(2, Color.parseColor(Style.getInstance(this).styleButtonBorder));
            textView.setBackgroundDrawable(drawable);
        }
	}

	@Override
	protected void onLeftMenuButtonClicked() {
		// Gives the left menu button the same effect as the system back key.
		onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_call) {
			// ACTION_DIAL only opens the dialer with the number filled in and needs no call
			// permission; the string is parsed as a full URI, so it must carry its scheme, as in
			// "tel:0123456789".
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(Style.getInstance(this).styleSupportHotline)));
		}
	}
}
