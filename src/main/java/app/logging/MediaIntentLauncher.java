/*
 * Starts the Android activities behind the media features and reports outcomes only through
 * activity results or JavaScript errors. Pickers launch at once. Photo capture, video recording
 * and QR scanning first pass a system permission request on mpInterface and then an in-app
 * rationale dialog, and a refusal at either step sends a permission-denied error naming the
 * feature. Launches tag their results with request codes (1001 capture, 1003 image pick, 1004
 * video pick and record, 1009 scanner, 1012 crop) so mpInterface can route them, while browser
 * opening expects no result.
 */
package app.logging;

import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import app.media.image.ImageBase64Util;
import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.activities.MPImageActivity;
import hk.com.pelterel.mpsdk.activities.ScannerActivity;
import hk.com.pelterel.mpsdk.listeners.MPPermissionCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.android.MPPermissionHelper;

import java.io.File;

/**
 * Utility methods that launch the Android intents for picking, capturing and
 * cropping media, scanning QR codes and opening URLs.
 */
public class MediaIntentLauncher {

    // Get image from photo picker
    public static void pickImage(final MPInterface mpInterface) {
                // No permission is requested here: ACTION_GET_CONTENT hands selection to a picker
                // app, and the read-grant flag lets this app open the content Uri it returns.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mpInterface.startActivityForResult(intent, 1003);
    }

    public static void requestPhotoCapture(final MPInterface mpInterface) {
        // Storage permission is checked first, then the cameraStorage rationale, and the camera
        // opens only when both succeed. onDenied reports the system permission name, while
        // onDeclined reports the fixed key cameraStorage.
        mpInterface.onStoragePermissionListenerListenerRequested(new MPPermissionCallback() {
            @Override
            public void onGranted(String permission) {
                AppLog.logDebug("StoragePermission", "Granted " + permission);
                MPPermissionHelper.showPermissionRationale(mpInterface, "cameraStorage", MPConfig.getCameraStoagePermissionName (mpInterface.getLanguage()), new MPPermissionHelper.MiniAppPermissionHandlerCallback() {
                    @Override
                    public void onAccepted() {
                        AppLog.logDebug("permissionHandler", "Accepted cameraStorage");

                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        Intent imageCaptureIntent = new Intent();
                        imageCaptureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        String photoPath = ImageBase64Util.createTimestampedPath(".jpg", mpInterface.getMpId(), mpInterface);
                        File photoFile = new File(photoPath);
                        // The camera app writes the photo to EXTRA_OUTPUT, so the path is kept on
                        // mpInterface and is still known when result 1001 arrives after this
                        // callback has ended.
                        mpInterface.setCurrentMediaFilePath(photoFile.toString());
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        mpInterface.startActivityForResult(imageCaptureIntent, 1001);
                    }

                    @Override
                    public void onDeclined() {
                        AppLog.logDebug("permissionHandler", "Declined cameraStorage");
                        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse("cameraStorage","Camera"));
                    }
                });
            }

            @Override
            public void onDenied(String permission, boolean doNotAskAgain) {
                AppLog.logDebug("StoragePermission", "Denied " + permission);
                mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(permission,"Camera"));
            }
        });

    }

    /**
     * Opens MPImageActivity to crop sourceUri into outUri; width and height travel under the ratio
     * keys and flag is forwarded untouched. NativeMediaHandler calls this with flag 1011 and
     * ratios already raised to at least 1. If any argument is null, an image-processing error is
     * reported and nothing is launched.
     */
    public static void loadCropPhotoIntent (final MPInterface mpInterface,Uri sourceUri,Uri outUri,int flag,int width ,int height){
        if ( (mpInterface == null)|| (sourceUri == null) || (outUri == null)  ){
            Log.e("loadCropPhotoIntent: ","uri is null");
            assert mpInterface != null;
            mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getImageProcessingResponse( "Unable to retrieve photo"));
        }
        else {
            Intent intent = new Intent(mpInterface.getActivity(), MPImageActivity.class);
            intent.putExtra("CROP_URI", sourceUri);
            intent.putExtra("CROP_OUT_URI", outUri);
            intent.putExtra("CROP_IMAGE_RATIO_X", width);
            intent.putExtra("CROP_IMAGE_RATIO_Y", height);
            intent.putExtra("CROP_IMAGE_FLAG",flag);
            mpInterface.startActivityForResult(intent, 1012);
        }
    }


    /**
     * An invalid URL, or one no installed app can view, is dropped without any error to
     * JavaScript. resolveActivity is checked first because startActivity throws when nothing
     * handles the intent.
     */
    public static void openUrlInBrowser(String urlString, final MPInterface mpInterface) {

        if (AppLog.isValidUrl(urlString)) {
            Uri webpage = Uri.parse(urlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            if (intent.resolveActivity(mpInterface.getActivity().getPackageManager()) != null) {
                mpInterface.getActivity().startActivity(intent);
            }
        }
    }

    public static void pickVideo(final MPInterface mpInterface) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // EXTRA_SIZE_LIMIT is in bytes, so this asks for a cap of 15,000,000 bytes, about
                // 14.3 MiB.
                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 15000000L);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mpInterface.startActivityForResult(intent, 1004);
    }

    public static void recordVideo(final MPInterface mpInterface) {
        // Uses the same storage-then-rationale gate as requestPhotoCapture, but sets no output
        // file, so the recorder picks where the video is saved.
        mpInterface.onStoragePermissionListenerListenerRequested(new MPPermissionCallback() {
            @Override
            public void onGranted(String permission) {
                MPPermissionHelper.showPermissionRationale(mpInterface, "cameraStorage", MPConfig.getCameraStoagePermissionName (mpInterface.getLanguage()), new MPPermissionHelper.MiniAppPermissionHandlerCallback() {
                    @Override
                    public void onAccepted() {
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 15000000L);
                        // Shares request code 1004 with pickVideo, so a recorded clip and a picked
                        // one reach the same result handling.
                        mpInterface.startActivityForResult(intent, 1004);
                    }

                    @Override
                    public void onDeclined() {
                        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse("cameraStorage","Camera"));
                    }
                });

            }

            @Override
            public void onDenied(String permission, boolean doNotAskAgain) {
                mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(permission,"Camera"));
            }
        });


    }

    public static void startQrScanner(final MPInterface mpInterface) {
        // Unlike the capture paths, this asks only for camera permission and shows the camera
        // rationale before opening ScannerActivity.
        mpInterface.onCameraPermissionRequested(new MPPermissionCallback() {
            @Override
            public void onGranted(String permission) {
                MPPermissionHelper.showPermissionRationale(mpInterface, "camera", MPConfig.getCameraPermissionName(mpInterface.getLanguage()), new MPPermissionHelper.MiniAppPermissionHandlerCallback() {
                    @Override
                    public void onAccepted() {
                        Intent intent = new Intent(mpInterface.getActivity(), ScannerActivity.class);
                        mpInterface.startActivityForResult(intent, 1009);
                    }

                    @Override
                    public void onDeclined() {
                        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse("camera","QR Code Scanner"));
                    }
                });
            }

            @Override
            public void onDenied(String permission, boolean doNotAskAgain) {
                mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getPermissionDeniedResponse(permission,"QR Code Scanner"));
            }
        });
    }
}
