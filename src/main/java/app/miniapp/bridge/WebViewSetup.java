/*
 * Prepares the host's WebView for a mini-app and decides, per URL, whether a link leaves the
 * WebView. configureWebView applies settings, then installs the chrome client, a web view client
 * and a JavaScript bridge on the host. openThirdPartyApp later reads that bridge's controller, so
 * configureWebView must run first. The static flags and webViewClient are process-wide state
 * shared by all callers.
 */
package app.miniapp.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.logging.AppLog;
import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPPackageInfo;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.util.Objects;

public class WebViewSetup {

    /**
     * Both flags start true. The setters assign and return the new value, so a caller can set and
     * test a flag in one expression.
     */
    public static boolean loadingFinished = true, redirect = true;

    /**
     * If this is assigned before configureWebView runs, it is installed instead of a new
     * MiniAppWebViewClient.
     */
    public static WebViewClient webViewClient;

    public static boolean setLoadingFinished(boolean loadingFinished) {
        return WebViewSetup.loadingFinished = loadingFinished;
    }

    public static boolean setRedirect(boolean redirect) {
        return WebViewSetup.redirect = redirect;
    }

    /**
     * Prefixes the current agent string. For example, the name Shop gives
     * Shop/MiniApp/SDK_VERSION/Android/old-agent. Nothing changes when the package info is missing
     * or its name is empty.
     */
    public static void applyUserAgent(Context context, WebSettings webSettings) {
        MPPackageInfo mpPackageInfo = MPPackageHelper.getAppPackageInfo(context);
        if (mpPackageInfo != null && AppLog.hasText(mpPackageInfo.getName())) {
            String userAgent = webSettings.getUserAgentString();
            userAgent = mpPackageInfo.getName() + "/MiniApp/" + MPConfig.SDK_VERSION + "/" + "Android" + "/" + userAgent;
            AppLog.logDebug("User Agent", userAgent);
            webSettings.setUserAgentString(userAgent);
        }
    }

    public static boolean openThirdPartyApp(String url, MPInterface mpInterface) {
        AppLog.logDebug("WebViewSetup", "detectNLoadThirdPartyApp: " + url);
        if (!AppLog.hasText(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Non-web schemes, and web links to the listed social hosts, are handed to the native side
        boolean openExternally = AppLog.hasText(scheme) && AppLog.hasText(host)
                ? (!scheme.contains("http") && !scheme.contains("https"))
                || (host.equalsIgnoreCase("www.facebook.com")
                || host.equalsIgnoreCase("api.whatsapp.com")
                || host.equalsIgnoreCase("t.me")
                || host.equalsIgnoreCase("twitter.com")
                || host.equalsIgnoreCase("line.me")
                || host.equalsIgnoreCase("www.instagram.com"))
                : AppLog.hasText(scheme);
        if (openExternally) {
            mpInterface.getMpJavascriptInterface().controller.openUrl(url);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Loads a .pdf URL inside an embedded online viewer URL, with the original encoded as its
     * query value, and returns true only then. URLs already carrying either viewer prefix are
     * skipped, so a wrapped URL, which can itself end in .pdf, is not wrapped again.
     */
    public static boolean loadPdfViewer(WebView webView, String url) {
        boolean isPdf = AppLog.hasText(url) && url.endsWith(".pdf")
                && (webView != null)
                && !url.startsWith("https://docs.google.com/gview?embedded=true&url=")
                && !url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=");
        if (isPdf) {
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + AppLog.urlEncode(url));
        }
        return isPdf;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void configureWebView(MPInterface mpInterface) {
        WebView webView = mpInterface.getWebView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull throws if the host has no activity. An active network selects
            // LOAD_NO_CACHE; otherwise pages are served only from the cache.
            boolean isOnline = ((ConnectivityManager) Objects.requireNonNull(mpInterface.getActivity())
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setCacheMode(isOnline ? android.webkit.WebSettings.LOAD_NO_CACHE : android.webkit.WebSettings.LOAD_CACHE_ONLY);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // From Lollipop on, the gesture requirement set just above is switched back to true,
            // so the false value holds only on KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMediaPlaybackRequiresUserGesture(true);
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webSettings.setNeedInitialFocus(true);
            webSettings.setSaveFormData(true);
            webSettings.setSupportMultipleWindows(false);
        }
        // Software rendering applies only on exactly KitKat, unlike the at-least checks around it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(mpInterface.isUAT()); // devTool
        }
        webView.setWebChromeClient(new MpChromeClient(mpInterface));
        webView.setWebViewClient(webViewClient != null ? webViewClient : new MiniAppWebViewClient(mpInterface));
        // The bridge is stored on the host first because addJavascriptInterface reads it back from
        // there. Pages reach it as the global AndroidNativeAPI.
        mpInterface.setMpJavascriptInterface(new MiniAppJsInterface(mpInterface));
        webView.addJavascriptInterface(mpInterface.getMpJavascriptInterface(), "AndroidNativeAPI");
    }
}
