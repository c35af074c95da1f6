/*
 * Shows a screen whose web view loads the URL passed in the launching intent, with the action
 * bar's up arrow enabled.
 */
package de.fenvonia.flinkster.main;

import android.os.Bundle;
import android.webkit.WebView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.multicity.R;

/**
 * Shows the web page whose URL comes in the extra "arg.url".
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold a WebView with the id web_view for the lookup and cast below to
        // work.
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("arg.url"));
    }
}
