/*
 * Chrome client that sends WebView window-creation and file-chooser requests back into the shared
 * MPInterface. New windows are folded into the existing WebView. File picks start an activity for
 * result with request code 1006, and the pending callback is stored on the interface so the result
 * handler can complete it.
 */
package webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.pelterel.mpsdk.MPInterface;

import utils.Logger;

public final class MpWebChromeClient extends WebChromeClient {

    /**
     * Held as Object and cast to MPInterface at each use; the constructor only ever stores an
     * MPInterface.
     */
    public final Object mpInterface;

    public MpWebChromeClient(final MPInterface mpInterface) {
        super();
        this.mpInterface = mpInterface;
    }

    @Override
    public final boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message message) {
        String url = view.getUrl();
        Logger.debug("l.g", "onCreateWindow: " + url);
        ((WebView.WebViewTransport)message.obj).setWebView(((MPInterface)this.mpInterface).getWebView());
        message.sendToTarget();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        Log.e(this.mpInterface.getClass().getName(), "uploadMessage: " + ((MPInterface)this.mpInterface).getUploadMessage());
        // A callback left over from an earlier chooser is completed with null first, so that
        // earlier page request is not left waiting once the new callback replaces it.
        if (((MPInterface)this.mpInterface).getUploadMessage() != null) {
            ((MPInterface)this.mpInterface).getUploadMessage().onReceiveValue(null);
        }
        ((MPInterface)this.mpInterface).setUploadMessage(null);
        ((MPInterface)this.mpInterface).setUploadMessage(filePathCallback);
        Intent intent = null;
        // createIntent is only available from API 21, so the intent is built only there.
        if (Build.VERSION.SDK_INT >= 21) {
            intent = fileChooserParams.createIntent();
        }

        try {
            ((MPInterface)this.mpInterface).startActivityForResult(intent, 1006);
            Logger.debug(this.mpInterface.getClass().getName(), "uploadMessage: " + ((MPInterface)this.mpInterface).getUploadMessage());
            return true;
        } catch (ActivityNotFoundException ignored) {
            ((MPInterface)this.mpInterface).setUploadMessage(null);
            // When no activity can handle the intent, the stored callback is cleared and false
            // tells WebView that no chooser was shown.
            return false;
        }
    }
}
