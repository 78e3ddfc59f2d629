/*
 * Builds the launch intent a host app sends, opens MPActivity with it through Robolectric and
 * reaches the JavaScript bridge the screen registered on its WebView. Robolectric's main looper
 * only runs when told to, so each step that posts work is followed by idle(). until() mixes short
 * sleeps with idle(), so work finished on other threads also gets its main-thread follow-up run.
 * reset() clears static SDK state that would otherwise carry from one test into the next.
 */
package hk.com.pelterel.mpsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.bridge.UserIdManager;
import app.miniapp.bridge.MiniAppJsInterface;

import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: open a mini app as a host does, reach its bridge as a page does, wait for scripts. */
public final class MiniApps {

    private MiniApps() {
    }

    /** Clears what the SDK keeps process-wide between mini apps, and the recorded scripts. */
    public static void reset() {
        RecordingWebView.scripts.clear();
        MPActivity.setCallback(null);
        UserIdManager.currentUserId = null;
        UserIdManager.mobileNumber = null;
        UserIdManager.travelCallback = null;
        MPPackageHelper.setIsCareDebug(false);
        MPPackageHelper.setIsMobileDebug(false);
        MPPackageHelper.setIsTravelDebug(false);
        MPConfig.setUserServiceUrl("");
    }

    /** The intent a host app sends: URL and mini-app id, then key/value pairs of other extras. */
    public static Intent intent(String url, String mpId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPActivity.class)
                .putExtra(MPConfig.MPSDKURL_KEY, url)
                .putExtra(MPConfig.MPID_KEY, mpId);
        // Extras are read in pairs; a trailing key with no value is ignored, so with three strings
        // only the first pair is put.
        for (int i = 0; i + 1 < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    public static ActivityController<MPActivity> open(String url, String mpId, String... extras) {
        ActivityController<MPActivity> controller = Robolectric.buildActivity(MPActivity.class, intent(url, mpId, extras)).setup();
        // Drains what the screen posted to the main looper during setup, so the caller starts from
        // a settled screen.
        idle();
        return controller;
    }

    /** The bridge the screen installed on its WebView, as the page's window.AndroidNativeAPI. */
    public static MiniAppJsInterface bridge(WebView webView) {
        // Gives null if nothing was registered under that name; the cast fails if an object of
        // another type was.
        return (MiniAppJsInterface) shadowOf(webView).getJavascriptInterface("AndroidNativeAPI");
    }

    public static MiniAppJsInterface bridge(MPActivity activity) {
        return bridge(activity.getWebView());
    }

    /** The page finishes loading, as a device's WebView reports it. */
    public static void finishLoading(WebView webView) {
        // Passes the last loaded URL, so the client is told the page it actually requested has
        // finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        idle();
    }

    public static void idle() {
        // Runs every task already due on the main looper; tasks posted later by other threads wait
        // for the next call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, for up to 5 seconds (work on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make the 5-second cap; on timeout the loop just returns, so callers
        // must check the outcome themselves.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Runs the main looper until a script starting with the prefix arrives. */
    public static List<String> await(String prefix) throws InterruptedException {
        // The calls are read twice, once as the stop condition and once for the result, so the
        // list returned may already hold matches that arrived in between.
        until(() -> !RecordingWebView.calls(prefix).isEmpty());
        return RecordingWebView.calls(prefix);
    }
}
