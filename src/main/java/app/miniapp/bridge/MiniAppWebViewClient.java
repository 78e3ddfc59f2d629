/*
 * Tracks page load state for the mini app WebView and routes some navigations elsewhere. Starting
 * a page clears the host's loaded state. A finished page counts as loaded only when no redirect is
 * pending and progress is 100, and only then is the user-id-ready notification sent. URL overrides
 * first offer the URL to a third-party app or the PDF viewer. A navigation that starts before the
 * current page finished is marked as a redirect. The static loadingFinished and redirect flags on
 * WebViewSetup carry this state across callbacks.
 */
package app.miniapp.bridge;

import app.logging.AppLog;
import app.bridge.UserIdManager;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

public final class MiniAppWebViewClient extends WebViewClient {
    public final MPInterface mpInterface;

    public MiniAppWebViewClient(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        AppLog.logDebug("MiniAppWebViewClient", "onPageStarted ");
        this.mpInterface.setLoaded(false);
        this.mpInterface.resetBackButton();
        WebViewSetup.setLoadingFinished(false);
        super.onPageStarted(view, url, bitmap);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppLog.logDebug("MiniAppWebViewClient", "onPageFinished ");
        String mpTitleText = view.getTitle();
        // The page title is used only when the host has no title yet, the page has a title, and
        // the host passes the MPPackageHelper package check.
        if (!AppLog.hasText(this.mpInterface.getTitleValue()) && AppLog.hasText(mpTitleText) && MPPackageHelper.isPelterelCare(this.mpInterface)) {
            AppLog.logDebug("MiniAppWebViewClient", "onPageFinished: " + mpTitleText);
            this.mpInterface.setTitleText(mpTitleText);
        }
        this.mpInterface.resetBackButton();
        // Example: page A starts, then a navigation to B arrives before A finished, which sets
        // redirect. A's finish then takes the else path, clears redirect and leaves loaded false.
        // B's finish sees no redirect and progress 100, and marks loading complete.
        if (!WebViewSetup.redirect && this.mpInterface.getWebView().getProgress() == 100) {
            WebViewSetup.setLoadingFinished(true);
            AppLog.logDebug("MiniAppWebViewClient", "  instance.setLoaded(" + this.mpInterface.isLoaded() + ");");
            this.mpInterface.setLoaded(true);
            // The user-id notification waits until the page is fully loaded and the host asks for
            // it.
            if (this.mpInterface.isNeedNotifyUserIdReady()) {
                AppLog.logDebug("MiniAppWebViewClient", "onUserIdInitialised");
                UserIdManager.notifyUserIdReady(this.mpInterface);
                return;
            }
            return;
        }
        WebViewSetup.setRedirect(false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AppLog.logDebug("MiniAppWebViewClient", "shouldOverrideUrlLoading request");
        this.mpInterface.setLoaded(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            AppLog.logDebug("MiniAppWebViewClient", "url: " + url);
            // Only main-frame navigations are offered to a third-party app, while the PDF check
            // applies to every frame.
            if (request.isForMainFrame() && WebViewSetup.openThirdPartyApp(url, this.mpInterface)) {
                return true;
            }
            if (WebViewSetup.loadPdfViewer(view, url)) {
                return true;
            }
            // a navigation before the previous page finished loading counts as a redirect
            if (!WebViewSetup.loadingFinished) {
                WebViewSetup.setRedirect(true);
            }
            // Loading is marked unfinished until onPageFinished confirms the new page.
            WebViewSetup.setLoadingFinished(false);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.logDebug("MiniAppWebViewClient", "shouldOverrideUrlLoading url");
        this.mpInterface.setLoaded(false);
        if (WebViewSetup.openThirdPartyApp(url, this.mpInterface)) {
            return true;
        }
        if (WebViewSetup.loadPdfViewer(view, url)) {
            return true;
        }
        if (!WebViewSetup.loadingFinished) {
            WebViewSetup.setRedirect(true);
        }
        WebViewSetup.setLoadingFinished(false);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
