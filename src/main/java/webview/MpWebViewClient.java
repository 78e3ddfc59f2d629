/*
 * Web view client that tracks page-load state on the shared MPInterface and intercepts navigation.
 * Each navigation is first offered to WebViewHelper for external hand-off or the PDF viewer.
 * Navigations that pass through update the static pageFinished and skipNextFinish flags, so a
 * redirect that starts before the previous page finished suppresses one onPageFinished. When a
 * load completes at full progress, the interface is marked loaded, and a pending user-id
 * notification runs the uid script and may display a child from the activation string.
 */
package webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.utils.MPManager;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import utils.Logger;
import utils.StringUtils;

public final class MpWebViewClient extends WebViewClient {

    public final Object mpInterface;

    public MpWebViewClient(final MPInterface mpInterface) {
        super();
        this.mpInterface = mpInterface;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        String titleText = webView.getTitle();
        // The page's own title is only a fallback: it is applied when no title value is set yet,
        // the page title is non-empty, and the package check passes.
        if (!StringUtils.isNotEmpty(((MPInterface)this.mpInterface).getTitleValue()) && StringUtils.isNotEmpty(titleText) && MPPackageHelper.isPelterelCare((MPInterface)this.mpInterface)) {
            Logger.debug("l.g", "onPageFinished: " + titleText);
            ((MPInterface)this.mpInterface).setTitleText(titleText);
        }
        ((MPInterface)this.mpInterface).resetBackButton();
        // A finish counts only if no redirect flagged it and progress is 100. For example, a
        // navigation before the finish sets skipNextFinish, so the next callback takes the else
        // branch, clears the flag and leaves loaded false.
        if (!WebViewHelper.skipNextFinish && ((MPInterface)this.mpInterface).getWebView().getProgress() == 100) {
            WebViewHelper.pageFinished = true;
            Logger.debug("l.g", "  instance.setLoaded(" + ((MPInterface) this.mpInterface).isLoaded() + ");");
            ((MPInterface)this.mpInterface).setLoaded(true);
            // The uid notification is one-shot: the flag is cleared once the script is queued, so
            // later page finishes do not repeat it.
            if (((MPInterface)this.mpInterface).isNeedNotifyUserIdReady()) {
                MPInterface mpInterface = (MPInterface)this.mpInterface;
                if (mpInterface.getMpJavascriptInterface() != null) {
                    JsBridge bridge = mpInterface.getMpJavascriptInterface();
                    // The uid is concatenated unquoted, so a uid of 42 produces the script
                    // onUidInitialised(42).
                    bridge.runScript("onUidInitialised(" + bridge.getUid() + ")");
                }
                mpInterface.setNeedNotifyUserIdReady(false);
                String childJson = mpInterface.getActivationString();
                Logger.info("i.y", "childActivationString: " + childJson);
                // A child is displayed only when the activation string is non-empty.
                if (StringUtils.isNotEmpty(childJson)) {
                    Logger.info("i.y", "============== " + mpInterface.getUserId_2());
                    MPManager.displayChildWithJson(childJson, mpInterface);
                }
            }
        } else {
            WebViewHelper.skipNextFinish = false;
        }
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        ((MPInterface)this.mpInterface).setLoaded(false);
        ((MPInterface)this.mpInterface).resetBackButton();
        // Cleared at every start so a navigation arriving before the finish can be recognised as
        // interrupting a load.
        WebViewHelper.pageFinished = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        ((MPInterface)this.mpInterface).setLoaded(false);
        // External hand-off is tried before the PDF viewer, and either one consumes the URL by
        // returning true, so the WebView never loads it itself.
        if (WebViewHelper.handleThirdPartyUrl((MPInterface)this.mpInterface, url)) {
            return true;
        } else if (WebViewHelper.loadPdfViewer(view, url)) {
            return true;
        } else {
            // A navigation before the current page finished is treated as a redirect, so the next
            // onPageFinished is ignored.
            if (!WebViewHelper.pageFinished) {
                WebViewHelper.skipNextFinish = true;
            }

            WebViewHelper.pageFinished = false;
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        ((MPInterface)this.mpInterface).setLoaded(false);
        // The external, PDF and flag handling below runs only from API 21; otherwise only loaded
        // is cleared before the default handling.
        if (Build.VERSION.SDK_INT >= 21) {
            String url = request.getUrl().toString();
            Logger.debug("l.g", "url: " + url);
            // Unlike the string overload, external hand-off applies only to main-frame requests;
            // subframe navigations still reach the PDF check and the flag updates.
            if (request.isForMainFrame() && WebViewHelper.handleThirdPartyUrl((MPInterface)this.mpInterface, url)) {
                return true;
            }

            if (WebViewHelper.loadPdfViewer(view, url)) {
                return true;
            }

            if (!WebViewHelper.pageFinished) {
                WebViewHelper.skipNextFinish = true;
            }

            WebViewHelper.pageFinished = false;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }
}
