/*
 * Keeps the MiniApp's user identity in step with the host. syncUserId picks a path by package: it
 * requests travel user data through TravelLoginCallback, passes the id through directly, reads mm
 * and token from the page URL, or encrypts the id with AES into a Base64 string. Each path ends in
 * initUserId, which calls notifyUserIdReady at once if the page is loaded and otherwise sets a
 * pending flag on MPInterface. notifyUserIdReady sends onUidInitialised to JavaScript, then
 * displayActivation shows any activation child. The static fields are process-wide state shared
 * with TravelLoginCallback.
 */
package app.bridge;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import app.logging.AppLog;
import app.model.Marker;
import app.miniapp.bridge.MiniAppJsInterface;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.listeners.MPNetworkCallback;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.MPManager;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Manages userId synchronization, AES encryption, and UID initialization for the embedded MiniApp.
 */
public class UserIdManager {

    /**
     * Holds the last user id seen on a main page, or the mm value taken from the URL, and is
     * shared by all interfaces.
     */
    public static String currentUserId;
    public static String mobileNumber;
    /**
     * Reused across syncUserId calls as long as it belongs to the same MPInterface.
     */
    public static MPNetworkCallback travelCallback;

    /**
     * Builds a platform-tagged uid and encrypts it; when ciphertext results, sets it as the user
     * id and calls initUserId. An empty userId returns at once. Debug mode overrides the tag
     * chosen by package, and nothing happens unless the chosen tag has text.
     */
    public static void encryptAndSetUserId(String userId, MPInterface mpInterface) {
        if (!AppLog.hasText(userId)) {
            return;
        }

        String app = null;
        if (MPPackageHelper.isPelterelCare(mpInterface)) {
            AppLog.logInfo("", "Helper Desk");
        } else if (MPPackageHelper.isBirdieMobile(mpInterface)) {
            AppLog.logInfo("", "Wren Phone");
            app = "";
        } else if (MPPackageHelper.isTravel(mpInterface)) {
            AppLog.logInfo("", "Wren Voyage");
            app = "";
        } else if (MPPackageHelper.isTesting(mpInterface)) {
            AppLog.logInfo("", "Testing");
            if (mpInterface.isDebug()) {
                app = "";
            }
        }
        if (mpInterface.isDebug()) {
            app = "";
        }

        if (AppLog.hasText(app)) {
            final String aesSecretKey = "AES_KEY_16_BYTES";
            final String aesIv = "MINI_APP_GO_LIVE";
            final String combine = "###PLATFORM###-###USERID###";

            // Fills the template: tag P and user 42 give P-42.
            String uid = combine.replace("###PLATFORM###", app).replace("###USERID###", userId);
            AppLog.logInfo("", uid);

            String cipherText = null;
            try {
                IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8));
                SecretKeySpec skeySpec = new SecretKeySpec(aesSecretKey.getBytes(StandardCharsets.UTF_8), "AES");
                Cipher cipher = Cipher.getInstance("");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encrypted = cipher.doFinal(uid.getBytes());
                // An encryption failure is printed and leaves cipherText null, which skips the
                // update below.
                cipherText = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (AppLog.hasText(cipherText)) {
                // Base64.DEFAULT wraps its output with line breaks, so the line separator is
                // removed to keep the id on one line.
                String encoded = cipherText.replaceAll("", "")
                        .replace(Objects.requireNonNull(System.getProperty("line.separator")), "");
                AppLog.logInfo("", cipherText);

                AppLog.logInfo("" + "Encoded", encoded);

                mpInterface.setUserId(encoded);

                initUserId(mpInterface);
            }
        }
    }

    /**
     * On a main page, a non-empty user id is stored and routed by package. The care package may
     * then replace it with values from the page URL, and if there is still no user id, the
     * activation view is shown. Off the main page, an existing id just goes to initUserId.
     */
    public static void syncUserId(MPInterface mpInterface) {
        if (mpInterface == null) {
            return;
        }

        String userId = mpInterface.getUserIdValue();

        if (mpInterface.isMainPage()) {
            if (AppLog.hasText(userId)) {
                currentUserId = userId;
                if (MPPackageHelper.isTravel(mpInterface)) {
                    // A new callback is made only when none exists or the existing one is bound to
                    // another interface; the cast needs travelCallback to hold a
                    // TravelLoginCallback.
                    if (travelCallback == null || ((TravelLoginCallback) travelCallback).mpInterface != mpInterface) {
                        travelCallback = new TravelLoginCallback(mpInterface);
                    }
                    AppLog.requestUserData(mpInterface, travelCallback);
                } else if (MPPackageHelper.isPelterelCare(mpInterface)) {
                    mpInterface.setUserId(userId);
                    initUserId(mpInterface);
                } else {
                    encryptAndSetUserId(currentUserId, mpInterface);
                }
            }

            if (MPPackageHelper.isPelterelCare(mpInterface)) {
                String urlString = mpInterface.getWebView().getUrl();
                if (urlString != null) {
                    Uri uri = Uri.parse(urlString);
                    String mmParam = uri.getQueryParameter("mm");
                    String tokenParam = uri.getQueryParameter("token");
                    if (AppLog.hasText(tokenParam) && AppLog.hasText(mmParam)) {
                        // Query decoding turns '+' into spaces, so they are restored: a value sent
                        // as ab+c arrives as ab c and becomes ab+c again.
                        mmParam = mmParam.replace(" ", "+");
                        tokenParam = tokenParam.replace(" ", "+");
                        AppLog.logInfo("", mmParam);
                        currentUserId = mmParam;
                        mpInterface.setToken(tokenParam);
                        mpInterface.setUserId(mmParam);
                        initUserId(mpInterface);
                    }
                }
            }

            if (!AppLog.hasText(mpInterface.getUserIdValue())) {
                displayActivation(mpInterface);
            }
        } else if (AppLog.hasText(userId)) {
            initUserId(mpInterface);
        }
    }

    /**
     * Sends the user info JSON to JavaScript when a bridge exists, clears the pending flag even
     * without one, then shows the activation view if one is configured.
     */
    public static void notifyUserIdReady(MPInterface mpInterface) {
        if (mpInterface == null) {
            return;
        }
        if (mpInterface.getMpJavascriptInterface() != null) {
            mpInterface.getMpJavascriptInterface().evaluateJs("onUidInitialised("
                    + mpInterface.getMpJavascriptInterface().buildUserInfoJson() + ")");
        }
        mpInterface.setNeedNotifyUserIdReady(false);
        displayActivation(mpInterface);
    }

    /**
     * For the care package, fetches the user profile on a new thread and forwards a 200 result to
     * notifyUserProfile; any other code becomes a network error reading code:results. An empty
     * user id yields an Invalid Input error, and other packages get a permission-denied error.
     */
    public static void fetchUserIdFromServer(final MPInterface mpInterface) {
        if (MPPackageHelper.isPelterelCare(mpInterface)) {
            final MPNetworkCallback callback = new MPNetworkCallback() {
                @Override
                public void onFinished(String code, String results) {
                    Log.d("", "OnFinished: " + code);
                    if ("200".equalsIgnoreCase(code)) {
                        Log.d("", "Success OnFinished: " + results + ", "
                                + (mpInterface == null) + ", "
                                + (mpInterface.getMpJavascriptInterface() == null));
                        if (mpInterface.getMpJavascriptInterface() == null) {
                            return;
                        }
                    } else {
                        AppLog.sendNetworkError(mpInterface, code + ":" + results);
                        return;
                    }
                    mpInterface.getMpJavascriptInterface().notifyUserProfile(results);
                }
            };

            Log.e("Parent code:", "" + MPPackageHelper.getAppCode(mpInterface));
            String userId = mpInterface.getUserIdValue();

            if (MPPackageHelper.isPelterelCare(mpInterface) || mpInterface.isDebug()) {
                if (AppLog.hasText(userId)) {
                    new Thread(new UserDataTask(userId, mpInterface, callback)).start();
                } else {
                    MiniAppJsInterface mpJavascriptInterface = mpInterface.getMpJavascriptInterface();
                    if (mpJavascriptInterface != null) {
                        mpJavascriptInterface.notifyNativeApiError(
                                MPNativeAPIErrorResponse.getNetworkAPIErrorResponse("Invalid Input"));
                    }
                }
            }
        } else {
            mpInterface.getMpJavascriptInterface().notifyNativeApiError(
                    MPNativeAPIErrorResponse.getPermissionDeniedResponse("Invalid application."));
        }
    }

    public static void applyUserInfoJson(String userInfoJson, MPInterface mpInterface) {
        if (AppLog.hasText(userInfoJson)) {
            AppLog.logInfo("", userInfoJson);
            // Deserializes the JSON into Marker with the shared Gson.
            Marker marker = (AppLog.hasText(userInfoJson))
                    ? AppLog.getGson().fromJson(userInfoJson, Marker.class)
                    : null;
            if (marker != null) {
                if (AppLog.hasText(null)) {
                    mpInterface.setUserId(null);
                }
                if (AppLog.hasText(null)) {
                    mpInterface.setToken(null);
                }
            }
        }
    }

    /**
     * A loaded page is notified now; otherwise the pending flag records that the notification is
     * still owed.
     */
    public static void initUserId(MPInterface mpInterface) {
        if (mpInterface == null) {
            return;
        }

        if (mpInterface.isLoaded()) {
            AppLog.logInfo("", "onUserIdInitialised");
            notifyUserIdReady(mpInterface);
        } else {
            AppLog.logInfo("", "setNeedNotifyUserIdReady");
            mpInterface.setNeedNotifyUserIdReady(true);
        }
    }

    /**
     * Shows the activation child only when the interface holds a non-empty activation string.
     */
    public static void displayActivation(MPInterface mpInterface) {
        AppLog.logInfo("", "============== " + mpInterface.getActivationString());
        if (AppLog.hasText(mpInterface.getActivationString())) {
            AppLog.logInfo("", "============== " + mpInterface.getUserIdValue());
            MPManager.displayChildWithJson(mpInterface.getActivationString(), mpInterface);
        }
    }
}
