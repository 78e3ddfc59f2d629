/*
 * Hosts a full-screen WebView that loads the URL passed in the launching intent and hands
 * file-chooser results back to the web page. onCreate reads the URL extra, chooses between the
 * action-bar custom title view and an in-layout header, wires the close button, configures the
 * WebView, and then either restores saved state or loads the URL. onSaveInstanceState and the
 * restore branch of onCreate together keep the page across recreation. onActivityResult completes
 * the callback stored in filePathsCallback by whatever launched the chooser.
 */
package hk.com.pelterel.mpsdk.activities;

import app.listeners.FinishClickListener;
import app.listeners.LoggingWebViewClient;
import app.listeners.WebViewChromeClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import hk.com.pelterel.mpsdk.R;

import app.logging.AppLog;

public class MPWebViewActivity extends AppCompatActivity {


    /**
     * Pending file-chooser callback. It is reset to null after one delivery, so a second result
     * for request code 1006 is ignored instead of reaching a callback already answered.
     */
    public ValueCallback filePathsCallback = null;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the web page's file chooser
        if (requestCode == 1006) {

            if (null != filePathsCallback) {
                // Starts as an empty array, so below Lollipop the page receives "no files" rather
                // than a parsed result.
                Uri[] uris = new Uri[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // parseResult may return null, for example when the chooser is cancelled,
                    // which is why the log line below checks for null.
                    uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                }
                if (uris != null) AppLog.logDebug("MPActivity", "Result: " + uris.length);
                filePathsCallback.onReceiveValue(uris);
                filePathsCallback = null;
            }

        }
    }

    public WebView webView;
    public ImageView closeButton, backButton;
    public Toolbar toolbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String url = null;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            url = bundle.getString("MPSDKURL_KEY");
        }


        // The URL is only logged here, not validated: a missing or empty URL still reaches loadUrl
        // further down.
        if (url != null && !"".equals(url)) {
            AppLog.logDebug("MPActivity", "url extra: " + url);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp_web_view);

        // findViewById
        ConstraintLayout activitySurface = findViewById(R.id.mpActivity);
        webView = findViewById(R.id.mpWebView);

        // action bar control
        ActionBar supportActionBar = getSupportActionBar();
        AppLog.logDebug("MPActivity", "action bar is null?: " + (supportActionBar == null));
        if (supportActionBar != null) {
            AppLog.logDebug("MPActivity", "action bar is showing?: " + supportActionBar.isShowing());

            // Keeping only DISPLAY_SHOW_CUSTOM hides the default title and home icon, so only
            // mp_title_bar shows.
            supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            supportActionBar.setCustomView(R.layout.mp_title_bar);
            // Looked up only after setCustomView, because the title bar exists only once that
            // layout has been inflated into the action bar.
            toolbar = findViewById(R.id.mpTitleBar);

            if (toolbar != null) {

                // remove toolbar extra padding
                if (toolbar.getParent() instanceof Toolbar) {
                    ((Toolbar) toolbar.getParent()).setContentInsetsAbsolute(0, 0);
                }

            }

            TextView titleTV = findViewById(R.id.titleTV);
            closeButton = findViewById(R.id.closeButtonIV);
            backButton = findViewById(R.id.backButtonIV);
        } else {
            // Without an action bar, the header built into the activity layout is shown instead.
            // Both branches set the same two button fields, so the code after the if/else works
            // either way.
            LinearLayout headerC = findViewById(R.id.topBarC);
            headerC.setVisibility(View.VISIBLE);

            TextView titleTV = findViewById(R.id.titleTVc);

            closeButton = findViewById(R.id.closeButtonIVc);

            backButton = findViewById(R.id.backButtonIVc);
        }

        // The back button is hidden whichever header is in use.
        backButton.setVisibility(View.INVISIBLE);

        FinishClickListener closeClickListener = new FinishClickListener(this);
        closeButton.setOnClickListener(closeClickListener);

        // webview settings
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // On API 21 and later the true set below replaces this false, so a user gesture is
        // required there.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Remote debugging of web contents follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
                (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webView.setWebChromeClient(new WebViewChromeClient(this));

        webView.setWebViewClient(new LoggingWebViewClient(this));


        // After recreation, such as a rotation, the saved history and page are restored instead of
        // reloading the original URL.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate; without it a recreated activity would start again
        // from the intent URL.
        webView.saveState(outState);
    }

}
