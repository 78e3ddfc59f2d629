/*
 * Static helpers that configure the app's WebView and decide how navigations are handled.
 * setupWebView applies the settings and installs the chrome client, the view client and a new
 * JsBridge. That bridge must exist before the clients' callbacks call getMpJavascriptInterface.
 * The two static flags are shared by every MpWebViewClient and are the only link between its
 * start, override and finish callbacks. The navigation checks return true when they have taken
 * over a URL.
 */
package webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPPackageInfo;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import utils.Logger;
import utils.StringUtils;

import java.util.Objects;

public abstract class WebViewHelper {

    /**
     * Set true by a counted finish and false on a start or a pass-through navigation; read to
     * decide whether a navigation interrupted loading.
     */
    public static boolean pageFinished = true;

    /**
     * When true, the next onPageFinished is ignored and the flag is reset. It starts true, so the
     * first finish after startup is skipped.
     */
    public static boolean skipNextFinish = true;

    // Opens PDF links through an embedded online viewer
    public static boolean loadPdfViewer(final WebView webView, final String url) {
        String pdfUrl = url;
        // Matches only a non-empty URL ending exactly in .pdf (case-sensitive, so a query string
        // after it fails) with a WebView present; the prefix checks stop an already-wrapped viewer
        // URL from being wrapped again when it comes back through navigation.
        if (StringUtils.isNotEmpty(url) && url.endsWith(".pdf") && webView != null && !url.startsWith("https://docs.google.com/gview?embedded=true&url=") && !url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=")) {
            // The original address is encoded and appended as the viewer's url parameter, and
            // returning true tells the caller the navigation was replaced.
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + StringUtils.urlEncode(pdfUrl));
            return true;
        }
        return false;
    }

    // Hands non-http schemes and known social hosts to the bridge instead of the WebView
    public static boolean handleThirdPartyUrl(final MPInterface mpInterface, final String url) {
        Logger.debug("l.g", "detectNLoadThirdPartyApp: " + url);
        String scheme, host;
        if (StringUtils.isNotEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                scheme = uri.getScheme();
                host = uri.getHost();
                Logger.debug("l.g", "detectNLoadThirdPartyApp scheme: " + scheme + "host: " + host);
                if (StringUtils.isNotEmpty(scheme) && StringUtils.isNotEmpty(host)) {
                    // contains lets every scheme with http in it pass. An ordinary web page
                    // returns false and loads in the WebView, while a URL on one of the listed
                    // hosts falls through to external opening.
                    if ((scheme.contains("http") || scheme.contains("https")) && !host.equalsIgnoreCase("www.facebook.com") && !host.equalsIgnoreCase("api.whatsapp.com") && !host.equalsIgnoreCase("t.me") && !host.equalsIgnoreCase("twitter.com") && !host.equalsIgnoreCase("line.me") && !host.equalsIgnoreCase("www.instagram.com")) {
                        return false;
                    }

                    // Relies on setupWebView having installed the bridge, since
                    // getMpJavascriptInterface is dereferenced directly.
                    mpInterface.getMpJavascriptInterface().urlHandler.openExternal(url);
                    return true;
                }

                // Reached when the host is empty, e.g. tel:123 has a scheme but no host and is
                // handed off; a URL with no scheme returns false.
                if (StringUtils.isNotEmpty(scheme)) {
                    mpInterface.getMpJavascriptInterface().urlHandler.openExternal(url);
                    return true;
                }
            }
        }

        return false;
    }

    public static void setupWebView(final MPInterface mpInterface) {
        WebView webView = mpInterface.getWebView();
        int version = Build.VERSION.SDK_INT;
        boolean isHasNetworkConnection = false;
        // requireNonNull throws when there is no activity. Connectivity is sampled only once here,
        // so the cache mode below does not follow later network changes.
        ConnectivityManager cm = (ConnectivityManager) ((Context) Objects.requireNonNull(mpInterface.getActivity())).getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            isHasNetworkConnection = true;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Online, loads bypass the cache; offline, pages are served only from the cache, so pages
        // never cached cannot be fetched.
        webSettings.setCacheMode(isHasNetworkConnection ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_CACHE_ONLY);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // From API 21 the gesture requirement is turned back on and mixed content is blocked;
        // older versions keep the earlier gesture setting.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(false);
        // Only on API 19 is the view switched to layer type 1, the software layer.
        if (version == 19) {
            webView.setLayerType(0x1, null);
        }

        // Remote debugging of page contents is on only when isUAT returns true.
        WebView.setWebContentsDebuggingEnabled(mpInterface.isUAT());
        webView.setWebChromeClient(new MpWebChromeClient(mpInterface));
        webView.setWebViewClient(new MpWebViewClient(mpInterface));
        // The bridge is stored on the interface before registration, and this same instance is
        // exposed to page script as AndroidNativeAPI and read back by the clients and helpers.
        mpInterface.setMpJavascriptInterface(new JsBridge(mpInterface));
        webView.addJavascriptInterface(mpInterface.getMpJavascriptInterface(),
                "AndroidNativeAPI");
    }

    /**
     * Prefixes the existing user agent with the app name, a fixed MiniApp marker and a version
     * segment. For example, an app named Foo gives Foo/MiniApp/.../Android/ followed by the old
     * string. Nothing changes when there is no package info or the name is empty.
     */
    public static void appendUserAgent(final Context context, final WebSettings webSettings) {
        MPPackageInfo packageInfo = MPPackageHelper.getAppPackageInfo(context);
        if (packageInfo != null && StringUtils.isNotEmpty(packageInfo.getName())) {
            String currentUserAgent = webSettings.getUserAgentString();
            String userAgent = packageInfo.getName() + "/MiniApp/1.4.4/Android/" + currentUserAgent;
            Logger.debug("User Agent", userAgent);
            webSettings.setUserAgentString(userAgent);
        }
    }
}
