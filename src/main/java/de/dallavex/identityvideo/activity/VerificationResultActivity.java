/*
 * Shows the outcome of an identity check as a success or failure text and image. When a redirect
 * URL is passed in, it also loads that page in a web view and hands the page's downloads to the
 * system download manager. Callers build the launch intent with getIntent, and onCreate reads its
 * two extras back. A URL containing "esign" swaps the confirm button for a refresh button that
 * reloads the page. Confirm and close both end the activity with RESULT_OK on success and
 * RESULT_CANCELED otherwise.
 */
package de.dallavex.identityvideo.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.dallavex.identityvideo.Style;
import de.dallavex.identityvideo.sdk.R;

public class VerificationResultActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private String redirectUrlApp;
    private boolean verificationResult;

    /**
     * The extra keys here must match the ones onCreate reads. A null or empty redirect URL leaves
     * the web view hidden.
     */
    public static Intent getIntent(Context context, final String redirectUrlApp, final boolean result) {
        final Intent intent = new Intent(context, VerificationResultActivity.class);
        intent.putExtra("REDIRECT_URL_APP", redirectUrlApp);
        intent.putExtra("VERIFICATION_RESULT", result);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because the framework
        // rejects feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verificationresult);

        final Intent intent = getIntent();
        redirectUrlApp = intent.getStringExtra("REDIRECT_URL_APP");
        // A missing extra reads as false, so the failure text and image are shown.
        verificationResult = intent.getBooleanExtra("VERIFICATION_RESULT", false);

        // Style tab bar
        FrameLayout tab = findViewById(R.id.tabbar);
        // Color.parseColor throws IllegalArgumentException if the style string is not a parsable
        // color.
        tab.setBackgroundColor(Color.parseColor(Style.getInstance(this).styleNavigationBarBackground));

        View finishRectangle = findViewById(R.id.button_confirm);
        View refresh = findViewById(R.id.button_refresh);
        // isESign needs a non-empty URL, which is the same condition that sets webView below, so
        // the refresh button is only visible when there is a page to reload.
        if (isESign(redirectUrlApp)) {
            finishRectangle.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        } else {
            finishRectangle.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
        }

        finishRectangle.setOnClickListener(this);
        refresh.setOnClickListener(this);
        findViewById(R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.toolbar_close).setOnClickListener(this);

        if (!TextUtils.isEmpty(redirectUrlApp)) {
            webView = findViewById(R.id.webview_result);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // A plain WebViewClient keeps link navigation inside this web view instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(redirectUrlApp);

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Each download is saved under the fixed name "PDF File" in the public
                    // Downloads folder, whatever its URL or MIME type.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "PDF File");
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            findViewById(R.id.webview_result).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.text_result)).setText(verificationResult ? R.string.identity_verificationresult_success : R.string.identity_verificationresult_failure);
        ((ImageView) findViewById(R.id.image)).setImageResource(verificationResult ? R.drawable.confirmation : R.drawable.confirmationfailed);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.button_confirm) {

            finishActivity();
        } else if (id == R.id.button_refresh) {
            // webView is non-null here only because this button is shown solely in the eSign case.
            webView.reload();
        } else if (id == R.id.toolbar_back) {
            onBackPressed();
        } else if (id == R.id.toolbar_close) {
            finishActivity();
        }
    }

    private void finishActivity() {
        if (verificationResult) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
    
    private boolean isESign(String redirectUrlApp){
       
       return !TextUtils.isEmpty(redirectUrlApp) && redirectUrlApp.contains("esign");
 
    }
}
