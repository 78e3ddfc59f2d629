/*
 * Chrome client for MPWebViewActivity that handles two page requests: file choosing and opening
 * new windows. For file inputs it keeps the web view's callback in the activity's shared
 * filePathsCallback field and launches the system chooser with request code 1006. For window.open
 * style requests it builds and configures a new WebView, hands it back to the opener through the
 * WebViewTransport message, and then opens each URL that window navigates to in a new
 * MPWebViewActivity.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.activities.MPWebViewActivity;

public class WebViewChromeClient extends WebChromeClient {
    
    public final MPWebViewActivity activity;
    
    public WebViewChromeClient(MPWebViewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        
        // An earlier chooser callback that is still pending gets null first, which the web view
        // treats as a cancelled selection, so no file request is left unanswered.
        if (activity.filePathsCallback != null) {
            activity.filePathsCallback.onReceiveValue(null);
        }
        activity.filePathsCallback = null;
        // This field is shared with the activity; whatever code receives the chooser result must
        // take the callback from here.
        activity.filePathsCallback = filePathCallback;
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = fileChooserParams.createIntent();
        }
        try {
            activity.startActivityForResult(intent, 1006);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the chooser intent, the stored callback is cleared and false
            // is returned, so the web view does not wait on a callback that will never be called.
            activity.filePathsCallback = null;
            return false;
        }
        return true;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean userGesture, Message resultMsg) {
        
        // The popup web view is created with the activity as its context and is not added to any
        // layout here.
        final WebView webView = new WebView(activity);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        // This is set to false first and then to true from API 21 on, so on Lollipop and later
        // media playback still needs a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(true);
        
 
        // The opener sends a WebViewTransport in resultMsg.obj; setting the new view on it and
        // sending the message makes that view the content of the new window.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();
        
        // The client is set after the transport message is sent, so every URL the popup window
        // tries to load passes through the override below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                // The URL is loaded in the popup and also opened in a new MPWebViewActivity, which
                // receives it under the key "MPSDKURL_KEY".
                v.loadUrl(url);
                
                AppLog.logDebug("WebView open:", " url: " + url);

                // open the requested url in a new web view activity
                Intent intent = new Intent(activity, MPWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MPSDKURL_KEY", url);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                return super.shouldOverrideUrlLoading(v, url);
            }
        });
        // Returning true tells the web view that a new window was created and supplied through
        // resultMsg.
        return true;
    }
}
