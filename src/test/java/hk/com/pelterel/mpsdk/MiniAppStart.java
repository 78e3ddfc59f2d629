/*
 * Runs one mini app end to end under Robolectric. It starts a UserService and gives MPConfig the
 * value its start() returns as the user-service URL. It then builds MPActivity from an intent
 * whose extras come from system properties, or from defaults when a property is absent. Next it
 * reports the page as loaded, waits for the user id sync and drives the bridge, then prints what
 * the screen ended up with. The MiniApps helpers pump the main looper, and RecordingWebView keeps
 * every script sent to the page so they can all be printed at the end.
 */
package hk.com.pelterel.mpsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import app.bridge.UserIdManager;
import app.miniapp.bridge.MiniAppJsInterface;

import com.fendeno.MainApplication;

import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.model.MPConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import userservice.UserService;

/**
 * The start: Android (Robolectric) creates MainApplication from the manifest, then a host opens
 * MPActivity with the mini app's extras from the command line (-Dmp.url=..., see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MiniAppStart {

    @Test
    public void start() throws Exception {
        UserService userService = new UserService();
        // Set before the try block, so the finally below only ever stops a service whose start()
        // returned.
        MPConfig.setUserServiceUrl(userService.start());
        try {
            // Each -Dmp.* property overrides one extra; with none given, the defaults shown here
            // are used, so the test runs without arguments.
            Intent intent = MiniApps.intent(System.getProperty("mp.url", "https://example.org/mini-app/index.html"),
                    System.getProperty("mp.id", "demo"),
                    MPConfig.MPTITLE_KEY, System.getProperty("mp.title", "Demo Mini App"),
                    MPConfig.MPLANGUAGE_KEY, System.getProperty("mp.language", "en"),
                    MPConfig.MPUSER_KEY, System.getProperty("mp.user", "85291234567"),
                    MPConfig.MPTOKEN_KEY, System.getProperty("mp.token", "token"));
            // setup() runs create, start, postCreate, resume and visible, so the WebView exists
            // and has been given its first URL.
            MPActivity activity = Robolectric.buildActivity(MPActivity.class, intent).setup().get();
            WebView webView = activity.getWebView();
            // Robolectric never finishes a page on its own; this calls the client's onPageFinished
            // and drains the looper, so the screen behaves as if loaded.
            MiniApps.finishLoading(webView);
            // The user id sync runs on its own thread; give its answer time to arrive, then the page
            // asks the bridge for the user's identity.
            MiniApps.until(() -> UserIdManager.mobileNumber != null);
            MiniAppJsInterface bridge = MiniApps.bridge(webView);
            bridge.getUserInfo();
            // The page's call and the callback awaited below use the names as they stand; await
            // polls for about 5 seconds and does not fail on timeout.
            bridge.getyQz5uN6624joumgG3DPXKg();
            MiniApps.await("onyQz5uN6624joumgG3DPXKgReturn(");
            System.out.println("App: " + MainApplication.getAppInstance().getPackageName());
            System.out.println("Loaded: " + shadowOf(webView).getLastLoadedUrl());
            System.out.println("User agent: " + webView.getSettings().getUserAgentString());
            // Index 1 of getCompoundDrawables is the top drawable, so a non-null value means an
            // image sits above the title text.
            System.out.println("Title bar: \"" + activity.fragment.titleTextView.getText() + "\""
                    + (activity.fragment.titleTextView.getCompoundDrawables()[1] != null ? " with the logo" : ""));
            // Printed in the order the WebView received them, including any sent while the page
            // was loading.
            for (String script : RecordingWebView.scripts)
                System.out.println("Script: " + script);
        } finally {
            userService.stop();
        }
    }
}
