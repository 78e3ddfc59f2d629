/*
 * Covers the SDK's other screens by building each activity with Robolectric and checking what it
 * hands back. These are child mini apps started for a result, MPFragmentActivity with and without
 * an action bar, MPWebViewActivity with rotation, file chooser and new windows, the crop screen
 * and the QR scanner. Results pass between activities through the shadow's recorded started
 * intents and receiveResult, so no real activity switch happens. updates collects MPCallback
 * payloads and chosen collects file chooser answers. ChooserResult supplies
 * FileChooserParams.parseResult, which Robolectric cannot run without a WebView provider.
 */
package hk.com.pelterel.mpsdk.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import hk.com.pelterel.mpsdk.MiniApps;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.RecordingWebView;
import hk.com.pelterel.mpsdk.listeners.MPCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The SDK's screens: child mini app, single-activity host, plain web page, crop, QR scanner, file chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, ScreensTest.ChooserResult.class})
public class ScreensTest {

    private final List<String> updates = new ArrayList<>();
    private final List<Uri[]> chosen = new ArrayList<>();
    // A method reference, so each chooser answer, including a null one, is appended as it arrives.
    private final ValueCallback<Uri[]> chooserCallback = chosen::add;

    @Before
    public void setUp() {
        MiniApps.reset();
    }

    @Test
    public void childMiniAppPayloadReachesParentCallback() {
        // A static callback shared by every MPActivity; MiniApps.reset in setUp clears it again.
        MPActivity.setCallback(new MPCallback() {
            public void onUpdate(String type) { updates.add(type); }
            public void onClose(Object result) { }
        });
        MPActivity parent = MiniApps.open("https://example.org/parent.html", "parent", MPConfig.MPUSER_KEY, "u1").get();
        // sdkMasterControl starts MPChildActivity for a result with request code 5883, taking the
        // user from the parent's extras and the token from the payload.
        MiniApps.bridge(parent).sdkMasterControl("{\"mpId\":\"child\",\"url\":\"https://example.org/child.html\",\"token\":\"t2\"}");
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(5883, started.requestCode);
        assertEquals(MPChildActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("u1", started.intent.getStringExtra(MPConfig.MPUSER_KEY));
        assertEquals("t2", started.intent.getStringExtra(MPConfig.MPTOKEN_KEY));

        // Built from the recorded intent, because the shadow only records the start and never
        // launches the child.
        MPChildActivity child = Robolectric.buildActivity(MPChildActivity.class, started.intent).setup().get();
        assertFalse(child.isMainPage());
        assertEquals("https://example.org/child.html", shadowOf(child.getWebView()).getLastLoadedUrl());

        // notify sets the child's result; receiveResult then delivers it to the parent as the
        // system would.
        MiniApps.bridge(child).notify("{\"paid\":1}");
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The parent keeps the payload and also forwards it to the callback's onUpdate.
        assertEquals("{\"paid\":1}", parent.fragment.getPayload());
        assertEquals("{\"paid\":1}", updates.get(updates.size() - 1));
        // A cancelled result or one without a payload keeps the payload the parent has.
        parent.onActivityResult(5883, Activity.RESULT_CANCELED, new Intent().putExtra("MP_PAYLOAD_KEY", "x"));
        parent.onActivityResult(5883, Activity.RESULT_OK, new Intent());
        assertEquals("{\"paid\":1}", parent.fragment.getPayload());
    }

    @Test
    public void fragmentActivityWithActionBarReturnsPayloadOnClose() {
        MPFragmentActivity activity = Robolectric.buildActivity(MPFragmentActivity.class,
                host(MPFragmentActivity.class, "https://example.org/one.html")).setup().get();
        // With the default theme's action bar, the title lives in the bar as titleTV and the
        // compact top bar topBarC stays gone.
        assertEquals(R.id.titleTV, activity.titleView.getId());
        assertEquals(View.GONE, activity.findViewById(R.id.topBarC).getVisibility());
        assertEquals("https://example.org/one.html", shadowOf(activity.webView).getLastLoadedUrl());
        // themeColor colours both the toolbar and the status bar.
        MiniApps.bridge(activity.webView).setStyle("{\"title\":\"My Trips\",\"themeColor\":\"10,127,90\"}");
        MiniApps.idle();
        assertEquals(Color.rgb(10, 127, 90), ((ColorDrawable) activity.toolbar.getBackground()).getColor());
        assertEquals(Color.rgb(10, 127, 90), activity.getWindow().getStatusBarColor());
        // The payload given to notify comes back under MP_PAYLOAD_KEY with RESULT_OK when the
        // close button finishes the screen.
        MiniApps.bridge(activity.webView).notify("{\"done\":true}");
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"done\":true}", shadowOf(activity).getResultIntent().getStringExtra("MP_PAYLOAD_KEY"));
    }

    @Test
    public void fragmentActivityWithoutActionBarShowsCompactBarInCareRed() {
        MPPackageHelper.setIsCareDebug(true);
        ActivityController<MPFragmentActivity> controller = Robolectric.buildActivity(MPFragmentActivity.class,
                host(MPFragmentActivity.class, "https://example.org/one.html"));
        // Set on the controller's activity before setup(), because a theme has to be in place
        // before onCreate lays out the screen.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        MPFragmentActivity activity = controller.setup().get();
        // Without an action bar, the screen shows its compact bar and uses titleTVc as the title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topBarC).getVisibility());
        assertEquals(R.id.titleTVc, activity.titleView.getId());
        assertEquals(0xFFE80D0D, ((ColorDrawable) activity.topBarLayout.getBackground()).getColor());
        assertEquals(0xFFE80D0D, activity.getWindow().getStatusBarColor());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewActivityPageFileChooserNewWindowAndClose() {
        ActivityController<MPWebViewActivity> screen = Robolectric.buildActivity(MPWebViewActivity.class,
                host(MPWebViewActivity.class, "https://example.org/terms.html")).setup();
        // The screen's WebView refuses mixed content, meaning http resources on an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, screen.get().webView.getSettings().getMixedContentMode());
        // A rotation recreates the screen: the restored WebView is on the page it had in its history.
        shadowOf(screen.get().webView).pushEntryToHistory(shadowOf(screen.get().webView).getLastLoadedUrl());
        MPWebViewActivity activity = screen.recreate().get();
        // After recreate(), the URL comes from the restored history entry pushed above.
        assertEquals("https://example.org/terms.html", activity.webView.getUrl());
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();

        // true means the screen took the chooser; it starts a picker for a result with request
        // code 1006.
        assertTrue(chrome.onShowFileChooser(activity.webView, chooserCallback, chooser()));
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, started.requestCode);
        Uri picked = Uri.parse("content://media/external/images/1");
        // ChooserResult turns the intent's data URI into a one-element array, which reaches the
        // page's callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));

        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        // onCreateWindow fills the transport with a new WebView and returns true; the popup's
        // first navigation opens a new MPWebViewActivity with that URL under MPSDKURL_KEY.
        assertTrue(chrome.onCreateWindow(activity.webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView popup = transport.getWebView();
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://example.org/popup.html");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MPWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/popup.html", opened.getStringExtra("MPSDKURL_KEY"));

        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniAppPageFileChooser() {
        MPActivity activity = MiniApps.open("https://example.org/form.html", "form").get();
        WebView webView = activity.getWebView();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> first = new ArrayList<>();
        // The first chooser is left unanswered when the second one opens.
        chrome.onShowFileChooser(webView, first::add, chooser());
        assertTrue(chrome.onShowFileChooser(webView, chooserCallback, chooser()));
        // Only one chooser is pending: the earlier one is answered with null.
        assertEquals(1, first.size());
        assertNull(first.get(0));
        // Discards the first chooser's start, so the next one read belongs to the second.
        shadowOf(activity).getNextStartedActivityForResult();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits hold 1006; the upper bits are set when a request is started from a
        // fragment, as androidx's FragmentActivity does.
        assertEquals(1006, started.requestCode & 0xffff);
        Uri picked = Uri.parse("content://media/external/images/2");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get(0));
        // Once answered, the fragment no longer holds a pending chooser callback.
        assertNull(activity.fragment.getUploadMessage());
    }

    @Test
    public void imageActivityCropsToRatio() throws Exception {
        // A 40 by 20 image cropped at a 1:1 ratio gives 20 by 20, the largest square that fits.
        File in = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.png");
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.jpg");
        try (FileOutputStream stream = new FileOutputStream(in)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        MPImageActivity activity = crop(in, out);
        activity.findViewById(R.id.ok).performClick();
        // The crop is written on another thread, so the test waits until the screen finishes.
        MiniApps.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the output file's URI under MP_PAYLOAD_KEY.
        assertEquals(Uri.fromFile(out), shadowOf(activity).getResultIntent().getParcelableExtra("MP_PAYLOAD_KEY"));
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        MPImageActivity closed = crop(in, out);
        closed.findViewById(R.id.close).performClick();
        // Both the close button and back cancel the crop without a result URI.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        MPImageActivity back = crop(in, out);
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    @Test
    public void scannerReturnsQrCodeTogglesFlashAndCloses() {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Each click toggles flashOn.
        activity.flashButton.performClick();
        assertTrue(activity.flashOn);
        activity.flashButton.performClick();
        assertFalse(activity.flashOn);
        // A decoded code finishes the scanner with RESULT_OK and its text under QR_CODE; a null
        // result cancels it instead.
        activity.handleResult(new Result("https://example.org/pay?a=1", null, null, BarcodeFormat.QR_CODE));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/pay?a=1", shadowOf(activity).getResultIntent().getStringExtra("QR_CODE"));

        ScannerActivity nothing = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        nothing.handleResult(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nothing).getResultCode());
        ScannerActivity closed = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        closed.findViewById(R.id.close).performClick();
        assertTrue(closed.isFinishing());
    }

    private static Intent host(Class<?> screen, String url) {
        // The two extras these screens are opened with here: a URL and a mini-app id.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(MPConfig.MPSDKURL_KEY, url)
                .putExtra(MPConfig.MPID_KEY, "one");
    }

    private static MPImageActivity crop(File in, File out) {
        // Input and output files as file URIs, with X and Y ratios of 1 for a square crop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPImageActivity.class)
                .putExtra("CROP_URI", Uri.fromFile(in)).putExtra("CROP_OUT_URI", Uri.fromFile(out))
                .putExtra("CROP_IMAGE_RATIO_X", 1).putExtra("CROP_IMAGE_RATIO_Y", 1);
        return Robolectric.buildActivity(MPImageActivity.class, intent).setup().get();
    }

    /** A page's file input, as the WebView passes it. */
    private static WebChromeClient.FileChooserParams chooser() {
        // A single-file image input with capture off; createIntent gives the picker intent a
        // screen may start.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    /** Robolectric has no WebView provider; this reads a chooser's result as a device's WebView does. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Anything but RESULT_OK, missing data or data without a URI gives null; otherwise the
            // answer is a one-element array.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            return uri == null ? null : new Uri[]{uri};
        }
    }
}
