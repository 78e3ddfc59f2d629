/*
 * Declares the operations an MP host screen exposes to the rest of the SDK. These cover reading
 * and setting session values (URL, id, user, token, language, title, device data, payload),
 * navigating its WebView, and handling runtime permission prompts and file-chooser callbacks. They
 * also give access to the Activity, the Realm database and the JS bridge object. It holds no code,
 * so how setters and getters relate is up to each implementation.
 */
package hk.com.pelterel.mpsdk;

import app.miniapp.bridge.MiniAppJsInterface;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.karumi.dexter.PermissionToken;

import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;

import io.realm.Realm;

public interface MPInterface {

    public void close();

    public String getUrl();

    public void setUrl(String url);

    public String getMpId();

    public void setMpId(String mpId);

    public String getUserIdValue();

    public void setUserId(String userId);

    public String getToken();

    public void setToken(String token);

    public String getLanguage();

    public void setLanguage(String language);

    public String getTitleValue();

    public void setMPTitle(String title);

    public void notify(String function);

    public boolean isNeedNotifyUserIdReady();

    public void setNeedNotifyUserIdReady(boolean needNotifyUserIdReady);

    public boolean isLoaded();

    public void setLoaded(boolean loaded);

    public String getDeviceID();

    public void setDeviceToken(String deviceToken);

    public String getPayload();

    public void setPayload(String payload);

    public void setDebug(boolean debug);

    String getActivationString();

    void onCameraPermissionRequested(MPPermissionCallback callback);

    void onLocationPermissionListenerRequested(MPPermissionCallback callback);

    void onNetworkPermissionRequested(MPPermissionCallback callback);

    void onStoragePermissionListenerListenerRequested(MPPermissionCallback callback);

    void setupPermissionHandler();

    void setUAT(boolean uat);

    void setupLocationService();

    void stopLocationService();

    void setupNetworkListener();

    void setStyle(String style);

    void setTitleText(String titleText);

    void setImageToTitle(String imageURL, String imagePath);

    /**
     * The JS bridge object can be both read and replaced through this pair.
     */
    MiniAppJsInterface getMpJavascriptInterface();

    void setMpJavascriptInterface(MiniAppJsInterface mpJavascriptInterface);

    Realm getRealm();

    boolean isMainPage();

    boolean isDebug();

    Activity getActivity();

    KeyguardManager getKeyguardManager();

    Context getActivityContext();

    boolean isUAT();

    void startActivityForResult(Intent intent, int requestCode);

    void resetBackButton();

    void forward();

    void back();

    void refresh();

    /**
     * Two file-chooser callbacks are kept, one delivering an array of Uris and one a single Uri.
     * These match the two callback shapes Android WebView file choosers use.
     */
    ValueCallback<Uri[]> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri[]> uploadMessage);

    ValueCallback<Uri> getmUploadMessage();

    void setmUploadMessage(ValueCallback<Uri> mUploadMessage);

    String getDeviceToken();

    String getCurrentMediaFilePath();

    void setCurrentMediaFilePath(String currentMediaFilePath);

    WebView getWebView();

    void setRegisteredBackOverride(boolean registeredBackOverride);

    /**
     * PermissionToken comes from the Dexter library, which supplies it when a rationale should be
     * shown, so the pending request can be continued or cancelled.
     */
    void showPermissionRationale(PermissionToken token);

    void showPermissionGranted(String permission);

    void showPermissionDenied(String permission, boolean isPermanentlyDenied);
}
