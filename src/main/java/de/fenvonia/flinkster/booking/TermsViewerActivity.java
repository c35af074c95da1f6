/*
 * Loads the page at the address in the url_terms string resource into a WebView, with an up button
 * in the action bar.
 */
package de.fenvonia.flinkster.booking;

import android.os.Bundle;
import android.webkit.WebView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.multicity.R;

/**
 * Shows the terms of use.
 */
public class TermsViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getString(R.string.url_terms));
    }
}
