/*
 * Drives the mini app screen's JavaScript bridge under Robolectric and checks the scripts it
 * evaluates back into the page, which RecordingWebView records in order. Each test opens a screen
 * through MiniApps with launch extras given as key/value pairs, calls bridge or WebViewClient
 * methods, and then matches recorded scripts exactly or by prefix. It runs queued work with
 * MiniApps.idle, or waits with MiniApps.await and MiniApps.until for results that need polling,
 * such as the local user service round trips. setUp and tearDown both call MiniApps.reset, and
 * tearDown also stops the user service and clears the static Google Pay fields. The final test
 * pins parsing and lookup rules of model and helper classes called directly.
 */
package hk.com.pelterel.mpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.UserIdManager;
import app.logging.AppLog;
import app.miniapp.bridge.MiniAppJsInterface;


import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.listeners.MPCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPTravelApiResponse;
import hk.com.pelterel.mpsdk.model.MiniAppItem;
import hk.com.pelterel.mpsdk.utils.googlepay.MPGooglePayHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.PaymentsClient;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import userservice.UserService;

/**
 * Session, device info, connectivity, external links, Google Pay and the user's identity through
 * the page's bridge, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BridgeTest {

    /**
     * Page every screen opens; sessionAndAppInfo expects this exact string echoed as "url" in
     * onMiniAppInfoObtained.
     */
    private static final String URL = "https://example.org/app/index.html";
    /**
     * Expected host package: asserted as the parent package, as the name inside parent app info,
     * as the suffix of the Google Pay merchant name, and as getAppCode 1 in rules.
     */
    private static final String APP = "com.birdietravel.sim";
    /**
     * Local user service; the identity tests point MPConfig at the address start() returns, and
     * tearDown stops it after every test.
     */
    private final UserService userService = new UserService();

    @Before
    public void setUp() {
        MiniApps.reset();
    }

    @After
    public void tearDown() {
        // Stopped first, so a service left running by a failed identity test does not answer the
        // next test's lookups.
        userService.stop();
        MiniApps.reset();
        // These are static fields that googlePay and rules assign, so they stay set across tests
        // unless nulled here.
        MPGooglePayHelper.tokenizationSpec = null;
        MPGooglePayHelper.inputRequest = null;
        // Removes the ApiException that googlePay injects, so it does not fail readiness checks in
        // later tests.
        PaymentsClient.setReadyToPayError(null);
    }

    /**
     * Returns the newest recorded script starting with prefix; with none it fails with a message
     * naming the prefix rather than an index error.
     */
    private static String last(String prefix) {
        List<String> calls = RecordingWebView.calls(prefix);
        assertFalse("no " + prefix, calls.isEmpty());
        return calls.get(calls.size() - 1);
    }

    /**
     * Passes if this exact text was evaluated at any point; the failure message lists every
     * recorded script so a near miss is visible.
     */
    private static void has(String script) {
        assertTrue(script + " not in " + RecordingWebView.scripts, RecordingWebView.scripts.contains(script));
    }

    @Test
    public void sessionAndAppInfo() {
        final List<String> updates = new ArrayList<>();
        // The callback is static on MPActivity; the assertion below expects notify's JSON string
        // to reach onUpdate unchanged, once.
        MPActivity.setCallback(new MPCallback() {
            public void onUpdate(String type) {
                updates.add(type);
            }

            public void onClose(Object result) {
            }
        });
        // Launch values: language zh-HK, user u1, token t1, device id dev1, all expected back in
        // the answers below.
        MPActivity activity = MiniApps.open(URL, "demo", MPConfig.MPLANGUAGE_KEY, "zh-HK", MPConfig.MPUSER_KEY, "u1",
                MPConfig.MPTOKEN_KEY, "t1", MPConfig.MP_DEVICE_ID_KEY, "dev1").get();
        MiniAppJsInterface bridge = MiniApps.bridge(activity);
        bridge.getLanguage();
        bridge.getBirdieDeviceID();
        bridge.getSDKVersion();
        bridge.getParentPackageName();
        bridge.getParentAppInfo();
        // Asked before setUserId, so its answer carries the launch user u1, with an empty second
        // argument because no travel number was set.
        bridge.getyQz5uN6624joumgG3DPXKg();
        bridge.setUserId("u2");
        bridge.setUserToken("t2");
        // setMpId replaces the launch id 'demo'; getMiniAppInfo below reports 'other'.
        bridge.setMpId("other");
        bridge.setTitle("A new title");
        bridge.notify("{\"done\":true}");
        bridge.getUserInfo();
        bridge.getMiniAppInfo();
        bridge.setApplicationConfig("{\"language\":\"en\",\"uat\":\"true\",\"privateDebug\":\"1\"}");
        // All assertions follow this idle so that work the bridge queued has run.
        MiniApps.idle();
        // zh-HK at launch is reported as 'zh', the language part only; this first call comes from
        // getLanguage, the last one from setApplicationConfig.
        assertEquals("onLanguageChanged('zh');", RecordingWebView.calls("onLanguageChanged(").get(0));
        has("onBirdieDeviceIdObtained('dev1');");
        // This script reports '1.3.21A', while onMiniAppInfoObtained reports sdkVersion 1.3.21;
        // both forms are pinned.
        has("onSDKVersion('1.3.21A')");
        has("onParentPackageNameObtained('" + APP + "')");
        assertTrue(last("onParentAppInfoObtained(").startsWith("onParentAppInfoObtained({\"name\":\"" + APP + "\""));
        has("onyQz5uN6624joumgG3DPXKgReturn('u1', '')");
        assertEquals("A new title", activity.fragment.titleTextView.getText().toString());
        assertEquals(Collections.singletonList("{\"done\":true}"), updates);
        // setUserId and setUserToken replaced u1/t1 with u2/t2 before this call; the device id
        // stays the launch dev1.
        has("onUserInfoObtained({\"uid\": \"u2\", \"token\":\"t2\", \"deviceId\": \"dev1\", \"parentApp\": \"" + APP + "\"})");
        // Environment is PROD here because the uat config is applied only later, by
        // setApplicationConfig.
        has("onMiniAppInfoObtained({ \"mpId\": \"other\",  \"url\": \"" + URL + "\", \"parentApp\": \"" + APP
                + "\", \"sdkVersion\": \"1.3.21\", \"os\": \"Android\", \"environment\": \"PROD\" })");
        // setApplicationConfig's language 'en' is pushed to the page as a fresh language change.
        assertEquals("onLanguageChanged('en');", last("onLanguageChanged("));
        // The second form of onMiniAppInfoObtained, from setApplicationConfig: uat 'true' is
        // echoed, while privateDebug '1' comes back as debug 'false'.
        has("onMiniAppInfoObtained({\"uid\": \"u2\", \"token\":\"t2\", \"mpId\": \"other\", \"uat\": \"true\", \"debug\": \"false\"})");
    }

    @Test
    @Config(qualifiers = "en-rUS-w640dp-h360dp-land-night-mdpi")
    public void deviceInfo() {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setBrand("google");
        ShadowBuild.setVersionRelease("15");
        MPActivity activity = MiniApps.open(URL, "demo").get();
        // Written after the screen opened yet still reported, so the id is read when getDeviceID
        // is called.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MiniAppJsInterface bridge = MiniApps.bridge(activity);
        bridge.getDeviceID();
        bridge.getDeviceLanguage();
        bridge.getDeviceModel();
        bridge.getDeviceOS();
        bridge.getDeviceBrand();
        bridge.getDeviceDimension();
        bridge.checkSystemDarkMode();
        bridge.getOrientation();
        MiniApps.idle();
        // Exact list in call order, one script per call; at mdpi one dp is one pixel, so 640 by
        // 360 holds in either unit, and the OS is 'Android ' plus the release.
        assertEquals(List.of("onDeviceIDObtained('a1b2c3')", "onDeviceLanguageObtained('en_US')", "onModelObtained('Pixel 8')",
                "onOSObtained('Android 15')", "onBrandObtained('google')", "onDimensionObtained({\"height\": \"360\", \"width\":\"640\"})",
                "onSystemDarkMode(true)", "onOrientation('LANDSCAPE')"), RecordingWebView.scripts);
        // A locale with a language only
        Locale.setDefault(Locale.ENGLISH);
        // Same call after the default locale changed; the answer follows the current default
        // rather than the launch value.
        bridge.getDeviceLanguage();
        MiniApps.idle();
        // With no country the answer is just 'en', without the underscore seen in 'en_US'.
        assertEquals("onDeviceLanguageObtained('en')", last("onDeviceLanguageObtained("));
    }

    @Test
    public void connectivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A normal permission: a device grants it at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // With no Wi-Fi connection set, getConnectivity answers with this operator name.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        ActivityController<MPActivity> screen = MiniApps.open(URL, "demo");
        MiniApps.bridge(screen.get()).getConnectivity();
        // Polled with await; the answer is 'Carrier' because the Wi-Fi info is set only after
        // this.
        assertEquals(List.of("onConnectivityChanged('Carrier')"), MiniApps.await("onConnectivityChanged("));
        // A connected Wi-Fi NetworkInfo plus a CONNECTIVITY_ACTION broadcast makes the screen
        // report 'WIFI'.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MiniApps.idle();
        assertEquals("onConnectivityChanged('WIFI')", last("onConnectivityChanged("));
        // Changes are heard only while the screen is resumed.
        screen.pause();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MiniApps.idle();
        // Still 2, one from getConnectivity and one from the first broadcast; the broadcast sent
        // while paused added nothing.
        assertEquals(2, RecordingWebView.calls("onConnectivityChanged(").size());
        screen.resume();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MiniApps.idle();
        // 3 after resume: the next broadcast produced a script again.
        assertEquals(3, RecordingWebView.calls("onConnectivityChanged(").size());
    }

    /**
     * Minimal top-level GET request with a gesture, enough to call shouldOverrideUrlLoading
     * directly.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void externalLinks() {
        // A browser activity handling VIEW for https and whatsapp, so the intents the screen
        // starts for such links resolve to an activity.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("whatsapp");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        MPActivity activity = MiniApps.open(URL, "demo").get();
        WebView webView = activity.getWebView();
        // Starts ACTION_VIEW with the given URL, checked through the next started activity.
        MiniApps.bridge(activity).loadExternalBrowser("https://example.com/offer");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/offer", started.getDataString());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A whatsapp scheme link and a twitter.com link are both taken over (true) and opened as
        // VIEW intents with the same URL.
        for (String link : new String[] {"whatsapp://send?text=hi", "https://twitter.com/birdie"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, mainFrame(link)));
            assertEquals(link, shadowOf(activity).getNextStartedActivity().getDataString());
        }
        // A .pdf link is also taken over, but loaded in the same WebView through the Google Docs
        // viewer, with the PDF URL percent-encoded as the url query value.
        assertTrue(client.shouldOverrideUrlLoading(webView, mainFrame("https://example.org/terms.pdf")));
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.org%2Fterms.pdf",
                shadowOf(webView).getLastLoadedUrl());
        // An ordinary page returns false so the WebView loads it itself; the earlier intents were
        // consumed, so null means none was started for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, mainFrame("https://example.org/next.html")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googlePay() throws Exception {
        // Set before the screen opens; tearDown nulls it again.
        MPGooglePayHelper.setTokenizationSpec("example", "merchant1");
        MPActivity activity = MiniApps.open(URL, "demo").get();
        MiniAppJsInterface bridge = MiniApps.bridge(activity);
        bridge.checkGooglePayAvailability();
        bridge.googlePayRequest("{\"amount\":\"12.50\"}");
        MiniApps.idle();
        // With no injected error the readiness check still answers false here, and the request
        // ends failed with an empty token, echoing the requested amount.
        has("onGooglePaySupported(false)");
        // The merchant name is the mini app id and the host package joined by '@'.
        assertEquals("demo@" + APP, MPGooglePayHelper.getMerchantInfo(activity.fragment).getString("merchantName"));
        has("onGooglePayCompleted({\"amount\":\"12.50\",\"token\":\"\",\"completed\":\"false\",\"message\":\"Payment is failed\"})");
        // A readiness check that fails is answered once.
        PaymentsClient.setReadyToPayError(new ApiException(Status.RESULT_INTERNAL_ERROR));
        bridge.checkGooglePayAvailability();
        bridge.googlePayRequest("{\"amount\":\"3\"}");
        MiniApps.idle();
        // Two in all, one per check: the failing readiness check is answered once, not also by its
        // error path.
        assertEquals(2, RecordingWebView.calls("onGooglePaySupported(false)").size());
        assertEquals("onGooglePayCompleted({\"amount\":\"3\",\"token\":\"\",\"completed\":\"false\",\"message\":\"Payment is failed\"})",
                last("onGooglePayCompleted("));
        // Each payment request yields exactly one completion: two requests, two scripts.
        assertEquals(2, RecordingWebView.calls("onGooglePayCompleted(").size());
    }

    /**
     * Polls MiniApps.until rather than idling, until the static UserIdManager.mobileNumber equals
     * number.
     */
    private static void awaitMobile(String number) throws InterruptedException {
        MiniApps.until(() -> number.equals(UserIdManager.mobileNumber));
    }

    @Test
    public void travelUserIdentity() throws Exception {
        // Set before the screen opens, because opening with a user id starts the lookup awaited on
        // the next lines.
        MPConfig.setUserServiceUrl(userService.start());
        MiniAppJsInterface bridge = MiniApps.bridge(MiniApps.open(URL, "demo", MPConfig.MPUSER_KEY, "85291234567").get());
        awaitMobile("85291234567");
        bridge.getyQz5uN6624joumgG3DPXKg();
        bridge.setTravelUserNumber("85260000000");
        awaitMobile("85260000000");
        bridge.getyQz5uN6624joumgG3DPXKg();
        MiniApps.idle();
        // The first argument stays the launch user; only the second follows setTravelUserNumber,
        // 85291234567 then 85260000000.
        assertEquals(List.of("onyQz5uN6624joumgG3DPXKgReturn('85291234567', '85291234567')",
                "onyQz5uN6624joumgG3DPXKgReturn('85291234567', '85260000000')"), RecordingWebView.calls("onyQz5uN6624joumgG3DPXKgReturn("));
        // A second mini app's sign-in error reaches its own page.
        WebView second = MiniApps.open(URL, "other").get().getWebView();
        // A blank ' ' counts as an empty number; the error is read from this screen's own last
        // evaluated script.
        MiniApps.bridge(second).setTravelUserNumber(" ");
        MiniApps.until(() -> String.valueOf(shadowOf(second).getLastEvaluatedJavascript()).startsWith("onNativeAPIError("));
        assertTrue(shadowOf(second).getLastEvaluatedJavascript().contains("EMPTY_USER_NUMBER"));
    }

    @Test
    public void careUserIdentity() throws Exception {
        MPConfig.setUserServiceUrl(userService.start());
        // Care debug mode is switched on before this screen opens.
        MPPackageHelper.setIsCareDebug(true);
        // User id and token come from the page URL's mm and token values; the space in 'ab cd' is
        // expected back as '+'.
        MPActivity activity = MiniApps.open(URL + "?mm=ab cd&token=tk", "care").get();
        // Nothing is sent while the page has not finished loading.
        assertTrue(RecordingWebView.calls("onUidInitialised(").isEmpty());
        // The first page finish in a process counts as a redirect (WebViewSetup.redirect starts true).
        MiniApps.finishLoading(activity.getWebView());
        MiniApps.finishLoading(activity.getWebView());
        // Only after the second finish: uid 'ab+cd' and token 'tk' from the URL.
        assertTrue(last("onUidInitialised(").startsWith("onUidInitialised({\"uid\": \"ab+cd\", \"token\":\"tk\""));
        MiniApps.bridge(activity).getCareUserProfile();
        // The profile's msisdn is the URL user id 'ab+cd'.
        assertEquals(List.of("onUserProfileObtained({\"success\":\"true\",\"info\":{\"msisdn\":\"ab+cd\"}})"),
                MiniApps.await("onUserProfileObtained("));
        // Without the service the page gets an error, not the error as a profile.
        userService.stop();
        MiniApps.bridge(activity).getCareUserProfile();
        // With the service stopped, the failure is onNativeAPIError with code 13, and the profile
        // callback count stays at 1.
        assertTrue(MiniApps.await("onNativeAPIError(").get(0).contains("\"code\":\"13\""));
        assertEquals(1, RecordingWebView.calls("onUserProfileObtained(").size());
    }

    @Test
    public void uploadPostsTheFileAsFormData() throws Exception {
        List<String> posted = new ArrayList<>();
        // Loopback server on port 0, so the OS picks a free port; it records each request's
        // Content-Type and body and replies 201.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/upload", exchange -> {
            posted.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "{\"saved\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Built from the port actually bound.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        MPActivity activity = MiniApps.open(URL, "demo").get();
        File file = Files.write(new File(activity.getCacheDir(), "log.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8)).toFile();
        List<String> answers = new ArrayList<>();
        // Relies on startUpload finishing before it returns: the server stops on the next line,
        // and answers are read below without waiting.
        AppLog.startUpload(activity.fragment, url, file.getPath(), "log.txt", "file", (code, reply) -> answers.add(code + " " + reply));
        server.stop(0);
        AppLog.startUpload(activity.fragment, url, file.getPath(), "log.txt", "file", (code, reply) -> answers.add(code + " " + reply));
        // Multipart with a generated boundary: field 'file', file name log.txt, octet-stream type,
        // then the 5 bytes 'hello'.
        assertTrue(posted.get(0), posted.get(0).startsWith("multipart/form-data; boundary=")
                && posted.get(0).contains("name=\"file\"; filename=\"log.txt\"\r\nContent-Type: application/octet-stream\r\n\r\nhello\r\n"));
        // The callback gets the HTTP status and the reply body, joined here by a space.
        assertEquals("201 {\"saved\":true}", answers.get(0));
        // The connect failure yields an empty code part, hence the leading space, and a reply
        // starting with the exception.
        assertTrue(answers.get(1), answers.get(1).startsWith(" java.net.ConnectException"));
    }

    @Test
    public void rules() throws Exception {
        // MPTravelApiResponse.getUserId
        assertEquals("5551234-A1", MPTravelApiResponse.fromJson("{\"info\":{\"msisdn\":\"5551234\",\"accno\":\"A1\"}}").getUserId());
        // userId is msisdn and accno joined by '-': without msisdn it starts with '-', and with
        // neither, or with no info object, it is null.
        assertEquals("-A1", MPTravelApiResponse.fromJson("{\"info\":{\"accno\":\"A1\"}}").getUserId());
        assertNull(MPTravelApiResponse.fromJson("{\"info\":{}}").getUserId());
        assertNull(MPTravelApiResponse.fromJson("{\"success\":\"true\"}").getUserId());
        // MPPackageHelper.getAppCode: the first match in order care, mobile, travel, testing
        assertEquals(3, MPPackageHelper.getAppCode("hk.SmartOneCare.mpsdk"));
        assertEquals(2, MPPackageHelper.getAppCode("com.birdiemobile.app"));
        assertEquals(1, MPPackageHelper.getAppCode(APP));
        assertEquals(0, MPPackageHelper.getAppCode("com.example.mptest"));
        // com.example.mptest and com.bazaar.shop both give 0; an unmatched or empty name gives -1.
        assertEquals(0, MPPackageHelper.getAppCode("com.bazaar.shop"));
        assertEquals(-1, MPPackageHelper.getAppCode("com.example.other"));
        assertEquals(-1, MPPackageHelper.getAppCode(""));
        // Deep links: host miniapp, mpid and url required
        MiniAppItem item = MiniAppItem.deepLinkResolver("birdie://miniapp?mpid=shop&url=https%3A%2F%2Fexample.org%2Fshop&userid=u7&token=t7&fs=1");
        // url comes back percent-decoded; userid and token feed getUserId and getToken.
        assertEquals(List.of("shop", "https://example.org/shop", "u7", "t7"),
                List.of(item.getMpId(), item.getUrl(), item.getUserId(), item.getToken()));
        // A host other than miniapp, a missing url, or an empty string all give null.
        assertNull(MiniAppItem.deepLinkResolver("birdie://other?mpid=shop&url=https%3A%2F%2Fexample.org"));
        assertNull(MiniAppItem.deepLinkResolver("birdie://miniapp?mpid=shop"));
        assertNull(MiniAppItem.deepLinkResolver(""));
        // The Google Pay return string: null with no request pending; no message when completed
        assertNull(MPGooglePayHelper.getReturnString("tok", true, "ignored"));
        MPGooglePayHelper.inputRequest = new JSONObject("{\"amount\":\"10\"}");
        // The pending request's fields come first, then token and completed; the message is left
        // out when completed is true.
        assertEquals("{\"amount\":\"10\",\"token\":\"tok\",\"completed\":\"true\"}", MPGooglePayHelper.getReturnString("tok", true, "ignored"));
        // An empty URL is an error (code 8) and opens nothing
        MPActivity activity = MiniApps.open(URL, "demo").get();
        MiniApps.bridge(activity).loadExternalBrowser("");
        MiniApps.idle();
        // Code 8, and the null below confirms no VIEW intent was started.
        assertTrue(last("onNativeAPIError(").contains("\"code\":\"8\""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
