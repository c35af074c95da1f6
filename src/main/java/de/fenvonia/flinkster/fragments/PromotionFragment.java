/*
 * Shows a promotional web page as a modal, title-less dialog, at most once per configured interval
 * and only inside a configured time window. newInstance stores the PromotionConfig in the fragment
 * arguments. showIfAllowed reads that config back, compares the interval with a timestamp kept in
 * SharedPreferences under the config's key name, then shows the dialog and records the current
 * time. onCreateView loads the config's URL in a WebView with JavaScript enabled and sends every
 * link the user follows to an external viewer; the close button is the only way out.
 */
package de.fenvonia.flinkster.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.config.PromotionConfig;
import de.fenvonia.multicity.R;

public class PromotionFragment extends DialogFragment {
    private static String ARG = "ARG";

    /**
     * The config travels as a parcelable argument so it survives re-creation of the dialog;
     * showIfAllowed and onCreateView both depend on it being set here.
     */
    public static PromotionFragment newInstance(PromotionConfig config) {
        PromotionFragment dialog = new PromotionFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(ARG, config);
        dialog.setArguments(extras);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retrieve config parameters
        PromotionConfig config = getArguments().getParcelable(ARG);

        // Inflate the view
        View rootView = inflater.inflate(R.layout.dialog_promotion, container, false);

        // Makes the dialog modal
        this.getDialog().setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting above and the back-key listener below, this
        // leaves the close button as the way to dismiss the dialog.
        this.setCancelable(false);
        // A transparent window background lets the inflated layout define what is visible around
        // the content.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window features have to be requested before the dialog's content is set, which the
        // DialogFragment does after this method returns.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // This blocks the back button when the dialog is opened
        this.getDialog().setOnKeyListener(
                new Dialog.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Returning true consumes both the down and the up event of the back key;
                        // any other key returns false and is handled normally.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }

                        return false;
                    }
                });

        // Setup up the WebView of the Dialog
        final WebView webView = (WebView) rootView.findViewById(R.id.dialog_reward_me_webview);
        webView.loadUrl(config.getUrl());

        // In case of interaction with links, we open the link in the web-browser
        webView.setWebViewClient(new WebViewClient() {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url)
           {
               // Returning true below keeps the WebView from loading the link itself; instead the
               // URL goes to whichever app handles ACTION_VIEW for it.
               Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               // The activity is started from the application context rather than from an
               // Activity, and such a start requires the new-task flag.
               i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               FlinksterAPIApplication.instance.startActivity(i);

               return true;
           }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);

        ImageView close_btn = (ImageView) rootView.findViewById(R.id.dialog_reward_me_close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the dismissal go ahead even if the host's state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }

    public void showIfAllowed(SharedPreferences preferences, FragmentManager fragmentManager) {

        PromotionConfig config = getArguments().getParcelable(ARG);
        String lastDisplayKeyName = config.getLastDisplayKeyName();

        // The timestamp is written right after show is called, so a later call within the interval
        // is refused.
        if (shouldBeShown(config, preferences, lastDisplayKeyName)) {
            this.show(fragmentManager, null);
            SharedPreferences.Editor editor = preferences.edit();
            long now = System.currentTimeMillis();
            editor.putLong(lastDisplayKeyName, now);
            // apply writes the preference asynchronously, but the in-memory value is visible to
            // the next read straight away.
            editor.apply();
        }

    }

    private boolean shouldBeShown(PromotionConfig config, SharedPreferences preferences, String lastDisplayKeyName) {
        return timeFrequencyOK(config, preferences, lastDisplayKeyName) && isInTimeFrame(config);
    }

    private boolean timeFrequencyOK(PromotionConfig config, SharedPreferences preferences, String lastDisplayKeyName) {

        long now = System.currentTimeMillis();
        // A key that was never written yields 0, so the first check passes. For example, with an
        // interval of 86,400,000 ms and a stored time of 1,000,000 ms, the dialog may show again
        // from 87,400,000 ms on.
        long lastTime = preferences.getLong(lastDisplayKeyName, 0);
        long timeFrequencyInMs = config.getTimeFrequencyInMS();

        return lastTime + timeFrequencyInMs <= now;
    }

    private boolean isInTimeFrame(PromotionConfig config) {
        long now = System.currentTimeMillis();
        // Both ends of the window are inclusive, so a current time equal to first or second still
        // counts as inside.
        return now >= config.getTimeFrame().first && now <= config.getTimeFrame().second;
    }
}
