/*
 * Hosts a mini app in a WebView and serves as the MPInterface that the JavaScript bridge calls
 * back into. onCreate reads launch settings from Intent extras, finds and wires the top bar views,
 * configures and loads the WebView, then opens a Realm for the mini app id and syncs the user id.
 * Bridge calls such as back, forward, refresh and setTitleText are posted to the UI thread.
 * Permission requests keep a single pending MPPermissionCallback, which the show* methods answer.
 * Results go out through the static mpCallback, shared by all instances, or, when it is null, as
 * an Intent result built in finish.
 */
package hk.com.pelterel.mpsdk.activities;

import app.listeners.BackClickListener;
import app.listeners.CloseClickListener;
import app.permission.MainThreadPermissionListener;
import app.permission.MultiplePermissionsHandler;
import app.permission.PermissionErrorHandler;
import app.bridge.LocationCallbackImpl;
import app.bridge.LocationTracker;
import app.bridge.MpUiHelper;
import app.bridge.UserIdManager;
import app.logging.AppLog;
import app.logging.MediaIntentLauncher;
import sdk.internal.core.base.utils.database.RealmHelper;
import app.miniapp.bridge.MiniAppJsInterface;
import app.miniapp.bridge.WebViewSetup;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.fragment.MPFragment;
import hk.com.pelterel.mpsdk.listeners.MPCallback;
import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MiniAppItem;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import io.realm.Realm;

import java.util.Objects;

public class MPFragmentActivity extends AppCompatActivity implements MPInterface {
    /**
     * The fully qualified class name, used as the tag for most log calls.
     */
    public static final String TAG = MPFragmentActivity.class.getName();
    // mp setting
    public String url;
    public String mpId;
    public String userId;
    public String token;
    /**
     * Defaults to "en"; onCreate only ever replaces it with "zh" or "en" from the language extra.
     */
    public String language = "en";
    public String payload;
    public String titleValue;

    // data members
    public MiniAppJsInterface javascriptInterface;
    public WebView webView;
    /**
     * isChild is true only when MP_LEVEL_KEY equals CHILD ignoring case; it decides whether
     * close() hands off to mpCallback and whether onDestroy clears the shared user id state.
     * fromFragment is set from MP_FROM_FRAGMENT.
     */
    public boolean isChild, fromFragment;
    public String currentMediaFilePath;

    /**
     * Static, so every instance of this activity in the process shares one callback; setPayload,
     * close and finish all choose their path by whether it is null.
     */
    public static MPCallback mpCallback;

    // for file upload
    public android.webkit.ValueCallback<android.net.Uri> uploadMessage = null;
    public android.webkit.ValueCallback<android.net.Uri[]> uploadMessageArray = null;

    /**
     * Raw MP_CHILD_ITEM_KEY extra; it is assigned even when the extra is absent, so it can be
     * null.
     */
    public String activationString;

    // for debugging UAT
    public boolean debug = false;
    public boolean uat = false;
    public boolean displayBackButton = false;
    /**
     * When true, onBackPressed leaves the WebView history untouched and only forwards the press to
     * the page; it also forces the back button visible.
     */
    public boolean registeredBackOverride = false;
    public boolean needNotifyUserIdReady = false;

    // for network
    public BroadcastReceiver networkReceiver = null;
    public FusedLocationProviderClient locationClient;
    public KeyguardManager keyguardManager;
    public LocationCallback locationCallback;

    public String deviceId;
    public String deviceToken;

    /**
     * Opened in onCreate for the current mpId and closed in onDestroy.
     */
    public Realm realm;

    // UI
    public Activity activity;
    /**
     * Only one permission request can be pending: each on*Requested call overwrites this, and a
     * denial clears it.
     */
    public MPPermissionCallback permissionCallback;
    public boolean loaded = false;
    public ConstraintLayout mpActivityLayout;
    public android.widget.ImageView backButton, closeButton;
    public androidx.appcompat.widget.Toolbar toolbar;
    public android.widget.TextView titleView;
    public LinearLayout topBarLayout;
    public PermissionRequestErrorListener permissionErrorListener;
    public MultiplePermissionsHandler locationPermissionListener;
    public PermissionListener cameraPermissionListener;
    public MultiplePermissionsHandler storagePermissionListener;
    public PermissionListener networkPermissionListener;

    @Override
    public Activity getActivity() {
        // The cached field is refilled on demand, so a call after onDestroy has nulled it returns
        // this again.
        if (activity == null) {
            activity = this;
        }
        return activity;
    }

    @Override
    public void onBackPressed() {
        Log.e("Back Press Override", registeredBackOverride + "");
        // Without an override, back walks the WebView history and closes the mini app once the
        // history is empty. With an override, nothing happens natively. In both cases the page's
        // onBackPressed() is evaluated, which needs javascriptInterface to have been set.
        if (!registeredBackOverride) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // close the mp popup if there is no navigation history
                close();
            }
        }
        // notify the mini app of the back press
        getMpJavascriptInterface().evaluateJs("onBackPressed()");
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation constant to the bridge controller, so javascriptInterface
        // must be set before any configuration change arrives.
        javascriptInterface.controller.notifyOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are changed before super.onCreate and setContentView, so the layout
        // is created in a non-fullscreen window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp);
        // Portrait is only the starting value; a MP_ORIENTATION_KEY extra further down can unlock
        // or relock it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before the extras are handled, because the code below uses backButton,
        // closeButton, titleView and webView.
        setupViews();
        Bundle extras = getIntent().getExtras();
        String urlMP = null;
        if (extras != null) urlMP = extras.getString("MPSDKURL_KEY");
        // URL, mp id, user id and token are applied only when AppLog.hasText accepts them; title,
        // level and most later extras are only null-checked.
        if (AppLog.hasText(urlMP)) {
            AppLog.logDebug(TAG, "url extra: " + urlMP);
            setUrl(urlMP);
        }
        String mpID = null;
        if (extras != null) mpID = extras.getString("MPID_KEY");
        if (AppLog.hasText(mpID)) {
            AppLog.logDebug(TAG, "mp id extra: " + mpID);
            setMpId(mpID);
        }
        String userId = null;
        if (extras != null) userId = extras.getString("MPUSER_KEY");
        if (AppLog.hasText(userId)) {
            AppLog.logDebug(TAG, "mp USER id extra: " + userId);
            setUserId(userId);
        }
        String userToken = null;
        if (extras != null) userToken = extras.getString("MPTOKEN_KEY");
        if (AppLog.hasText(userToken)) {
            AppLog.logDebug(TAG, "mp userToken extra: " + userToken);
            setToken(userToken);
        }
        String language = null;
        if (extras != null) language = extras.getString("MPLANGUAGE_KEY");
        if (AppLog.hasText(language)) {
            // The first test ignores case but contains does not: "zh-HK" becomes "zh", "ZH-HK" and
            // "fr" become "en". setLanguage also notifies the JavaScript interface if one is
            // already set.
            if ("zh".equalsIgnoreCase(language) || language.contains("zh"))
                language = "zh";
            else
                language = "en";
            setLanguage(language);
            AppLog.logDebug(TAG, "mp language : " + this.language);
        }
        String title = null;
        if (extras != null) title = extras.getString("MP_TITLE_KEY");
        if (title != null) {
            AppLog.logDebug(TAG, "mp title : " + title);
            setMPTitle(title);
        }
        String identity = null;
        if (extras != null) identity = extras.getString("MP_LEVEL_KEY");
        if (identity != null) {
            AppLog.logDebug(TAG, "mp identity: " + identity);
            isChild = "CHILD".equalsIgnoreCase(identity);
            AppLog.logDebug(TAG, "mp isCHild: " + isChild);
        }

        String fromMPFragmentText = null;
        if (extras != null)
            fromMPFragmentText = extras.getString("MP_FROM_FRAGMENT");
        if (fromMPFragmentText != null) {
            AppLog.logDebug(TAG, "fromMPFragmentText: " + fromMPFragmentText);
            fromFragment = "FROM_FRAGMENT".equalsIgnoreCase(fromMPFragmentText);
        }

        String mpParameters = null;
        if (extras != null)
            mpParameters = extras.getString("MP_PARAM_KEY");
        if (mpParameters != null) {
            AppLog.logDebug(TAG, "mpParameters: " + mpParameters);
            // A MP_PARAM_KEY item always overwrites url and mpId taken from earlier extras. Its
            // user id and token are used only when none was given or it was empty, so MPUSER_KEY
            // and MPTOKEN_KEY take precedence.
            MiniAppItem mpItem = MiniAppItem.getObject(mpParameters);
            setUrl(mpItem.getUrl());
            setMpId(mpItem.getMpId());
            if (mpItem.getUserId() != null && (this.userId == null || "".equalsIgnoreCase(this.userId)))
                setUserId(mpItem.getUserId());
            if (mpItem.getToken() != null && (this.token == null || "".equalsIgnoreCase(this.token)))
                setToken(mpItem.getToken());
        }

        String strAct = null;
        if (extras != null)
            strAct = extras.getString("MP_CHILD_ITEM_KEY");
        activationString = strAct;
        if (strAct != null) {
            AppLog.logDebug(TAG, "activationString: " + activationString);
        }
        String strDeviceId = null;
        if (extras != null)
            strDeviceId = extras.getString("MP_DEVICE_ID_KEY");
        if (strDeviceId != null) {
            deviceId = strDeviceId;
            AppLog.logDebug(TAG, "device: " + deviceId);
        }

        String uatString = null;
        if (extras != null) uatString = extras.getString("MP_UAT_KEY");
        if (uatString != null) {
            AppLog.logDebug(TAG, "uatString: " + uatString);
            // Only "true", in any case, turns the flag on; any other non-null value turns it off.
            setUAT("true".equalsIgnoreCase(uatString));
        }
        String debugString = null;
        if (extras != null) debugString = extras.getString("MP_DEBUG_KEY");
        if (debugString != null) {
            AppLog.logDebug(TAG, "debugString: " + debugString);
            setDebug("true".equalsIgnoreCase(debugString));
        }
        String backDisplayString = null;
        if (extras != null)
            backDisplayString = extras.getString("MP_DISPLAY_BACK_BUTTON_KEY");
        if (backDisplayString != null) {
            AppLog.logDebug(TAG, "backDisplayString: " + backDisplayString);
            displayBackButton = "true".equalsIgnoreCase(backDisplayString);
        }
        String lockOrientation = null;
        if (extras != null)
            lockOrientation = extras.getString("MP_ORIENTATION_KEY");
        if (lockOrientation != null) {
            AppLog.logDebug(TAG, "lock orientation: " + lockOrientation);
            // MP_ORIENTATION_UNSET unlocks rotation; any other value locks it, passing true only
            // for MP_ORIENTATION_LANDSCAPE.
            if ("MP_ORIENTATION_UNSET".equalsIgnoreCase(lockOrientation)) {
                MpUiHelper.unlockOrientation(this);
            } else
                MpUiHelper.setOrientationLock("MP_ORIENTATION_LANDSCAPE".equalsIgnoreCase(lockOrientation), this);
        }
        if (backButton != null) {
            // Shown for a child page, when the display extra asks for it, or with a back override.
            // Whenever isPelterelCare is false it is always shown. INVISIBLE keeps its space in
            // the bar.
            boolean visibility = isChild || displayBackButton || registeredBackOverride;

            if (!MPPackageHelper.isPelterelCare(this)) {
                visibility = true;
            }
            backButton.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
            if (MPPackageHelper.isPelterelCare(this)) {
                MpUiHelper.setBackIcon(backButton, this);
            }
            backButton.setOnClickListener(new BackClickListener(this));
        }

        // Click handling goes through CloseClickListener. Outside isPelterelCare the button is
        // hidden just below, but its listener stays attached.
        closeButton.setOnClickListener(new CloseClickListener(this));
        if (MPPackageHelper.isPelterelCare(this)) {
            MpUiHelper.setQuitIcon(closeButton, this);
        }

        if (!MPPackageHelper.isPelterelCare(this)) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        if (MPPackageHelper.isPelterelCare(this)) {
            // The bar colour and a white title are applied only on the isPelterelCare path.
            MpUiHelper.applyBarColor(0xFFE80D0D, this, topBarLayout, toolbar);
            AppLog.logDebug("titleTextView", titleView.getText().toString());
            AppLog.logDebug("titleTextView", titleView.getCurrentTextColor() + "");
            titleView.setTextColor(Color.WHITE);
        }
        // setup view for webview
        getActivity();
        WebViewSetup.configureWebView(this);
        // After a recreation the saved WebView state replaces the first load, so the URL extra is
        // not loaded again in that case.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getUrl());
        }
        android.webkit.WebSettings webSettings = webView.getSettings();
        WebViewSetup.applyUserAgent(getApplicationContext(), webSettings);

        if (!MPPackageHelper.isPelterelCare(this)) {
            titleView.setText("");
            // position of the title and close icon
            android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            // use default image for toolbar
            MpUiHelper.setLogoDrawable(this, titleView);
            closeButton.setLayoutParams(layoutParams);
        }
        // Permission listeners are created here, before anything can request a permission; a
        // request made earlier would pass null listeners.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        setupPermissionHandler();
        // realm config start
        Realm.init(getApplicationContext());
        realm = RealmHelper.openRealm(this.mpId);
        RealmHelper.initRealm(getApplicationContext());
        AppLog.logDebug(TAG, "Is Realm null?" + (realm == null));
        // realm ends

        UserIdManager.syncUserId(this);
    }

    @Override
    public void onDestroy() {
        // References to views, listeners and services are dropped so nothing held elsewhere keeps
        // this activity alive. WebViewSetup.webViewClient is static, so clearing it also affects
        // any other instance using it.
        activity = null;
        realm.close();
        webView.removeJavascriptInterface("AndroidNativeAPI");
        WebViewSetup.webViewClient = null;
        uploadMessage = null;
        uploadMessageArray = null;
        locationClient = null;
        keyguardManager = null;
        networkReceiver = null;
        locationPermissionListener = null;
        cameraPermissionListener = null;
        storagePermissionListener = null;
        networkPermissionListener = null;
        permissionErrorListener = null;
        permissionCallback = null;
        locationCallback = null;

        mpActivityLayout = null;
        toolbar = null;
        topBarLayout = null;
        titleView = null;
        closeButton = null;
        backButton = null;

        // The shared callback is cleared for a parent page, or for a child whose callback is an
        // MPFragment. A child holding any other callback leaves it for the page that launched it.
        if ((mpCallback != null && mpCallback instanceof MPFragment && isChild) || (mpCallback != null && !isChild)) {
            mpCallback = null;
        }
        UserIdManager.travelCallback = null;
        // Only the main page resets the user id and mobile number held statically in
        // UserIdManager.
        if (isMainPage()) {
            AppLog.logInfo(TAG, "deinit");
            UserIdManager.currentUserId = null;
            UserIdManager.mobileNumber = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        if (networkReceiver != null) {
            Objects.requireNonNull(getActivity()).unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1009 with a granted first result starts the QR scanner, through the
        // bridge controller's mpInterface.
        if (requestCode == 1009 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            MediaIntentLauncher.startQrScanner(javascriptInterface.controller.mpInterface);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (networkReceiver != null) {
            // A new filter for CONNECTIVITY_ACTION is built and registered on every resume,
            // matching the unregister in onPause.
            final IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Objects.requireNonNull(getActivity()).registerReceiver(networkReceiver, networkIntentFilter);
        }
    }

    @Override
    public void setPayload(String payload) {
        this.payload = payload;
        AppLog.logDebug(TAG, "Handling payload");
        // Every branch calls onUpdate with the same payload and differs only in its log text, so
        // the payload reaches mpCallback whenever it is non-null.
        if (mpCallback != null && fromFragment && isChild) {
            AppLog.logDebug(TAG, "child from MPFragment");
            mpCallback.onUpdate(getPayload());
        } else if (mpCallback != null && !fromFragment && isChild) {
            AppLog.logDebug(TAG, "child from MPActivity");
            mpCallback.onUpdate(getPayload());
        } else if (mpCallback != null && !isChild) {
            mpCallback.onUpdate(getPayload());
            AppLog.logDebug(TAG, "is parent");
        }
    }


    // Handle location
    @Override
    public void setupLocationService() {
        // The tracker becomes the pending permissionCallback, so it receives the grant or denial
        // from showPermissionGranted or showPermissionDenied.
        locationClient = LocationServices.getFusedLocationProviderClient((Context) this);
        LocationCallbackImpl trackingCallback = new LocationCallbackImpl(this);
        locationCallback = trackingCallback;
        onLocationPermissionListenerRequested(locationClient == null ? null : new LocationTracker(this, locationClient, trackingCallback));
    }

    @Override
    public void stopLocationService() {
        // Relies on setupLocationService having run: it clears the controller's locationEnabled
        // flag, removes updates for the stored callback, then drops the callback.
        getMpJavascriptInterface().controller.locationEnabled = false;
        locationClient.removeLocationUpdates(locationCallback);
        locationCallback = null;
    }

    public final void setupViews() {
        this.mpActivityLayout = findViewById(R.id.mpActivity);
        // fitsSystemWindows makes the root layout pad its content away from the system bars.
        this.mpActivityLayout.setFitsSystemWindows(true);
        this.webView = findViewById(R.id.mpWebView);
        this.setupTopBar();
    }

    // make a runnable so the webview can go back when back button is pressed in mini app
    @Override
    public void back() {
        AppLog.logDebug("MP", "back() is called");
        // WebView navigation has to run on the UI thread, so the back press is posted there rather
        // than run on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    public final void showCompactTopBar() {
        // Used when there is no action bar: the compact bar in the activity layout becomes
        // topBarLayout and is made visible.
        topBarLayout = findViewById(R.id.topBarC);
        topBarLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void close() {
        // A child page simply finishes. A parent with mpCallback hands off to onClose and returns
        // without finishing, leaving the callback to end the screen. A parent without a callback
        // finishes.
        if (isChild) {
            AppLog.logDebug(TAG, "On click call finish()");
        } else {
            AppLog.logDebug(TAG, "On close notify");
            if (mpCallback != null) {
                mpCallback.onClose(this);
                return;
            }
            AppLog.logDebug(TAG, "callback instance is null");
        }
        finish();
    }

    @Override
    public void finish() {
        // The payload goes back as MP_PAYLOAD_KEY in the result Intent only when there is no
        // mpCallback; otherwise it has already been delivered through onUpdate.
        if (mpCallback == null) {
            Intent intent = new Intent();
            intent.putExtra("MP_PAYLOAD_KEY", getPayload());
            setResult(Activity.RESULT_OK, intent);
        }
        // non callback, use intent data return
        super.finish();
    }

    // make a runnable so the webview can go forward in its history
    @Override
    public void forward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Moves forward only when the WebView has a forward entry, so extra calls do
                // nothing.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });


    }

    @Override
    public String getActivationString() {
        return activationString;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public String getCurrentMediaFilePath() {
        return currentMediaFilePath;
    }

    @Override
    public String getDeviceID() {
        return deviceId;
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getMpId() {
        return mpId;
    }

    @Override
    public MiniAppJsInterface getMpJavascriptInterface() {
        return javascriptInterface;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public Realm getRealm() {
        return realm;
    }

    @Override
    public String getTitleValue() {
        return titleValue;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public android.webkit.ValueCallback<android.net.Uri[]> getUploadMessage() {
        return uploadMessageArray;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUserIdValue() {
        return userId;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public android.webkit.ValueCallback<android.net.Uri> getmUploadMessage() {
        return uploadMessage;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isMainPage() {
        // Defined as the inverse of isChild; onDestroy uses it to decide whether to clear the
        // shared user state.
        return !isChild;
    }

    @Override
    public boolean isNeedNotifyUserIdReady() {
        return needNotifyUserIdReady;
    }

    @Override
    public boolean isUAT() {
        return uat;
    }

    @Override
    public void notify(String payload) {
        // Same as setPayload, so the payload is both stored and forwarded to mpCallback.
        setPayload(payload);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to AppLog.handleActivityResult together with this
        // activity.
        AppLog.handleActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onCameraPermissionRequested(MPPermissionCallback callback) {
        // Replaces any pending callback, then requests the camera permission through the
        // single-permission listener.
        permissionCallback = callback;
        MPPermissionHelper.requestSinglePermission(this, Manifest.permission.CAMERA, cameraPermissionListener, permissionErrorListener);
    }

    @Override
    public void onLocationPermissionListenerRequested(MPPermissionCallback callback) {
        permissionCallback = callback;
        // Location and storage go through the multiple-permission handler, camera and network
        // through the single one; all of them share permissionErrorListener.
        MPPermissionHelper.requestLocationPermissions(this, locationPermissionListener, permissionErrorListener);
    }

    @Override
    public void onNetworkPermissionRequested(MPPermissionCallback callback) {
        permissionCallback = callback;
        MPPermissionHelper.requestSinglePermission(this, Manifest.permission.ACCESS_NETWORK_STATE, networkPermissionListener, permissionErrorListener);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which then skips reloading the URL.
        webView.saveState(outState);
    }

    @Override
    public void onStoragePermissionListenerListenerRequested(MPPermissionCallback callback) {
        permissionCallback = callback;
        MPPermissionHelper.requestStoragePermissions(this, storagePermissionListener, permissionErrorListener);
    }

    @Override
    public void refresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }


    @Override
    public void resetBackButton() {
        // Unlike onCreate, this considers the WebView history instead of displayBackButton. For
        // example, a parent page with no override but with back history shows the button.
        boolean visibility = isChild || registeredBackOverride || webView.canGoBack();
        if (!MPPackageHelper.isPelterelCare(this)) {
            visibility = true;
        }
        if (backButton != null) backButton.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCurrentMediaFilePath(String currentMediaFilePath) {
        this.currentMediaFilePath = currentMediaFilePath;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public void setImageToTitle(String url, String titleValue) {

        // The icon is loaded into titleView, and the title value is stored after that call.
        MpUiHelper.loadTitleIcon(titleView, this, url, titleValue);
        this.titleValue = titleValue;
    }

    @Override
    public void setLanguage(String language) {
        // A null or empty language is ignored; the JavaScript side is notified only when an
        // interface is already set.
        if (AppLog.hasText(language)) {
            this.language = language;
            // Notify the language change
            if (getMpJavascriptInterface() != null)
                getMpJavascriptInterface().notifyLanguageChanged(language);
        }
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void setMPTitle(String titleValue) {
        AppLog.logDebug("setMPTitle", titleValue);
        // The text is set later on the UI thread, while titleValue is stored at once, so
        // setupTopBar can reapply it.
        setTitleText(titleValue);
        this.titleValue = titleValue;
    }

    @Override
    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    @Override
    public void setMpJavascriptInterface(MiniAppJsInterface javascriptInterface) {
        this.javascriptInterface = javascriptInterface;
    }

    @Override
    public void setNeedNotifyUserIdReady(boolean needNotifyUserIdReady) {
        this.needNotifyUserIdReady = needNotifyUserIdReady;
    }

    @Override
    public void setRegisteredBackOverride(boolean registeredBackOverride) {
        this.registeredBackOverride = registeredBackOverride;
    }


    @Override
    public void setStyle(String style) {
        MpUiHelper.applyUiRequest(this, style, titleView, topBarLayout, toolbar);
    }

    @Override
    public void setTitleText(String title) {

        // Posted to the UI thread because the bridge may call it from elsewhere; it does nothing
        // if the title or titleView is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView != null && title != null) {
                    AppLog.logDebug("setTitleText", title);
                    int allowCapacity = MPConfig.MP_TITLE_LENGTH_LIMIT;
                    // Titles containing ideographic characters use MP_CHINESE_TITLE_LENGTH_LIMIT
                    // instead of MP_TITLE_LENGTH_LIMIT.
                    if (AppLog.containsIdeographic(title))
                        allowCapacity = MPConfig.MP_CHINESE_TITLE_LENGTH_LIMIT;
                    AppLog.logDebug(TAG, title + " has chinese char, limit: " + allowCapacity);
                    // A title one character over the limit keeps exactly the limit's number of
                    // characters, followed by MP_TITLE_LENGTH_TAIL; a title at or under the limit
                    // is shown unchanged.
                    String shownTitle = title.length() > allowCapacity ? title.substring(0, allowCapacity) + MPConfig.MP_TITLE_LENGTH_TAIL : title;
                    titleView.setText(shownTitle);
                }
            }
        });
    }

    // set up the title bar views, using the compact top bar when there is no action bar
    public void setupTopBar() {
        ActionBar actionBar = getSupportActionBar();
        AppLog.logDebug(TAG, "action bar is null?: " + (actionBar == null));
        // With an action bar, the mp_title_bar custom view is used and the ids without the c
        // suffix are looked up; otherwise the compact bar in activity_mp is used.
        if (actionBar != null) {
            AppLog.logDebug(TAG, "action bar is showing?: " + actionBar.isShowing());
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.mp_title_bar);
            toolbar = findViewById(R.id.mpTitleBar);
            AppLog.logDebug("Activity", "top_bar.xml");
            // Zeroing the parent Toolbar's content insets lets the custom bar span the full width.
            if (toolbar != null && toolbar.getParent() instanceof Toolbar) {
                ((Toolbar) toolbar.getParent()).setContentInsetsAbsolute(0, 0);
            }
            topBarLayout = findViewById(R.id.topBarLinear);
            titleView = findViewById(R.id.titleTV);
            closeButton = findViewById(R.id.closeButtonIV);
            backButton = findViewById(R.id.backButtonIV);
        } else {
            showCompactTopBar();
            AppLog.logDebug("Fragment", "activity_mp.xml");
            titleView = findViewById(R.id.titleTVc);
            closeButton = findViewById(R.id.closeButtonIVc);
            backButton = findViewById(R.id.backButtonIVc);
        }
        // Reapplies a stored title to the newly found titleView, so a title set before the views
        // existed is not lost.
        if (titleValue != null && titleView != null)
            setMPTitle(titleValue);
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setUAT(boolean uat) {
        this.uat = uat;
    }

    @Override
    public void setUploadMessage(android.webkit.ValueCallback<android.net.Uri[]> uploadMessageArray) {
        this.uploadMessageArray = uploadMessageArray;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setmUploadMessage(android.webkit.ValueCallback<android.net.Uri> mUploadMessage) {
        this.uploadMessage = mUploadMessage;
    }

    @Override
    public void setupNetworkListener() {
        // Stores whatever receiver the helper returns; onResume and onPause then register and
        // unregister it.
        networkReceiver = AppLog.registerConnectivityReceiver(networkReceiver, this);
    }

    @Override
    public void setupPermissionHandler() {
        // Camera and network use single-permission listeners, location and storage the
        // multiple-permission handler; each listener gets this activity.
        cameraPermissionListener = new MainThreadPermissionListener(this);
        locationPermissionListener = new MultiplePermissionsHandler(this);
        storagePermissionListener = new MultiplePermissionsHandler(this);
        networkPermissionListener = new MainThreadPermissionListener(this);
        permissionErrorListener = new PermissionErrorHandler(this);
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        // A denial notifies the pending callback and clears it, so a later result cannot reach a
        // stale callback.
        if (permissionCallback != null)
            permissionCallback.onDenied(permissionName, permanentlyDenied);
        permissionCallback = null;
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // A grant leaves the callback in place, so a multiple-permission request can report more
        // than one grant to it.
        if (permissionCallback != null) permissionCallback.onGranted(permissionName);
    }


    @Override
    public void showPermissionRationale(final PermissionToken token) {
        // The rationale step shows nothing and continues the permission request at once.
        if (token != null) token.continuePermissionRequest();
    }
}
