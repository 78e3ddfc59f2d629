/*
 * Handles the reply to the camera-and-storage permission request. When the system grants it, a
 * rationale dialog in the mini-app's language is shown, and only accepting that dialog opens the
 * image picker. Declining the dialog and a system denial both send the same permission-denied
 * error for "cameraStorage" to the page.
 */
package app.logging;

import app.miniapp.bridge.MiniAppJsInterface;

import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;

public class StoragePermissionCallback implements MPPermissionCallback {

    public final NativeMediaHandler mediaHandler;

    public StoragePermissionCallback(NativeMediaHandler mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    @Override
    public void onGranted(String permissionName) {
        // The rationale comes after the system grant, so the picker opens only after both
        // consents.
        MPPermissionHelper.showPermissionRationale(
                mediaHandler.mpInterface,
                "cameraStorage",
                MPConfig.getCameraStoagePermissionName(mediaHandler.mpInterface.getLanguage()),
                new MPPermissionHelper.MiniAppPermissionHandlerCallback() {
                    @Override
                    public void onAccepted() {

                        MediaIntentLauncher.pickImage(mediaHandler.mpInterface);
                    }

                    @Override
                    public void onDeclined() {

                        MiniAppJsInterface jsInterface = mediaHandler.mpInterface.getMpJavascriptInterface();
                        jsInterface.notifyNativeApiError(MPNativeAPIErrorResponse
                                .getPermissionDeniedResponse("cameraStorage", "Camera"));
                    }
                }
        );
    }

    @Override
    public void onDenied(String permissionName, boolean isNeverAskAgain) {

        // A permanent denial reports the same error as a single denial.
        MiniAppJsInterface jsInterface = mediaHandler.mpInterface.getMpJavascriptInterface();
        jsInterface.notifyNativeApiError(MPNativeAPIErrorResponse
                .getPermissionDeniedResponse("cameraStorage", "Camera"));
    }
}
