/*
 * Holds per-interface state for native media and device events, and turns their results into
 * JavaScript calls. A picked image enters handleImageIntent, which sends it to the cropper when
 * cropOptions is set or else passes it to processCroppedImage. That method checks the MIME type
 * and hands off to handleImageAsync, which Base64-encodes on a new thread and delivers the result.
 * Every image failure goes through notifyImageError. The other methods run device-credential
 * authentication, report orientation when enabled and open URLs through MediaIntentLauncher.
 */
package app.logging;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import app.media.image.ImageBase64Util;
import app.model.IntPair;
import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;

import java.io.File;

public class NativeMediaHandler {

    /**
     * One-shot crop request: when non-null, the next picked image goes to the cropper and the
     * field is cleared. first and second are the two ratio parts.
     */
    public IntPair cropOptions;


    public boolean orientationEnabled = false;
    public boolean connectivityEnabled = false;
    public boolean locationEnabled = false;
    /**
     * Written by ConnectivityCallback when connectivity permission is granted.
     */
    public String connectivity;

    public final MPInterface mpInterface;


    public NativeMediaHandler(MPInterface mpInterface) {
        this.mpInterface = mpInterface;
    }

    public void handleImageIntent (Intent intent) {
        Uri imageData = null;
        if (intent != null && intent.getData() != null) {
            imageData = intent.getData();
            if (imageData == null) {
                notifyImageError( "Unable to retrieve photo");
            }
            else {
                AppLog.logDebug("NativeMediaHandler", "imageRetrieveFromIntent: " + imageData.getPath());
                if (cropOptions != null) {
                    String outImagePath = ImageBase64Util.createTimestampedPath(".jpg", mpInterface.getMpId(), mpInterface);
                    Uri outUri = Uri.fromFile(new File(outImagePath));
                    AppLog.logDebug("NativeMediaHandler", "image outUri: " + outUri.getPath());

                    // Ratios below 1 are stored back into the crop options as 1
                    if (cropOptions.first <= 0) {
                        cropOptions.first = 1;
                    }
                    int width = cropOptions.first;
                    if (cropOptions.second <= 0) {
                        cropOptions.second = 1;
                    }
                    int height = cropOptions.second;
                    MediaIntentLauncher.loadCropPhotoIntent(mpInterface, imageData, outUri, 1011,width,height);
                    cropOptions = null;
                }
                else {
                    // Without crop options, the picked Uri is encoded as it is.
                    processCroppedImage(imageData);
                }
            }

        } else {
            AppLog.logDebug("NativeMediaHandler", "imageRetrieveFromIntent data is " + intent);
            notifyImageError( "Unable to retrieve photo");
        }
    }

    public void processCroppedImage(Uri croppedImageUri) {

        if (croppedImageUri != null) {
            AppLog.logDebug("NativeMediaHandler", "processCroppedImage: " + croppedImageUri.getPath());
            // jpeg is the fallback when getMimeType returns null, and only a known type other than
            // PNG or JPEG is rejected. So image/gif fails, while IMAGE/PNG is lowercased and
            // becomes png.
            String imageType ="jpeg";
            String fileMimeType = ImageBase64Util.getMimeType(mpInterface.getActivity(),croppedImageUri);
            if (fileMimeType != null){
                AppLog.logDebug("NativeMediaHandler", "File type: "+ fileMimeType);
                switch(fileMimeType.toLowerCase()){
                    case "image/png":
                        imageType ="png";
                        break;
                    case "image/jpg":
                    case "image/jpeg":
                        imageType = "jpeg";
                        break;
                    // Types other than PNG and JPEG stop here with an error and a cancellation.
                    default:
                        // Unknown MimeType
                        notifyImageError("Unable to retrieve photo");
                        return;
                }
            }

            handleImageAsync(croppedImageUri, imageType);
        }
    }

    public final void handleImageAsync(final Uri uri, final String fileType) {
        if((uri != null) && (fileType != null) && !"".equalsIgnoreCase(fileType)) {
                // Encoding runs off the calling thread, so the JavaScript callbacks below are made
                // from this new thread.
                new Thread(new Runnable() {
                    public void run() {
                        String base64 = ImageBase64Util.getBase64FromUri(uri, fileType, mpInterface);

                        if(base64 != null){
                            // The extension is sent with a leading dot, for example .png.
                            mpInterface.getMpJavascriptInterface().handleImageResult("." + fileType, base64);
                        }
                        else{
                            notifyImageError( "Unable to retrieve photo");
                        }
                    }
                }).start();

        }
        else{
            AppLog.logDebug("NativeMediaHandler", "asyncImageHandler: uri is null");
            notifyImageError("Unable to retrieve photo");
        }
    }

    public final void notifyImageError(String message) {
        mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getImageProcessingResponse(message));
        // The error goes out before the cancellation, so the page learns the reason before it
        // learns that the photo request ended.
        mpInterface.getMpJavascriptInterface().notifyPhotoCancelled();
    }

    public void authenticateDevice(String authTitle, String authDescription) {
        String msg = null;
        // isDeviceSecure needs API 23. If a secure device returns a null intent, msg stays null
        // and notifyAuthFinished turns that into the failed message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mpInterface.getKeyguardManager().isDeviceSecure()) {
                Intent intent = mpInterface.getKeyguardManager().createConfirmDeviceCredentialIntent(authTitle, authDescription);
                if (intent != null) {
                    // The outcome arrives later as result 1005, and returning here skips the
                    // failure notice.
                    mpInterface.startActivityForResult(intent, 1005);
                    return;
                }
            }
            else {
                msg = MPConfig.AUTHENTICATION_NOT_SETUP_EN;
            }
        }
        else {
            msg = MPConfig.AUTHENTICATION_NOT_SUPPORT_OS_EN;
        }
        notifyAuthFinished(false, msg);
    }

    public void notifyAuthFinished(boolean authenticated, String message) {
        if (message == null) {
            message = authenticated? MPConfig.AUTHENTICATION_SUCCESSFUL_EN : MPConfig.AUTHENTICATION_FAILED_EN;
        }
        // authenticated becomes the quoted string 'true' or 'false' inside the call.
        mpInterface.getMpJavascriptInterface().evaluateJs("onAuthFinished('" + authenticated + "', '" + message + "')");
    }

    public void notifyOrientation(int orientation) {
        // Every value other than landscape, including undefined, is named portrait. The name is
        // resolved even while events are off.
        String orientationName = orientation == Configuration.ORIENTATION_LANDSCAPE ? AppLog.getResourceString(mpInterface,R.string.LANDSCAPE) : AppLog.getResourceString(mpInterface,R.string.PORTRAIT);
        if (orientationEnabled) {
            mpInterface.getMpJavascriptInterface().evaluateJs("onOrientation('" + orientationName + "')");
        }
    }

    public void openUrl(String url) {
        // Whitespace-only input counts as empty and gets the invalid-URL error, whereas a
        // non-empty URL the launcher rejects gets no error.
        if (url != null && !"".equalsIgnoreCase(url.trim())) {
            MediaIntentLauncher.openUrlInBrowser(url, mpInterface);
        } else {
            mpInterface.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getURLInvalidResponse());
        }
    }
}
