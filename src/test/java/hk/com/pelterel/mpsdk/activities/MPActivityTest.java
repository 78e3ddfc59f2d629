/*
 * Drives MPActivity as a host and a page would: it opens the screen with extras, then calls the
 * bridge and the WebView client directly. Each test checks the views, the navigation counts on the
 * WebView shadow or the scripts sent back. LoadedWebView gives every page a title, so title
 * handling after a load can be tested. reset() runs both before and after each test. It clears
 * static SDK state and sets WebViewSetup's static loading and redirect flags back to true, so a
 * load driven in one test cannot affect the next.
 */
package hk.com.pelterel.mpsdk.activities;

import static hk.com.pelterel.mpsdk.MiniApps.bridge;
import static hk.com.pelterel.mpsdk.MiniApps.idle;
import static hk.com.pelterel.mpsdk.MiniApps.open;
import static hk.com.pelterel.mpsdk.RecordingWebView.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.miniapp.bridge.MiniAppJsInterface;
import app.miniapp.bridge.WebViewSetup;

import hk.com.pelterel.mpsdk.MiniApps;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.RecordingWebView;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPUIRequest;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every WebView created in these tests uses LoadedWebView, which keeps the script recording of
 * RecordingWebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MPActivityTest.LoadedWebView.class)
public class MPActivityTest {

    /** A device's WebView: a finished page has its own title. */
    @Implements(WebView.class)
    public static class LoadedWebView extends RecordingWebView {
        @Implementation
        @Override
        protected String getTitle() {
            // The same title for every page, longer than 15 characters, so the shortening in the
            // care build shows.
            return "Care Services Portal";
        }
    }

    static final String URL = "https://example.org/app/index.html";
    static final String NEXT = "https://example.org/app/next.html";
    /**
     * 20 characters long, so a shortened title keeps the first 15 and adds "...", giving "Hello
     * Mini App ...".
     */
    static final String TITLE = "Hello Mini App World";

    @Before
    @After
    public void reset() {
        MiniApps.reset();
        WebViewSetup.setLoadingFinished(true);
        WebViewSetup.setRedirect(true);
    }

    static String title(MPActivity activity) {
        return activity.fragment.titleTextView.getText().toString();
    }

    @Test
    public void opensMiniAppFromExtras() {
        // Key and value pairs, read by MiniApps.intent two at a time.
        String[] extras = {MPConfig.MPLANGUAGE_KEY, "zh-HK", MPConfig.MPTITLE_KEY, TITLE,
                MPConfig.MPUSER_KEY, "85291234567", MPConfig.MPTOKEN_KEY, "token"};
        MPActivity activity = open(URL, "demo", extras).get();
        WebView webView = activity.getWebView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(bridge(webView));
        // Only the prefix of the user agent, up to "Android/", is checked; whatever follows is
        // not.
        assertTrue(webView.getSettings().getUserAgentString().startsWith("com.birdietravel.sim/MiniApp/1.3.21/Android/"));
        // Index 1 is the top drawable, so a logo is shown above the title.
        assertNotNull(activity.fragment.titleTextView.getCompoundDrawables()[1]);
        // The back button finishes the screen here, where no history entries were pushed.
        activity.findViewById(R.id.backButtonIV).performClick();
        assertTrue(activity.isFinishing());

        // With the care flag on, the same title is shortened to 15 characters plus "...".
        MPPackageHelper.setIsCareDebug(true);
        MPActivity care = open(URL, "demo", extras).get();
        assertEquals("Hello Mini App ...", title(care));
        care.findViewById(R.id.closeButtonIV).performClick();
        assertTrue(care.isFinishing());
    }

    @Test
    public void bridgeNavigates() {
        MPActivity activity = open(URL, "nav").get();
        WebView webView = activity.getWebView();
        // Two history entries, so both back and forward have somewhere to go.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(NEXT);
        MiniAppJsInterface page = bridge(activity);
        page.back();
        page.forward();
        page.refresh();
        idle();
        // Each bridge call reached the WebView exactly once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        page.registerBackOverride();
        page.back();
        idle();
        assertEquals(1, calls("onRegisterBackOverride(true)").size());
        // calls reads every script recorded since reset, so the count of 2 covers both back()
        // calls; only the first also reached goBack, which stays at 1.
        assertEquals(2, calls("onBackPressed()").size());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // close finishes the screen even while the back override is registered.
        page.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeStylesTheScreen() throws Exception {
        MPActivity activity = open(URL, "ui", MPConfig.MPTITLE_KEY, "Start").get();
        MiniAppJsInterface page = bridge(activity);
        // Colours are given as "R,G,B" strings; confirmDialogMessage makes setStyle show a confirm
        // dialog whose title is the new page title.
        page.setStyle("{\"title\":\"Trip\",\"titleColor\":\"255,0,0\",\"themeColor\":\"0,0,255\",\"confirmDialogMessage\":\"Leave?\"}");
        idle();
        TextView titleView = activity.fragment.titleTextView;
        assertEquals("Trip", title(activity));
        assertEquals(Color.RED, titleView.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) activity.findViewById(R.id.topBarLinear).getBackground()).getColor());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Trip", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        // Confirming sends onConfirmResult(true) to the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, calls("onConfirmResult(true)").size());

        File png = File.createTempFile("icon", ".png");
        png.deleteOnExit();
        // A real 30 by 20 PNG on disk, passed as a file URI; index 2 is the right-hand drawable,
        // which appears only after the image has loaded, hence until().
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        page.setImageToTitle(png.toURI().toString(), "Flights");
        MiniApps.until(() -> titleView.getCompoundDrawables()[2] != null);
        assertNotNull(titleView.getCompoundDrawables()[2]);
        assertEquals("Flights", title(activity));

        page.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // An empty message and a null one each produce an error script instead of a toast, so only
        // the "Saved" toast is counted.
        page.showToast("");
        page.showLongToast(null);
        idle();
        assertEquals(2, calls("onNativeAPIError(").size());
        assertTrue(calls("onNativeAPIError(").get(0).contains("Toast message is empty"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // A navigation while loading is a redirect, whose finish does not count as loaded.
    @Test
    public void pageLoadingSetsLoadedBackButtonAndCareTitle() {
        MPPackageHelper.setIsCareDebug(true);
        MPActivity activity = open(URL, "load").get();
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View back = activity.findViewById(R.id.backButtonIV);
        // onPageStarted hides the back button while the page loads.
        client.onPageStarted(webView, URL, null);
        assertEquals(View.INVISIBLE, back.getVisibility());
        // false means the screen does not handle NEXT itself and lets the WebView follow it.
        assertFalse(client.shouldOverrideUrlLoading(webView, NEXT));
        client.onPageFinished(webView, NEXT);
        assertFalse(activity.fragment.isLoaded());

        // A second finish with two history entries marks the page loaded, shows the back button
        // and takes the WebView's title, shortened to 15 characters plus "..." in the care build.
        shadowOf(webView).pushEntryToHistory(URL);
        shadowOf(webView).pushEntryToHistory(NEXT);
        client.onPageFinished(webView, NEXT);
        idle();
        assertTrue(activity.fragment.isLoaded());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("Care Services P...", title(activity));
    }

    // Extras: language, "true" flags, orientation
    @Test
    public void parsesExtras() {
        MPPackageHelper.setIsCareDebug(true);
        // Flags accept "true" in any letter case; "1" and "yes" are read as false.
        MPActivity on = open(URL, "a", MPConfig.MPLANGUAGE_KEY, "zh-HK", MPConfig.MP_UAT_KEY, "TRUE",
                MPConfig.MP_DEBUG_KEY, "tRuE", MPConfig.MP_DISPLAY_BACK_BUTTON_KEY, "True",
                MPConfig.MP_ORIENTATION_KEY, "MP_ORIENTATION_UNSET").get();
        MPActivity off = open(URL, "b", MPConfig.MPLANGUAGE_KEY, "fr", MPConfig.MP_UAT_KEY, "1",
                MPConfig.MP_DEBUG_KEY, "yes", MPConfig.MP_DISPLAY_BACK_BUTTON_KEY, "false",
                MPConfig.MP_ORIENTATION_KEY, "MP_ORIENTATION_LANDSCAPE").get();
        MPActivity other = open(URL, "c", MPConfig.MP_ORIENTATION_KEY, "landscape").get();
        bridge(on).getLanguage();
        bridge(on).getMiniAppInfo();
        bridge(off).getLanguage();
        bridge(off).getMiniAppInfo();
        idle();
        // zh-HK is reported as zh, and an unsupported language such as fr falls back to en.
        assertEquals("onLanguageChanged('zh');", calls("onLanguageChanged(").get(0));
        // The UAT flag switches the environment reported to the page from PROD to UAT.
        assertTrue(calls("onMiniAppInfoObtained(").get(0).contains("\"environment\": \"UAT\""));
        assertEquals("onLanguageChanged('en');", calls("onLanguageChanged(").get(1));
        assertTrue(calls("onMiniAppInfoObtained(").get(1).contains("\"environment\": \"PROD\""));
        assertTrue(on.fragment.isDebug());
        assertFalse(off.fragment.isDebug());
        assertEquals(View.VISIBLE, on.findViewById(R.id.backButtonIV).getVisibility());
        assertEquals(View.INVISIBLE, off.findViewById(R.id.backButtonIV).getVisibility());
        // MP_ORIENTATION_UNSET gives -1, MP_ORIENTATION_LANDSCAPE gives 0, and an unknown value
        // such as landscape gives 1. These match ActivityInfo's unspecified, landscape and
        // portrait constants.
        assertEquals(-1, on.getRequestedOrientation());
        assertEquals(0, off.getRequestedOrientation());
        assertEquals(1, other.getRequestedOrientation());
    }

    // Titles: 15 characters, or 13 with wide characters, then "..."
    @Test
    public void shortensTitles() {
        MPActivity activity = open(URL, "t").get();
        MiniAppJsInterface page = bridge(activity);
        // The 14-character Chinese title is cut to its first 13 plus "...", while the 13-character
        // one and the 15-character Latin one are kept whole.
        String[][] cases = {{TITLE, "Hello Mini App ..."}, {"Fifteen chars!!", "Fifteen chars!!"},
                {"香港迷你應用程式旅遊指南服務", "香港迷你應用程式旅遊指南服..."}, {"香港迷你應用程式旅遊指南服", "香港迷你應用程式旅遊指南服"}};
        for (String[] c : cases) {
            page.setTitle(c[0]);
            assertEquals(c[1], title(activity));
        }
    }

    // MPUIRequest colours: "R,G,B" to an opaque colour, anything else -1
    @Test
    public void readsUiRequestColours() {
        MPUIRequest request = MPUIRequest.getObject("{\"titleColor\":\"0,128,0\",\"themeColor\":\"0, 0, 0\"}");
        // The three channels fill the low bytes under an alpha of FF, so "0,128,0" gives
        // 0xFF008000.
        assertEquals(0xFF008000, request.getTitleColor());
        // "0, 0, 0" with spaces gives -1; the later cases show that two parts, non-numbers, empty
        // strings and null do too.
        assertEquals(-1, request.getThemeColor());
        assertEquals(-1, request.getIntColorInColor("1,2"));
        assertEquals(-1, request.getIntColorInColor("a,b,c"));
        assertEquals(-1, request.getIntColorInColor(""));
        assertEquals(-1, request.getIntColorInColor(null));
    }
}
