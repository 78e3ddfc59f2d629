/*
 * Keeps a mini app's permission answers in stored PermissionSettings and reports changes to the
 * mini app's script through evaluateJs. showPermissionRationale posts a PermissionDialogRunnable
 * to the main thread. That runnable's DialogResultCallback then calls updatePermissionState, which
 * saves the answer and calls onPermissionsUpdated. The request methods run Dexter permission
 * checks on new background threads.
 */
package hk.com.pelterel.mpsdk.utils.android;

import app.logging.AppLog;
import app.miniapp.bridge.MiniAppJsInterface;
import app.model.PermissionSettings;
import app.permission.MultiplePermissionsHandler;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.model.MPDBResponse;

public class MPPermissionHelper {

    /**
     * Each permission key is stored in one of three int fields of the settings, and the other two
     * fields keep their values.
     */
    public static void updatePermissionState(String permission, int state, MPInterface mpi) {
        PermissionSettings settings = PermissionSettings.loadPermissions(mpi);

        if (settings == null) {
            // A value of -1 means no answer is stored. PermissionDialogRunnable treats any value
            // above -1 as an answer already given.
            settings = new PermissionSettings(-1, -1, -1, "");
        }

        // A null permission throws NullPointerException from the string switch. An unknown key
        // changes no field, but the settings are still saved and the script is still told.
        switch (permission) {
            case "camera":
                settings.permissionState = state;
                break;
            // The "cameraStorage" answer lives in rationaleCount and "LocationData" in
            // requestCount. PermissionDialogRunnable reads the same fields, so the two mappings
            // must change together.
            case "cameraStorage":
                settings.rationaleCount = state;
                break;
            case "LocationData":
                settings.requestCount = state;
                break;

        }

        MPDBResponse response = settings.savePermissions(mpi);
        // Saving counts as a success only when a response exists and its status is "success", in
        // any letter case.
        boolean success =
                response != null && "success".equalsIgnoreCase(response.getStatus());

        // Tell the mini app's script whether saving succeeded
        MiniAppJsInterface mpJavascriptInterface = mpi.getMpJavascriptInterface();
        // The script receives a literal boolean, for example onPermissionsUpdated(false). This
        // call runs on the caller's thread.
        mpJavascriptInterface.evaluateJs("onPermissionsUpdated(" + success + ")");
    }

    /***
     * Handle Permission Result object
     *
     * @param result
     * @param mpi
     */
    public static void handlePermissionEvent(String result, MPInterface mpi) {
        if (AppLog.hasText(result)) {
            // The raw JSON is logged at error level before it is parsed.
            Log.e(MPPermissionHelper.class.getName(), result);

            PermissionSettings permissionSettings = null;
            if (AppLog.hasText(result)) {
                // Malformed JSON makes Gson throw, so nothing is saved and the script is not told.
                permissionSettings = AppLog.getGson().fromJson(result, PermissionSettings.class);
            }

            if (permissionSettings != null) {
                // permissionSettings is assigned twice and so cannot be captured by the Runnable.
                // This copy can be captured.
                PermissionSettings current = permissionSettings;
                // Saving and the script call both happen on the UI thread.
                mpi.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        MPDBResponse response = current.savePermissions(mpi);
                        boolean success = response != null && "success".equalsIgnoreCase(response.getStatus());

                        MiniAppJsInterface mpJavascriptInterface = mpi.getMpJavascriptInterface();
                        mpJavascriptInterface.evaluateJs("onPermissionsUpdated(" + success + ")");
                    }
                });
            }
        }
    }

    public static void notifyAllPermissionsObtained(MPInterface mpi) {
        mpi.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is stored, the script is not called at all.
                PermissionSettings permissionSettings = PermissionSettings.loadPermissions(mpi);
                if (permissionSettings != null) {
                    MiniAppJsInterface mpJavascriptInterface = mpi.getMpJavascriptInterface();
                    String jsonObject = AppLog.getGson().toJson(permissionSettings);

                    // The settings JSON is put in as a literal object argument to the script
                    // function.
                    mpJavascriptInterface.evaluateJs("onAllPermissionsObtained(" + jsonObject + ")");
                }
            }
        });
    }

    public static void showPermissionRationale(
            MPInterface mpi,
            String permission,
            String permissionName,
            MiniAppPermissionHandlerCallback callback) {
        PermissionDialogRunnable permissionDialogRunnable =
                new PermissionDialogRunnable(mpi, permission, callback, permissionName);

        // Posting to the main looper lets this be called from any thread. It returns before the
        // user answers.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(permissionDialogRunnable);
    }


    public static void requestLocationPermissions(Activity activity, MultiplePermissionsHandler handler, PermissionRequestErrorListener errorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onSameThread makes Dexter deliver the listener calls on this worker thread, so a
                // handler that touches views must switch threads itself.
                Dexter.withActivity(activity)
                        .withPermissions(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(handler)
                        .withErrorListener(errorListener)
                        .onSameThread()
                        .check();
            }
        }).start();
    }


    public static void requestStoragePermissions(Activity activity, MultiplePermissionsHandler handler, PermissionRequestErrorListener errorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Storage read, storage write and camera are requested as a single group.
                Dexter.withActivity(activity)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .withListener(handler)
                        .withErrorListener(errorListener)
                        .onSameThread()
                        .check();
            }
        }).start();
    }

    public static void requestSinglePermission(Activity activity, String permission, PermissionListener permissionListener, PermissionRequestErrorListener errorListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dexter.withActivity(activity)
                        .withPermission(permission)
                        .withListener(permissionListener)
                        .withErrorListener(errorListener)
                        .onSameThread()
                        .check();
            }
        }).start();
    }


    /**
     * A result of 0 means declined and a positive result means accepted. DialogResultCallback
     * ignores negative results.
     */
    public interface MiniAppPermissionCallback {
        void onFinished(int result);
    }

    public interface MiniAppPermissionHandlerCallback {
        void onAccepted();

        void onDeclined();
    }

}
