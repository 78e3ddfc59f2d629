/*
 * Hosts one mini app page in a WebView under a top bar with title, back and close buttons, and
 * exposes its state to bridge classes through the MPInterface getters and setters. Callers set
 * url, mpId, title, language and user data (usually through setMPParameters) before the view is
 * created, because onCreateView loads the url and opens a Realm keyed by mpId. Each permission
 * request stores its MPPermissionCallback in permissionCallback, and showPermissionGranted and
 * showPermissionDenied forward results to whichever callback was stored last. Close and payload
 * updates go to an MPCallback when one is set; otherwise the host activity is finished or given a
 * result.
 */
package hk.com.pelterel.mpsdk.fragment;

import app.permission.MainThreadPermissionListener;
import app.permission.MultiplePermissionsHandler;
import app.permission.PermissionErrorHandler;
import app.bridge.LocationCallbackImpl;
import app.bridge.LocationTracker;
import app.bridge.MpUiHelper;
import app.bridge.UserIdManager;
import app.logging.AppLog;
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.listeners.MPCallback;
import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MiniAppItem;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import io.realm.Realm;

import java.util.Objects;

/**
 * Fragment that hosts one mini app in a WebView under a top bar with title, back and close
 * buttons. It implements MPInterface, so bridge and helper classes read and change its state
 * through this instance. Layout and behaviour differ depending on MPPackageHelper.isPelterelCare.
 */
@SuppressWarnings({"unused", "deprecation"})
public class MPFragment extends Fragment implements MPInterface {

    // Fully qualified class name, used as the log tag throughout.
    public static final String TAG = MPFragment.class.getName();

    public Context activityContext;
    // Default language; setLanguage replaces it only with a value that has text.
    public String language = "en";
    // Must be set before onCreateView, since initWebView loads it on a fresh start; a mpid query
    // parameter in it can also override mpId.
    public String url = null;
    // Also names the Realm opened in onCreateView, so changing it afterwards does not switch
    // databases.
    public String mpId;
    public TextView titleTextView;
    public String title;
    public View view = null;
    public KeyguardManager keyguardManager;
    // Single-file and multi-file chooser callbacks held between the chooser opening and its
    // result; both are cleared in onDestroy.
    public ValueCallback<Uri> mUploadMessage = null;
    public ValueCallback<Uri[]> uploadMessage = null;
    // Stays null unless setupNetworkListener or setNetworkChangeListener assigns it; onResume and
    // onPause register and unregister it only when non-null.
    public BroadcastReceiver networkChangeListener = null;
    public MiniAppJsInterface mpJavascriptInterface;
    public MPCallback mpCallback;
    public String userId;
    public String token;
    public String birdieDeviceID;
    public String deviceToken;
    public String currentMediaFilePath;
    public MiniAppItem childItem;
    public boolean isDebug = false;
    public boolean isUAT = false;

    public PermissionListener cameraPermissionListener;
    public MultiplePermissionsHandler locationPermissionListener;
    public MultiplePermissionsHandler storagePermissionListener;
    public PermissionListener networkPermissionListener;
    public PermissionRequestErrorListener errorListener;
    // Holds the callback of the most recent permission request only; a new request overwrites one
    // that is still pending.
    public MPPermissionCallback permissionCallback;
    public WebView webView;
    public FusedLocationProviderClient fusedLocationProviderClient;
    public LocationCallback locationCallback;
    public Realm realm;
    public String payload;
    // isMainPage returns the inverse, and onDestroy clears the shared user id state only for a
    // main page.
    public boolean isChild = false;

    // Read only by setupViews, so it must be set before the view is created to take effect.
    public boolean displayBackBtn = false;

    // When true, back() skips WebView history navigation and leaves handling to the page, and
    // forward() does nothing.
    public boolean registeredBackOverride = false;
    public boolean needNotifyUserIdReady = false;

    public boolean isLoaded = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relays the new orientation to the bridge controller; mpJavascriptInterface must already
        // be set when the configuration changes.
        mpJavascriptInterface.controller.notifyOrientation(newConfig.orientation);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mp, container, false);

        // The WebView is configured and loading before setupViews runs; setupViews then shows the
        // title field set earlier by the caller.
        initWebView(view, savedInstanceState);
        setupViews(view);
        keyguardManager = (KeyguardManager) Objects.requireNonNull(getContext()).getSystemService(Context.KEYGUARD_SERVICE);
        // Creates the permission listener objects so later requests from the bridge have non-null
        // listeners to pass along.
        setupPermissionHandler();
        // A mini app id given in the url replaces the configured one
        if (MPPackageHelper.isPelterelCare(this) && this.url != null) {
            // For example, a url ending in "?mpid=abc" sets mpId to "abc" just before the Realm
            // below is opened, so that Realm uses the id from the url.
            Uri uri = Uri.parse(url);
            String mpId = uri.getQueryParameter("mpid");
            if (AppLog.hasText(mpId)) {
                setMpId(mpId);
            }
        }

        // Initialize Realm
        if (getActivity() != null) {
            Context activityContext = getActivity().getApplicationContext();
            // Realm is initialised with the application context before any Realm is opened; when
            // no activity is attached, realm stays null.
            Realm.init(activityContext);
            realm = RealmHelper.openRealm(mpId);
            RealmHelper.initRealm(activityContext);
        }


        UserIdManager.syncUserId(this);

        //Save view
        this.view = view;

        return view;
    }

    // Binds the WebView from the inflated layout and lets WebViewSetup configure it through this
    // fragment's getters.
    public final void initWebView(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.mpFragmentWebView);
        WebViewSetup.configureWebView(this);
        // After recreation the saved history is restored in place of loading url again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(url);
        }

        if (getActivity() != null) {
            // The user agent is applied only while an activity is attached, using the application
            // context.
            WebSettings webSettings = webView.getSettings();
            Context activityContext = getActivity().getApplicationContext();
            WebViewSetup.applyUserAgent(activityContext, webSettings);
        }
    }


    @Override
    public void onDestroy() {
        // Closes and drops the Realm so getRealm returns null once the fragment is destroyed.
        if (this.realm != null) {
            this.realm.close();
            this.realm = null;
        }

        if (webView != null) {
            // Removes the bridge object registered under this name from the WebView.
            webView.removeJavascriptInterface("AndroidNativeAPI");
        }
        // This field is static in WebViewSetup, so it is shared by every fragment instance.
        WebViewSetup.webViewClient = null;


        // Listener and callback references are nulled so nothing held here outlives the fragment.
        mUploadMessage = null;
        uploadMessage = null;

        fusedLocationProviderClient = null;
        keyguardManager = null;
        networkChangeListener = null;

        locationPermissionListener = null;
        cameraPermissionListener = null;
        storagePermissionListener = null;
        networkPermissionListener = null;
        errorListener = null;
        permissionCallback = null;
        mpCallback = null;
        childItem = null;
        locationCallback = null;
        mpJavascriptInterface = null;

        // Free the bitmaps shown beside the title
        if (titleTextView != null && titleTextView.getCompoundDrawables().length > 0) {
            // Each non-null compound drawable is cast to BitmapDrawable and its bitmap recycled,
            // so drawables put next to the title are expected to be bitmaps.
            for (Drawable d : titleTextView.getCompoundDrawables()) {
                if (d != null) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    if (b != null) {
                        b.recycle();
                    }
                }
            }
        }

        // The travel callback is static and is cleared by any fragment, child or main.
        UserIdManager.travelCallback = null;
        // Only the main page clears the shared current user id and mobile number, so a child page
        // closing leaves them in place for its parent.
        if (isMainPage()) {
            AppLog.logInfo(TAG, "deinit");
            UserIdManager.currentUserId = null;
            UserIdManager.mobileNumber = null;
        }
        super.onDestroy();
    }

    @Override
    public void setupLocationService() {
        // Requires an attached activity; requireNonNull throws otherwise.
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient((Context) Objects.requireNonNull(getActivity()));
        LocationCallbackImpl locationCallbackImpl = new LocationCallbackImpl(this);
        locationCallback = locationCallbackImpl;
        // The tracker is built only when a client was obtained, and is passed as the permission
        // callback so the location permission result reaches it.
        LocationTracker locationTracker = fusedLocationProviderClient == null ? null : new LocationTracker(this, fusedLocationProviderClient, locationCallbackImpl);
        this.onLocationPermissionListenerRequested(locationTracker);
    }

    // Configures the top bar: title text colour, back and close icons, their visibility and click
    // handlers, and the bar colour.
    public final void setupViews(View view) {
        AppLog.logInfo(TAG, "top_bar.xml");

        titleTextView = view.findViewById(R.id.titleTV);
        if (MPPackageHelper.isPelterelCare(this)) {
            titleTextView.setTextColor(Color.WHITE);
        }

        // Uses the title stored by setMPTitle or setTitle before the view existed, now that
        // titleTextView is bound.
        setMPTitle(title);


        //BACK BUTTON CFG
        ImageView backButtonIV = view.findViewById(R.id.backButtonIV);
        if (backButtonIV != null) {
            if (MPPackageHelper.isPelterelCare(this)) {
                MpUiHelper.setBackIcon(backButtonIV, this);
            }
        }

        // With the package check true and neither flag set the back button is INVISIBLE; if either
        // flag is set it is VISIBLE; with the check false it is always VISIBLE.
        int backBtnVisibility = (displayBackBtn || registeredBackOverride) ? View.VISIBLE : View.INVISIBLE;
        if (!MPPackageHelper.isPelterelCare(this)) {
            backBtnVisibility = View.VISIBLE;
        }
        if (backButtonIV != null) {
            backButtonIV.setVisibility(backBtnVisibility);
            backButtonIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        //BACK BUTTON CFG


        // CLOSE BUTTON CFG
        ImageView closeButtonIV = view.findViewById(R.id.closeButtonIV);
        if (closeButtonIV != null) {
            if (MPPackageHelper.isPelterelCare(this)) {
                MpUiHelper.setQuitIcon(closeButtonIV, this);
            }
        }
        // Clicking close runs close(), which hands off to mpCallback or finishes the activity.
        if (closeButtonIV != null) {
            closeButtonIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            // When the package check is false the close button stays hidden, though it keeps its
            // click handler and layout space.
            if (!MPPackageHelper.isPelterelCare(this)) {
                closeButtonIV.setVisibility(View.INVISIBLE);
            }
        }
        // CLOSE BUTTON CFG

        LinearLayout topbarLinear = view.findViewById(R.id.topBarLinear);
        if (MPPackageHelper.isPelterelCare(this)) {
            // Applies a fixed opaque colour to the top bar only when the package check is true.
            MpUiHelper.applyBarColor(0xFFE80D0D, this, topbarLinear, null);
        }
    }

    @Override
    public void stopLocationService() {
        // Marks location as disabled on the bridge controller before removing updates;
        // setupLocationService must have run first so the client and callback exist.
        getMpJavascriptInterface().controller.locationEnabled = false;
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        locationCallback = null;
    }

    @Override
    public void setupNetworkListener() {
        // The returned receiver is stored so onResume and onPause can register and unregister it.
        this.networkChangeListener = AppLog.registerConnectivityReceiver(this.networkChangeListener, this);
    }

    @Override
    public void setupPermissionHandler() {
        this.cameraPermissionListener = new MainThreadPermissionListener(this);
        this.locationPermissionListener = new MultiplePermissionsHandler(this);
        this.storagePermissionListener = new MultiplePermissionsHandler(this);
        this.networkPermissionListener = new MainThreadPermissionListener(this);
        this.errorListener = new PermissionErrorHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onCreateView, so the view field and titleTextView are
        // available.
        setLogo();
    }


    public final void setLogo() {
        if (!MPPackageHelper.isPelterelCare(this)) {
            MpUiHelper.setLogoDrawable(this, titleTextView);
            //Align
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lparams.weight = 1;
            ImageView closeButtonIV = view.findViewById(R.id.closeButtonIV);
            closeButtonIV.setLayoutParams(lparams);
            //Align
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WebView pause and resume follow the fragment lifecycle.
        webView.onResume();
        if (this.networkChangeListener != null) {
            // Registered on each resume and unregistered on each pause, so the receiver is active
            // only while the fragment is in the foreground.
            IntentFilter networkChangeFilter = new IntentFilter();
            networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            Objects.requireNonNull(getActivity()).registerReceiver(this.networkChangeListener, networkChangeFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        if (this.networkChangeListener != null) {
            Objects.requireNonNull(getActivity()).unregisterReceiver(networkChangeListener);
        }
    }

    public void setChildItem(MiniAppItem childItem) {
        this.childItem = childItem;
    }

    @Override
    public String getActivationString() {
        // Returns the child item as JSON, or null when this page was not opened with a child item.
        if (this.childItem != null) {
            return this.childItem.toJson();
        }
        return null;
    }

    @Override
    public void onLocationPermissionListenerRequested(MPPermissionCallback locationPermissionListener) {
        // Stores the caller's callback before the request so the result can be forwarded to it.
        this.permissionCallback = locationPermissionListener;

        MPPermissionHelper.requestLocationPermissions(getActivity(), this.locationPermissionListener, this.errorListener);
    }

    @Override
    public void onNetworkPermissionRequested(MPPermissionCallback networkPermissionListener) {
        this.permissionCallback = networkPermissionListener;

        // Requests a single permission; the fragment's own listener receives the result and the
        // error listener receives request errors.
        MPPermissionHelper.requestSinglePermission(getActivity(), Manifest.permission.ACCESS_NETWORK_STATE, this.networkPermissionListener, this.errorListener);
    }

    @Override
    public void onCameraPermissionRequested(MPPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;

        MPPermissionHelper.requestSinglePermission(getActivity(), Manifest.permission.CAMERA, this.cameraPermissionListener, this.errorListener);
    }

    @Override
    public void onStoragePermissionListenerListenerRequested(MPPermissionCallback storagePermissionListener) {
        this.permissionCallback = storagePermissionListener;

        MPPermissionHelper.requestStoragePermissions(getActivity(), this.storagePermissionListener, this.errorListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Activity results, such as from a file chooser, are handed to AppLog with this fragment
        // so it can reach the upload callbacks.
        AppLog.handleActivityResult(requestCode, resultCode, intent, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored on attach and cleared on detach, so getActivityContext returns null while
        // detached.
        activityContext = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activityContext = null;
    }

    @Override
    public void setLanguage(String language) {
        // Null or empty input is ignored; the bridge is told of the change only if it has been
        // set.
        if (AppLog.hasText(language)) {
            this.language = language;
            if (getMpJavascriptInterface() != null) {
                getMpJavascriptInterface().notifyLanguageChanged(language);
            }
        }
    }

    @Override
    public void setMPTitle(String title) {
        // Logs the previous title, since this.title is updated only after the text is set.
        AppLog.logDebug("setMPTitle", this.title);
        setTitleText(title);
        // The field is updated even when setTitleText returns early, so a title given before the
        // view exists is shown later by setupViews.
        setTitle(title);
    }


    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void setMpId(String mpId) {
        this.mpId = mpId;
    }


    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    // Applies url, id, title, language, user id and token in one call; it must be called before
    // the view is created so url and mpId take effect.
    public void setMPParameters(String url, String mpId, String title, String language, String userId, String token) {
        setUrl(url);
        setMpId(mpId);
        setMPTitle(title);
        setLanguage(language);
        setUserId(userId);
        setToken(token);
    }

    public void setMPParameters(String url, String mpId, String title, String language) {
        setUrl(url);
        setMpId(mpId);
        setMPTitle(title);
        setLanguage(language);
    }

    // Takes url, mpId, user id and token from the child item; childItem must be non-null, and the
    // item is not stored in the childItem field.
    public void setMPParameters(MiniAppItem childItem, String title, String language) {
        this.setUrl(childItem.getUrl());
        this.setMpId(childItem.getMpId());
        this.setUserId(childItem.getUserId());
        this.setToken(childItem.getToken());
        this.setMPTitle(title);
        this.setLanguage(language);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String birdieDeviceID) {
        this.birdieDeviceID = birdieDeviceID;
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }


    @Override
    public String getUserIdValue() {
        return userId;
    }

    @Override
    public void showPermissionRationale(PermissionToken token) {
        // Continues the request straight away without showing a rationale to the user.
        if (token != null) {
            token.continuePermissionRequest();
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        // Read into a local so the call uses the callback held at this moment.
        MPPermissionCallback listener = this.permissionCallback;

        if (listener != null) {
            listener.onGranted(permission);
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        MPPermissionCallback listener = this.permissionCallback;

        if (listener != null) {
            listener.onDenied(permission, isPermanentlyDenied);
        }

        // A denial clears the callback, while a grant leaves it set, so later results arrive only
        // after a new request stores a callback again.
        this.permissionCallback = null;
    }

    @Override
    public void setImageToTitle(String url, String title) {
        MpUiHelper.loadTitleIcon(titleTextView, this, url, title);
    }


    public void setNetworkChangeListener(BroadcastReceiver broadcastReceiver) {
        this.networkChangeListener = broadcastReceiver;
    }

    @Override
    public void setTitleText(String title) {
        // Nothing happens without an attached activity or with a null title; the text is set on
        // the UI thread.
        if (getActivity() == null || title == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleTextView == null || title == null) {
                    return;
                }
                AppLog.logDebug("setTitle", title);
                // Titles with wide characters get a shorter limit
                int charLimit;
                // Titles containing ideographic characters use the Chinese limit, others the
                // general limit.
                boolean isContainWide = AppLog.containsIdeographic(title);
                charLimit = (isContainWide) ? MPConfig.MP_CHINESE_TITLE_LENGTH_LIMIT : MPConfig.MP_TITLE_LENGTH_LIMIT;
                AppLog.logDebug(TAG, title + " , limit: " + charLimit);

                // For example, with a limit of 10, a 15-character title becomes its first 10
                // characters followed by the tail text; a 10-character title is shown as is.
                if (title.length() > charLimit) {
                    String shortTitle = title.substring(0, charLimit) + MPConfig.MP_TITLE_LENGTH_TAIL;
                    titleTextView.setText(shortTitle);
                } else {
                    titleTextView.setText(title);
                }
            }
        });
    }

    @Override
    public void setMpJavascriptInterface(MiniAppJsInterface mpJavascriptInterface) {
        this.mpJavascriptInterface = mpJavascriptInterface;
    }

    @Override
    public String getTitleValue() {
        return this.title;
    }

    @Override
    public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri[]> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public String getToken() {
        return token;
    }


    @Override
    public String getDeviceID() {
        return birdieDeviceID;
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }


    @Override
    public MiniAppJsInterface getMpJavascriptInterface() {
        return mpJavascriptInterface;
    }

    @Override
    public String getLanguage() {
        return language;
    }


    @Override
    public void setCurrentMediaFilePath(String currentMediaFilePath) {
        this.currentMediaFilePath = currentMediaFilePath;
    }

    @Override
    public String getCurrentMediaFilePath() {
        return currentMediaFilePath;
    }


    @Override
    public void back() {
        // Runs on the UI thread. Without an override it goes back in WebView history or, at the
        // first page, closes; in every case the page's onBackPressed() is then evaluated.
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.e(TAG, "Back Press Override " + registeredBackOverride);
                if (!registeredBackOverride) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        close();
                    }
                }
                getMpJavascriptInterface().evaluateJs("onBackPressed()");
            }
        });
    }

    @Override
    public void forward() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forward navigation is ignored while a back override is registered or when there
                // is no forward history.
                if (!registeredBackOverride && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
    }


    @Override
    public void refresh() {
        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @Override
    public void resetBackButton() {
        // The button is hidden only when no override is registered and the WebView has no history;
        // with the package check false it is always VISIBLE.
        int buttonVisibility = (!registeredBackOverride && !webView.canGoBack()) ? View.INVISIBLE : View.VISIBLE;
        if (!MPPackageHelper.isPelterelCare(this)) {
            buttonVisibility = View.VISIBLE;
        }
        ImageView buttonView = view.findViewById(R.id.backButtonIV);
        if (buttonView != null) {
            buttonView.setVisibility(buttonVisibility);
        }
    }

    @Override
    public void close() {
        AppLog.logInfo(TAG, "on close");
        // When an MPCallback is set, it decides how to close; otherwise the host activity is
        // finished.
        if (mpCallback != null) {
            mpCallback.onClose(this);
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    // Acts only when given an MPFragment: it detaches that fragment and finishes its activity; any
    // other object or a detached fragment is ignored.
    public void defaultClose(Object activity) {
        if (activity instanceof MPFragment) {
            MPFragment mpFragment = (MPFragment) activity;
            FragmentActivity fragmentActivity = mpFragment.getActivity();
            if (fragmentActivity != null) {
                if (fragmentActivity.getSupportFragmentManager() != null) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction().detach(mpFragment).commit();
                }
                fragmentActivity.finish();
            }
        }
    }

    @Override
    public String getPayload() {
        return this.payload;
    }

    @Override
    public void setPayload(String payload) {
        this.payload = payload;
        // Every payload change is also pushed to the MPCallback when one is set.
        if (mpCallback != null) {
            mpCallback.onUpdate(getPayload());
        }
    }

    @Override
    public void notify(String payload) {
        setPayload(payload);
        // Sets RESULT_OK on the host activity with the payload under "MP_PAYLOAD_KEY", so the
        // launching screen gets the payload when the activity finishes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("MP_PAYLOAD_KEY", this.getPayload());
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, returnIntent);
    }

    @Override
    public void setUAT(boolean value) {
        isUAT = value;
    }

    @Override
    public boolean isUAT() {
        return isUAT;
    }


    // Orientation locking and unlocking are delegated to MpUiHelper with this fragment.
    public void unsetOrientation() {
        MpUiHelper.unlockOrientation(this);
    }

    public void setLandscape(Boolean isLandscape) {
        MpUiHelper.setOrientationLock(isLandscape, this);
    }


    // Only sets the flag read by setupViews; after the view exists, resetBackButton controls
    // visibility.
    public void showBackButton() {
        displayBackBtn = true;
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public boolean isChild() {
        return isChild;
    }

    @Override
    public boolean isMainPage() {
        // A page counts as the main page unless setChild(true) was called.
        return !isChild();
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    @Override
    public void setRegisteredBackOverride(boolean registeredBackOverride) {
        this.registeredBackOverride = registeredBackOverride;
    }

    @Override
    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public String getMpId() {
        return mpId;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public Realm getRealm() {
        return realm;
    }

    @Override
    public void setStyle(String style) {
        // Needs the saved view, so it works only after onCreateView; style changes apply to the
        // title and top bar.
        LinearLayout topbarLinear = view.findViewById(R.id.topBarLinear);
        MpUiHelper.applyUiRequest(this, style, titleTextView, topbarLinear, null);
    }

    public void setMpCallback(MPCallback mpCallback) {
        this.mpCallback = mpCallback;
    }

    public MPCallback getMpCallback() {
        return this.mpCallback;
    }

    @Override
    public KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    @Override
    public Context getActivityContext() {
        return activityContext;
    }

    @Override
    public boolean isNeedNotifyUserIdReady() {
        return needNotifyUserIdReady;
    }

    @Override
    public void setNeedNotifyUserIdReady(boolean needNotifyUserIdReady) {
        // Flag kept here for the bridge to read and reset.
        this.needNotifyUserIdReady = needNotifyUserIdReady;
    }
}
