/*
 * Exposes native device, session, storage, media and UI functions to the mini app page's
 * JavaScript, and answers by calling named functions in the page. The @JavascriptInterface methods
 * are called from page script. Most either hand the request to the MPInterface host or its
 * helpers, or reply through evaluateJs. Each request, such as getDeviceModel, is therefore
 * answered later by a matching page callback, such as onModelObtained. Replies are posted to the
 * WebView instead of being run inline, and storage tasks are queued with runOnUiThread. The
 * NativeMediaHandler in controller holds the state that outlives a single call: the location,
 * orientation and connectivity flags, and the crop size used by the media pickers.
 */
package app.miniapp.bridge;

import app.logging.AppLog;
import app.logging.ConnectivityCallback;
import app.logging.MediaIntentLauncher;
import app.logging.NativeMediaHandler;
import app.logging.StoragePermissionCallback;
import app.miniapp.storage.DeleteAllTask;
import app.miniapp.storage.DeleteRecordTask;
import app.miniapp.storage.FetchAllTask;
import app.miniapp.storage.FetchRecordTask;
import app.miniapp.storage.SaveRecordTask;
import app.bridge.TravelLoginCallback;
import app.bridge.UserIdManager;
import app.model.IntPair;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPApplicationRequest;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.model.MPPackageInfo;
import hk.com.pelterel.mpsdk.utils.MPManager;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;
import hk.com.pelterel.mpsdk.utils.googlepay.MPGooglePayHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPNotificationHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.util.Locale;

public class MiniAppJsInterface {

    /**
     * Host object that supplies the WebView, Activity and session values. Through
     * getMpJavascriptInterface it also hands back a bridge, and several reply methods below send
     * their answers through that bridge.
     */
    public MPInterface mpInterface;
    /**
     * Built from the same host in the constructor. It carries the enabled flags and cropOptions
     * that the location, orientation, connectivity and crop methods below set before delegating.
     */
    public NativeMediaHandler controller;

    /**
     * Shared log tag, used by this class and by JsEvalTask.
     */
    public static String getLogTag() {
        return "MiniAppJsInterface";
    }

    public MiniAppJsInterface(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
        this.controller = new NativeMediaHandler(mpInterface);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the script is wrapped in
     * a Runnable and posted to the WebView's own thread. The null callback means any value the
     * script returns is discarded. Because the script is posted, it runs after the current call
     * has returned, in the order that posts were made.
     */
    public final void evaluateJs(final String script) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AppLog.logDebug(MiniAppJsInterface.getLogTag(), "run: executing:");
                mpInterface.getWebView().evaluateJavascript(script, null);
            }
        };
        mpInterface.getWebView().post(task);
    }

    /**
     * Reports a failed or cancelled photo as onPhotoTaken(false,'', ''). Unlike evaluateJs, it
     * uses JsEvalTask, so the script runs through loadUrl with a javascript: URL.
     */
    public void notifyPhotoCancelled() {
        JsEvalTask task = new JsEvalTask(this, "onPhotoTaken(false,'', '')");
        this.mpInterface.getWebView().post(task);
    }

    /**
     * The result counts as a photo only when AppLog.decode returns non-null for fileUri. In that
     * case, extension and fileUri are placed inside single-quoted JS string literals. Otherwise
     * the page gets the same call as a cancellation.
     */
    public void handleImageResult(String extension, String fileUri) {
        // Logs only whether fileUri is the empty string, not its contents.
        AppLog.logDebug(getLogTag(), "imageResultHandler: image data empty? " + "".equalsIgnoreCase(fileUri));
        AppLog.logDebug(getLogTag(), "image extension: " + extension);
        if (AppLog.decode(fileUri) != null) {
            String script = "onPhotoTaken(true, '" + extension + "', '" + fileUri + "')";
            JsEvalTask task = new JsEvalTask(this, script);
            this.mpInterface.getWebView().post(task);
        } else {
            notifyPhotoCancelled();
        }
    }

    /**
     * The error template is serialized to JSON and wrapped in JSON.parse('...'), so the page
     * callback receives an object, not a string. The JSON text is placed between single quotes
     * unchanged.
     */
    public void notifyNativeApiError(MPNativeAPIErrorResponse errorTemplate) {
        String rawJson = errorTemplate.toJson();
        Log.e(getLogTag(), "Error response: " + rawJson);
        String escapedJson = "JSON.parse('" + rawJson + "')";
        evaluateJs("onNativeAPIError(" + escapedJson + ")");
        Log.e(getLogTag(), "Error: onNativeAPIError(" + escapedJson + ")");
    }

    public void notifyGooglePaySupported(boolean status) {
        evaluateJs("onGooglePaySupported(" + status + ")");
    }

    /**
     * result is inserted without quotes, so it must already be valid JS source, for example JSON
     * text. Only its length is logged, and a null result throws at length().
     */
    public void notifyFetchCompleted(String result) {
        AppLog.logDebug("onFetchCompleted", result.length() + " characters");
        evaluateJs("onFetchCompleted(" + result + ")");
    }

    /**
     * Sends two replies in order: the cancel-action error, then onPhotoTaken(false, ...). Both go
     * to the WebView queue, so the page sees them in that order.
     */
    public void notifyCancelAction(String action) {
        notifyNativeApiError(MPNativeAPIErrorResponse.getCancelActionResponse(action));
        notifyPhotoCancelled();
    }

    public void notifyLanguageChanged(String lang) {
        evaluateJs("onLanguageChanged('" + lang + "');");
    }

    /**
     * userProfile is inserted unquoted, so the page receives it as a JS value, such as an object
     * literal.
     */
    public void notifyUserProfile(String userProfile) {
        Log.e(getLogTag(), "onUserProfileObtained");
        evaluateJs("onUserProfileObtained(" + userProfile + ")");
    }

    /**
     * Builds a flat JSON object by appending strings. A null uid, token or parentApp becomes "". A
     * null deviceId falls back to Settings.Secure.ANDROID_ID read through the Activity. parentApp
     * is looked up only when there is an Activity and package info exists for its application
     * context. Example: uid "42", token null, deviceId "d1", package name "p" gives {"uid": "42",
     * "token":"", "deviceId": "d1", "parentApp": "p"}.
     */
    public final String buildUserInfoJson() {
        String uid = this.mpInterface.getUserIdValue();
        String token = this.mpInterface.getToken();
        String deviceId = this.mpInterface.getDeviceID();
        String parentApp = "";
        if (!(this.mpInterface.getActivity() == null || MPPackageHelper.getAppPackageInfo(this.mpInterface.getActivity().getApplicationContext()) == null)) {
            MPPackageInfo packageInfo = MPPackageHelper.getAppPackageInfo(this.mpInterface.getActivity().getApplicationContext());
            parentApp = packageInfo == null ? null : packageInfo.getName();
        }
        StringBuilder userInfo = new StringBuilder("{");
        userInfo.append("\"uid\": \"");
        if (uid == null) {
            uid = "";
        }
        userInfo.append(uid);
        userInfo.append("\", \"token\":\"");
        if (token == null) {
            token = "";
        }
        userInfo.append(token);
        userInfo.append("\", \"deviceId\": \"");
        if (deviceId == null) {
            // Fallback device id: the Android secure ID read through the Activity's base context.
            deviceId = Settings.Secure.getString(this.mpInterface.getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        userInfo.append(deviceId);
        userInfo.append("\", \"parentApp\": \"");
        if (parentApp == null) {
            parentApp = "";
        }
        userInfo.append(parentApp);
        userInfo.append("\"}");
        return userInfo.toString();
    }

    @JavascriptInterface
    public void updatePermissions(String permissionName) {
        MPPermissionHelper.handlePermissionEvent(permissionName, this.mpInterface);
    }

    @JavascriptInterface
    public void setUserToken(String token) {
        this.mpInterface.setToken(token);
    }

    @JavascriptInterface
    public void setUserId(String uid) {
        this.mpInterface.setUserId(uid);
    }

    @JavascriptInterface
    public void back() {
        this.mpInterface.back();
    }

    @JavascriptInterface
    public void forward() {
        this.mpInterface.forward();
    }

    @JavascriptInterface
    public void refresh() {
        this.mpInterface.refresh();
    }

    @JavascriptInterface
    public void close() {
        this.mpInterface.close();
    }

    /**
     * Returns nothing to the caller. The current language reaches the page through
     * onLanguageChanged('...').
     */
    @JavascriptInterface
    public void getLanguage() {
        this.notifyLanguageChanged(this.mpInterface.getLanguage());
    }

    /**
     * Sends the host's device ID, or '' when it is null. getDeviceID below instead always reads
     * the Android secure ID.
     */
    @JavascriptInterface
    public void getBirdieDeviceID() {
        String deviceId = this.mpInterface.getDeviceID();
        this.evaluateJs("onBirdieDeviceIdObtained('" + (deviceId == null ? "" : deviceId) + "');");
    }

    @JavascriptInterface
    public void setTitle(String title) {
        this.mpInterface.setMPTitle(title);
    }

    @JavascriptInterface
    public void getAllPermissions() {
        MPPermissionHelper.notifyAllPermissionsObtained(this.mpInterface);
    }

    /**
     * Reports a string literal written in this method, not MPConfig.SDK_VERSION, which
     * getMiniAppInfo sends.
     */
    @JavascriptInterface
    public void getSDKVersion() {
        this.evaluateJs("onSDKVersion('" + "1.3.21A" + "')");
    }

    /**
     * The JSON text from buildUserInfoJson is passed unquoted, so the page callback receives an
     * object.
     */
    @JavascriptInterface
    public void getUserInfo() {
        this.evaluateJs("onUserInfoObtained(" + this.buildUserInfoJson() + ")");
    }

    @JavascriptInterface
    public void getParentAppInfo() {
        // Package info JSON for the application context is inserted unquoted as an object
        // argument.
        this.evaluateJs("onParentAppInfoObtained(" + MPPackageHelper.getAppPackageInfo(this.mpInterface.getActivity().getApplicationContext()).toJson() + ")");
    }

    @JavascriptInterface
    public void getParentPackageName() {
        MPPackageInfo packageInfo = MPPackageHelper.getAppPackageInfo(this.mpInterface.getActivity().getApplicationContext());
        String packageName = packageInfo == null ? null : packageInfo.getName();
        // A missing package info or name is sent as ''.
        this.evaluateJs("onParentPackageNameObtained('" + (packageName == null ? "" : packageName) + "')");
    }

    /**
     * Builds the object literal {mpId, url, parentApp, sdkVersion, os, environment}. environment
     * is "UAT" when the host reports isUAT() and "PROD" otherwise. The reply goes through the
     * host's bridge instead of this instance.
     */
    @JavascriptInterface
    public void getMiniAppInfo() {
        NativeMediaHandler handler = this.controller;
        String environment;
        if (handler.mpInterface.isUAT()) {
            environment = "UAT";
        } else {
            environment = "PROD";
        }
        // Here the package info is looked up with the Activity itself as the context, not its
        // application context.
        String info = "{ \"mpId\": \"" + handler.mpInterface.getMpId() + "\",  \"url\": \"" + handler.mpInterface.getUrl() + "\", \"parentApp\": \"" + MPPackageHelper.getAppPackageInfo(handler.mpInterface.getActivity()).getName() + "\", \"sdkVersion\": \"" + MPConfig.SDK_VERSION + "\", \"os\": \"Android\", \"environment\": \"" + environment + "\" }";
        handler.mpInterface.getMpJavascriptInterface().evaluateJs("onMiniAppInfoObtained(" + info + ")");
    }

    @JavascriptInterface
    public void createNotification(String payload) {
        MPNotificationHelper.notificationRequestHandler(this.mpInterface, payload);
    }

    @JavascriptInterface
    public void cancelNotification(String tag) {
        MPNotificationHelper.cancelNotification(this.mpInterface, tag);
    }

    @JavascriptInterface
    public void loadExternalBrowser(String url) {
        Log.e("MiniApp", "loadExternalBrowser('" + url + "')");
        // The controller handles the actual opening of the URL.
        this.controller.openUrl(url);
    }

    @JavascriptInterface
    public void haptic(String effectType) {
    }

    @JavascriptInterface
    public void notify(String message) {
        this.mpInterface.notify(message);
    }

    @JavascriptInterface
    public void showDialog(String title) {
    }

    /**
     * Turns orientationEnabled on, then immediately sends the current Configuration.orientation
     * through notifyOrientation, so the page always gets one value at once.
     */
    @JavascriptInterface
    public void getOrientation() {
        NativeMediaHandler handler = this.controller;
        if (!handler.orientationEnabled) {
            handler.orientationEnabled = true;
        }
        handler.notifyOrientation(handler.mpInterface.getActivity().getResources().getConfiguration().orientation);
    }

    /**
     * The no-argument form takes the prompt title and body from MPConfig for the host's current
     * language. The two-argument form passes the page's strings through unchanged.
     */
    @JavascriptInterface
    public void getAuthentication() {
        NativeMediaHandler handler = this.controller;
        String language = handler.mpInterface.getLanguage();
        handler.authenticateDevice(MPConfig.getAuthenticationTitle(language), MPConfig.getAuthenticationBody(language));
    }

    @JavascriptInterface
    public void getAuthentication(String payloadStr, String encoded) {
        this.controller.authenticateDevice(payloadStr, encoded);
    }

    /**
     * Each storage call builds a task object and queues it with runOnUiThread. The storage work
     * and its reply to the page therefore run on the UI thread, not on the calling bridge thread.
     */
    @JavascriptInterface
    public void fetch(String key) {
        this.mpInterface.getActivity().runOnUiThread(new FetchRecordTask(this.mpInterface, key));
    }

    @JavascriptInterface
    public void fetchAll() {
        // Same queuing as fetch, with a task that reads every stored record.
        this.mpInterface.getActivity().runOnUiThread(new FetchAllTask(this.mpInterface));
    }

    @JavascriptInterface
    public void save(String payload) {
        // The raw payload string is handed to the save task, which parses and stores it on the UI
        // thread.
        this.mpInterface.getActivity().runOnUiThread(new SaveRecordTask(payload, this.mpInterface));
    }

    @JavascriptInterface
    public void delete(String key) {
        // Removes the record for key, queued on the UI thread like the other storage calls.
        this.mpInterface.getActivity().runOnUiThread(new DeleteRecordTask(key, this.mpInterface));
    }

    @JavascriptInterface
    public void deleteAll() {
        // Clears all stored records, again queued on the UI thread.
        this.mpInterface.getActivity().runOnUiThread(new DeleteAllTask(this.mpInterface));
    }

    @JavascriptInterface
    public void onNotificationCreated(int status) {
        // Echoes status back to the page's onNotificationCreated.
        this.evaluateJs("onNotificationCreated(" + status + ")");
    }

    @JavascriptInterface
    public void sdkMasterControl(String jsonData) {
        MPManager.displayChildWithJson(jsonData, this.mpInterface);
    }

    @JavascriptInterface
    public void getDeviceID() {
        // Always sends Settings.Secure.ANDROID_ID, whatever device ID the host holds.
        this.evaluateJs("onDeviceIDObtained('" + Settings.Secure.getString(this.mpInterface.getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "')");
    }

    /**
     * Sets locationEnabled and asks the host to start location updates on every call.
     * getDeviceLocation below does exactly the same.
     */
    @JavascriptInterface
    public void locationOn() {
        NativeMediaHandler handler = this.controller;
        if (!handler.locationEnabled) {
            handler.locationEnabled = true;
        }
        handler.mpInterface.setupLocationService();
    }

    @JavascriptInterface
    public void locationOff() {
        // Only asks the host to stop; locationEnabled on the controller stays set.
        this.mpInterface.stopLocationService();
    }

    /**
     * Locale.toString() has the form language_COUNTRY plus any extras, and is cut to at most 5
     * characters. For example, "zh_HK_#Hant" gives "zh_HK", and "en" stays "en" because of
     * Math.min.
     */
    @JavascriptInterface
    public void getDeviceLanguage() {
        String locale = Locale.getDefault().toString();
        this.evaluateJs("onDeviceLanguageObtained('" + locale.substring(0, Math.min(5, locale.length())) + "')");
    }

    @JavascriptInterface
    public void getDeviceModel() {
        this.mpInterface.getMpJavascriptInterface().evaluateJs("onModelObtained('" + Build.MODEL + "')");
    }

    @JavascriptInterface
    public void getDeviceOS() {
        this.mpInterface.getMpJavascriptInterface().evaluateJs("onOSObtained('Android " + Build.VERSION.RELEASE + "')");
    }

    /**
     * Masks uiMode with UI_MODE_NIGHT_MASK. Only UI_MODE_NIGHT_YES counts as dark, so both
     * NIGHT_NO and NIGHT_UNDEFINED report false.
     */
    @JavascriptInterface
    public void checkSystemDarkMode() {
        NativeMediaHandler handler = this.controller;
        if (handler != null) {
            Context context = this.mpInterface.getActivity().getApplicationContext();
            if (context != null) {
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                boolean isDarkMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
                this.mpInterface.getMpJavascriptInterface().evaluateJs("onSystemDarkMode(" + isDarkMode + ")");
            }
        } else {
            throw null;
        }
    }

    /**
     * getRealSize gives the full display size in pixels, including system bars. The numbers are
     * sent as JSON strings; for example, 1080x2340 gives {"height": "2340", "width":"1080"}.
     */
    @JavascriptInterface
    public void getDeviceDimension() {
        Display display = this.mpInterface.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        String dimension = "{\"height\": \"" + height + "\", \"width\":\"" + width + "\"}";
        this.mpInterface.getMpJavascriptInterface().evaluateJs("onDimensionObtained(" + dimension + ")");
    }

    @JavascriptInterface
    public void getDeviceBrand() {
        this.mpInterface.getMpJavascriptInterface().evaluateJs("onBrandObtained('" + Build.BRAND + "')");
    }

    /**
     * A null or empty message makes no toast; the page gets an invalid-request error through
     * onNativeAPIError instead. A whitespace-only message still passes the check.
     */
    @JavascriptInterface
    public void showToast(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            AppLog.logDebug("showToast: ", message);
            Toast.makeText(this.mpInterface.getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            notifyNativeApiError(MPNativeAPIErrorResponse.getInvalidRequestFormatResponse("Toast Message", "Toast message is empty"));
        }
    }

    /**
     * Same rule as showToast but with LENGTH_LONG. The error names the "Long Toast Message" field,
     * while the debug log still reads "showToast: ".
     */
    @JavascriptInterface
    public void showLongToast(String message) {
        if (message != null && !"".equalsIgnoreCase(message)) {
            AppLog.logDebug("showToast: ", message);
            Toast.makeText(this.mpInterface.getActivity(), message, Toast.LENGTH_LONG).show();
        } else {
            notifyNativeApiError(MPNativeAPIErrorResponse.getInvalidRequestFormatResponse("Long Toast Message", "Toast message is empty"));
        }
    }

    @JavascriptInterface
    public void setStyle(String pageStyle) {
        AppLog.logDebug(getLogTag(), "Style: " + pageStyle);
        this.mpInterface.setStyle(pageStyle);
    }

    /**
     * Reads the static currentUserId and mobileNumber from UserIdManager, replaces any value
     * without text by "", and sends both as single-quoted strings to
     * onyQz5uN6624joumgG3DPXKgReturn.
     */
    @JavascriptInterface
    public void getyQz5uN6624joumgG3DPXKg() {
        String userId = UserIdManager.currentUserId;
        String mobileNumber = UserIdManager.mobileNumber;
        if (!AppLog.hasText(userId)) {
            userId = "";
        }
        if (!AppLog.hasText(mobileNumber)) {
            mobileNumber = "";
        }
        evaluateJs("onyQz5uN6624joumgG3DPXKgReturn('" + userId + "', '" + mobileNumber + "')");
    }

    @JavascriptInterface
    public void loadCamera() {
        // Starts photo capture through the controller's host; this method sends no reply itself.
        MediaIntentLauncher.requestPhotoCapture(this.controller.mpInterface);
    }

    @JavascriptInterface
    public void loadVideoCamera() {
        MediaIntentLauncher.recordVideo(this.controller.mpInterface);
    }

    @JavascriptInterface
    public void loadAlbum() {
        MediaIntentLauncher.pickImage(this.controller.mpInterface);
    }

    @JavascriptInterface
    public void loadVideoGallery() {
        MediaIntentLauncher.pickVideo(this.controller.mpInterface);
    }

    @JavascriptInterface
    public void loadQRCodeScanner() {
        MediaIntentLauncher.startQrScanner(this.controller.mpInterface);
    }

    /**
     * Same effect as locationOn: sets locationEnabled and restarts location setup each call.
     */
    @JavascriptInterface
    public void getDeviceLocation() {
        NativeMediaHandler handler = this.controller;
        if (!handler.locationEnabled) {
            handler.locationEnabled = true;
        }
        handler.mpInterface.setupLocationService();
    }

    /**
     * The crop size is stored only when both sides are positive. Otherwise the earlier cropOptions
     * stay in place, so loadCameraWithCrop(0, 300) after (200, 200) still crops to 200x200.
     */
    @JavascriptInterface
    public void loadCameraWithCrop(int cropWidth, int cropHeight) {
        NativeMediaHandler handler = this.controller;
        if (handler != null) {
            if (cropWidth > 0 && cropHeight > 0) {
                handler.cropOptions = new IntPair(cropWidth, cropHeight);
            }
            MediaIntentLauncher.requestPhotoCapture(handler.mpInterface);
            return;
        }
        throw null;
    }

    /**
     * Same crop rule as loadCameraWithCrop. Instead of opening the album directly, it asks the
     * host for storage permission and passes a StoragePermissionCallback bound to the controller.
     */
    @JavascriptInterface
    public void loadAlbumWithCrop(int cropWidth, int cropHeight) {
        NativeMediaHandler controller = this.controller;
        if (controller != null) {
            if (cropWidth > 0 && cropHeight > 0) {
                controller.cropOptions = new IntPair(cropWidth, cropHeight);
            }
            controller.mpInterface.onStoragePermissionListenerListenerRequested(new StoragePermissionCallback(controller));
            return;
        }
        throw null;
    }

    /**
     * The network listener is set up only on the first call, guarded by connectivityEnabled. The
     * network permission request and a new ConnectivityCallback are issued on every call.
     */
    @JavascriptInterface
    public void getConnectivity() {
        NativeMediaHandler handler = this.controller;
        if (!handler.connectivityEnabled) {
            handler.connectivityEnabled = true;
            handler.mpInterface.setupNetworkListener();
        }
        handler.mpInterface.onNetworkPermissionRequested(new ConnectivityCallback(handler));
    }

    @JavascriptInterface
    public void setMpId(String mpId) {
        this.mpInterface.setMpId(mpId);
    }

    /**
     * Parses the JSON config and applies each field only when its text is present. A null parse
     * result changes nothing. debug and uat are tested by their string getters but applied by
     * their boolean getters.
     */
    @JavascriptInterface
    public void setApplicationConfig(String data) {
        NativeMediaHandler handler = this.controller;
        if (handler != null) {
            MPApplicationRequest applicationRequestModel = MPApplicationRequest.fromJson(data);
            if (applicationRequestModel != null) {
                String mpId = applicationRequestModel.getMpId();
                if (AppLog.hasText(mpId)) {
                    handler.mpInterface.setMpId(mpId);
                }
                String language = applicationRequestModel.getLanguage();
                if (AppLog.hasText(language)) {
                    // Only "zh" in any letter case is kept, stored as "zh". Every other language
                    // maps to "en", so "ZH" gives "zh" and "fr" gives "en".
                    if (!"zh".equalsIgnoreCase(language)) {
                        language = "en";
                    } else {
                        language = "zh";
                    }
                    handler.mpInterface.setLanguage(language);
                    // The page is told the stored language read back from the host, not the raw
                    // input.
                    handler.mpInterface.getMpJavascriptInterface().notifyLanguageChanged(handler.mpInterface.getLanguage());
                }
                if (AppLog.hasText(applicationRequestModel.getDebug())) {
                    handler.mpInterface.setDebug(applicationRequestModel.isDebug());
                }
                // UAT is applied before the privateDebug check, so a payload that turns UAT on in
                // the same call also gets the debug info.
                if (AppLog.hasText(applicationRequestModel.getUat())) {
                    handler.mpInterface.setUAT(applicationRequestModel.isUat());
                }
                if (AppLog.hasText(applicationRequestModel.getPrivateDebug())) {
                    // The session values are placed in the JSON as they are; a null uid or token
                    // shows up as the text null.
                    String info = "{\"uid\": \"" + handler.mpInterface.getUserIdValue() + "\", \"token\":\"" + handler.mpInterface.getToken() + "\", \"mpId\": \"" + handler.mpInterface.getMpId() + "\", \"uat\": \"" + handler.mpInterface.isUAT() + "\", \"debug\": \"" + handler.mpInterface.isDebug() + "\"}";
                    if (handler.mpInterface.isUAT()) {
                        handler.mpInterface.getMpJavascriptInterface().evaluateJs("onMiniAppInfoObtained(" + info + ")");
                    }
                }
            }
        } else {
            throw null;
        }
    }

    @JavascriptInterface
    public void setImageToTitle(String position, String imageUrl) {
        this.mpInterface.setImageToTitle(position, imageUrl);
    }

    @JavascriptInterface
    public void getCareUserProfile() {
        UserIdManager.fetchUserIdFromServer(this.mpInterface);
    }

    @JavascriptInterface
    public void setLanguage(String langCode) {
        this.mpInterface.setLanguage(langCode);
    }

    @JavascriptInterface
    public void checkGooglePayAvailability() {
        MPGooglePayHelper.checkGooglePayAvailability(this.mpInterface);
    }

    @JavascriptInterface
    public void googlePayRequest(String requestPayload) {
        MPGooglePayHelper.makeTransaction(this.mpInterface, requestPayload);
    }

    /**
     * Stores the user id, then reuses the static travelCallback only if it is bound to this same
     * host and otherwise replaces it. After that it requests user data with that callback. The
     * cast requires the stored callback to be a TravelLoginCallback.
     */
    @JavascriptInterface
    public void setTravelUserNumber(String userId) {
        this.mpInterface.setUserId(userId);
        if (UserIdManager.travelCallback == null || ((TravelLoginCallback) UserIdManager.travelCallback).mpInterface != this.mpInterface) {
            UserIdManager.travelCallback = new TravelLoginCallback(this.mpInterface);
        }
        AppLog.requestUserData(this.mpInterface, UserIdManager.travelCallback);
    }

    @JavascriptInterface
    public void setUserInfo(String payload) {
        // Hands the raw payload to UserIdManager, which applies it to the host.
        UserIdManager.applyUserInfoJson(payload, this.mpInterface);
    }

    /**
     * Sets the host's back-override flag before confirming to the page, so the confirmation always
     * follows the change.
     */
    @JavascriptInterface
    public void registerBackOverride() {
        this.mpInterface.setRegisteredBackOverride(true);
        this.evaluateJs("onRegisterBackOverride(true)");
    }
}
