/*
 * Web view client that logs the URL of each navigation request before handing it to the default
 * WebViewClient handling, so logging is its only effect on loading.
 */
package app.listeners;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.logging.AppLog;

import hk.com.pelterel.mpsdk.activities.MPWebViewActivity;

public class LoggingWebViewClient extends WebViewClient {
    
    /**
     * The activity argument is neither stored nor used.
     */
    public LoggingWebViewClient(MPWebViewActivity activity) {
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // WebResourceRequest.getUrl() exists only from API 21, so the log line is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppLog.logDebug("WebViewActivity", "override loading url:" + request.getUrl()); // log all links
            
        }
        // Returns the base class result, so the URL is still loaded by this web view.
        return super.shouldOverrideUrlLoading(view, request);
    }
    
}
