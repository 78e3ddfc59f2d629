/*
 * Connects WebView chrome events to the MPInterface host. New-window requests reuse the host's
 * WebView. File-chooser requests launch an activity, and the page's result callback is parked on
 * the host through setUploadMessage, which holds one pending callback at a time.
 */
package app.miniapp.bridge;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.logging.AppLog;
import hk.com.pelterel.mpsdk.MPInterface;

public final class MpChromeClient extends WebChromeClient {

    public final MPInterface mpInterface;

    public MpChromeClient(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, final Message resMsg) {
        AppLog.logDebug("MpChromeClient", "onCreateWindow: " + view.getUrl());
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resMsg.obj;
        transport.setWebView(mpInterface.getWebView());
        resMsg.sendToTarget();
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams params) {
        Log.e(mpInterface.getClass().getName(), "uploadMessage: " + mpInterface.getUploadMessage());
        // A still-pending callback from an earlier chooser is completed with null, so that request
        // ends before the new callback replaces it.
        if (mpInterface.getUploadMessage() != null) {
            mpInterface.getUploadMessage().onReceiveValue(null);
        }
        mpInterface.setUploadMessage(null);
        mpInterface.setUploadMessage(filePathCallback);
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = params.createIntent();
        } else {
            intent = null;
        }
        try {
            mpInterface.startActivityForResult(intent, 1006);
            AppLog.logDebug(mpInterface.getClass().getName(), "uploadMessage: " + mpInterface.getUploadMessage());
        } catch (ActivityNotFoundException e) {
            mpInterface.setUploadMessage(null);
            return false;
        }
        return true;
    }
}
