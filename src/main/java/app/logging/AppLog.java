/*
 * Static helpers for a mini-app host: they route Android activity results to the mini-app's
 * JavaScript bridge, and they also read the network state, encode strings and check URLs, JSON and
 * Base64 text. handleActivityResult switches on the request code. Each case reaches the bridge
 * through mpi.getMpJavascriptInterface() and its controller, so both must exist before a result
 * arrives. The result is then processed and sent to the page, or the page gets a cancel or error
 * notice. For the camera path, mpi must hold the captured file's path. When crop options are
 * pending, the code starts a crop with request 1010, and that result is later encoded on a new
 * thread. Gson is shared through a lazily set static field.
 */
package app.logging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import app.miniapp.bridge.MiniAppJsInterface;
import app.media.image.ImageBase64Util;
import app.bridge.ConnectivityReceiver;
import app.bridge.UploadTask;
import app.bridge.UserDataTask;
import app.model.IntPair;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.listeners.MPNetworkCallback;
import hk.com.pelterel.mpsdk.model.MPConfig;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;
import hk.com.pelterel.mpsdk.utils.googlepay.MPGooglePayConstants;
import hk.com.pelterel.mpsdk.utils.googlepay.MPGooglePayHelper;
import hk.com.pelterel.mpsdk.utils.helpers.MPPackageHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {

    public static MPNetworkCallback networkCallback;

    /**
     * Shared Gson instance, set on the first getGson call; code that reads the field directly can
     * see null before that call.
     */
    public static Gson gson;

    /**
     * Stores the listener on the shared UploadTask instance before calling doInBackground
     * directly. Because the listener is set on the shared instance, a later call replaces the
     * listener of an earlier one.
     */
    public static void startUpload(MPInterface mpi, String uploadUrl, String filePath, String fileName, String uploadKey, MPNetworkCallback listener) {
        UploadTask.getInstance().listener = listener;
        UploadTask.getInstance().doInBackground(uploadUrl, filePath, fileName, uploadKey);
    }

    /**
     * Switches on requestCode, and unknown codes do nothing. Most cases send the page a cancel
     * notice only for RESULT_CANCELED, and other non-OK codes send nothing.
     */
    public static void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data, MPInterface mpi) {
        String name = mpi.getClass().getName();
        logError(name, "onActivityResult requestCode: " + requestCode);
        logError(name, "onActivityResult resultCode: " + resultCode);
        switch (requestCode) {

            //userlogin
            case 1005:
                // Only RESULT_OK counts as a successful login; any other code, including a cancel,
                // is reported as a failed one.
                mpi.getMpJavascriptInterface().controller.notifyAuthFinished(resultCode == Activity.RESULT_OK, null);
                break;

            /// Crop package result
            case 203: {
                // A null crop result skips the checks below and goes straight to the IMAGE cancel
                // notice.
                CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
                if (cropResult != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri cropUri = cropResult.getUri();
                        Log.e("CROP URI: ", cropUri.getPath());
                        mpi.getMpJavascriptInterface().controller.processCroppedImage(cropUri);
                        mpi.setCurrentMediaFilePath("");
                        break;
                    }
                    // Crop library error result
                    if (resultCode == 204) {
                        Exception error = cropResult.getError();
                        Log.e("CROP lib exception: ", error.getMessage());
                        mpi.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse
                                .getImageProcessingResponse("Unable to crop photo " + urlEncode(error.getMessage())));
                        break;
                    }
                    // A real cancel reaches the IMAGE cancel notice, and so does a null crop
                    // result; any other result code ends here without telling the page.
                    if (resultCode != Activity.RESULT_CANCELED)
                        break;
                }
                mpi.getMpJavascriptInterface().notifyCancelAction("IMAGE");
                break;
            }

            ///1004
            case 1004:
                // Resolves the picked item to a file path, Base64-encodes it and hands it to the
                // page as a video data URL through onVideoTaken. A non-OK result or a null intent
                // sends nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    NativeMediaHandler handler = mpi.getMpJavascriptInterface().controller;
                    Uri mediaUri = data.getData();
                    if (mediaUri != null) {
                        logInfo("NativeMediaHandler", "onMediaObtained:" + mediaUri.getPath());
                        String fileType = ImageBase64Util.getMimeType(handler.mpInterface.getActivity(), mediaUri);
                        Activity activity = handler.mpInterface.getActivity();
                        // Resolve the real file path of the picked video
                        String realPath;
                        // Document URIs are resolved by provider authority. Any branch that cannot
                        // produce a path stores the literal "Select Video Only" in realPath, and
                        // that text is then passed to the encoder as the path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, mediaUri)) {
                            if ("com.android.externalstorage.documents".equals(mediaUri.getAuthority())) {
                                // A document id such as "primary:Movies/a.mp4" splits into a
                                // volume and a relative path, giving the external storage
                                // directory plus "/Movies/a.mp4"; other volumes get no path.
                                String[] split = DocumentsContract.getDocumentId(mediaUri).split(":");
                                if ("primary".equalsIgnoreCase(split[0]))
                                    realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                else
                                    realPath = "Select Video Only";
                            } else if ("com.android.providers.downloads.documents".equals(mediaUri.getAuthority())) {
                                String documentId = DocumentsContract.getDocumentId(mediaUri);
                                // A numeric id is looked up in the public downloads, and a "raw:"
                                // id holds the file path itself. Any other id has no path.
                                if (documentId.matches("\\d+"))
                                    realPath = ImageBase64Util.getDataColumn(activity,
                                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                                    Long.valueOf(documentId)), null, null);
                                else
                                    realPath = documentId.startsWith("raw:") ? documentId.substring(4) : "Select Video Only";
                            } else if ("com.android.providers.media.documents".equals(mediaUri.getAuthority())) {
                                // The id prefix picks the MediaStore table and the part after ':'
                                // is matched against _id, so "video:42" queries the video table
                                // with _id=42. Any prefix other than image, video or audio passes
                                // a null table URI.
                                String[] split = DocumentsContract.getDocumentId(mediaUri).split(":");
                                String mediaType = split[0];
                                realPath = ImageBase64Util.getDataColumn(activity,
                                        "image".equals(mediaType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                : "video".equals(mediaType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                                : "audio".equals(mediaType) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null,
                                        "_id=?", new String[]{split[1]});
                            } else {
                                realPath = "Select Video Only";
                            }
                        } else if ("content".equalsIgnoreCase(mediaUri.getScheme())) {
                            // URIs from the Photos content provider are given their last path
                            // segment as the path; other content URIs are looked up through the
                            // data column.
                            if ("com.google.android.apps.photos.content".equals(mediaUri.getAuthority()))
                                realPath = mediaUri.getLastPathSegment();
                            else
                                realPath = ImageBase64Util.getDataColumn(activity, mediaUri, null, null);
                        } else if ("file".equalsIgnoreCase(mediaUri.getScheme())) {
                            realPath = mediaUri.getPath();
                        } else {
                            realPath = "Select Video Only";
                        }
                        logInfo("NativeMediaHandler", "File type: " + fileType);
                        logWarning("NativeMediaHandler", "File realPath: " + realPath);
                        // Only a MIME type of video/3gpp gives 3gp; anything else, including a
                        // null type, is treated as mp4.
                        String extension = "video/3gpp".equalsIgnoreCase(fileType) ? "3gp" : "mp4";
                        // Line breaks are stripped so the Base64 text stays on one line inside the
                        // single-quoted JavaScript call built below.
                        String base64 = ImageBase64Util.encodeFileToBase64(realPath).replaceAll("\\r|\\n", "")
                                .replace(Objects.requireNonNull(System.getProperty("line.separator")), "");
                        String mimeType = "mp4".equalsIgnoreCase(extension) ? "video/mp4" : "video/3gpp";
                        MiniAppJsInterface jsInterface = handler.mpInterface.getMpJavascriptInterface();
                        // A space follows "base64,", so the page receives text such as
                        // "data:video/mp4;base64, AAAA".
                        String videoData = "data:" + mimeType + ";base64, " + base64;
                        Log.e("onVideoTaken", "" + videoData.length());
                        System.out.println("onVideoTaken('" + videoData + "')");
                        jsInterface.evaluateJs("onVideoTaken('" + videoData + "')");
                        break;
                    }
                    // Reached only when the OK result carries no URI.
                    logError("NativeMediaHandler", "Media: Uri is null");
                    handler.notifyImageError("Unable to retrieve item");
                }
                break;

            // Works from the path mpi currently holds. If that file exists, it is cropped or
            // processed directly; if not, the returned intent is handled as a picked image.
            case 1001:
                if (resultCode == Activity.RESULT_OK) {

                    logError("CAMERA_REQUEST: ", String.valueOf(mpi.getCurrentMediaFilePath()));

                    File cameraFile = new File(mpi.getCurrentMediaFilePath());
                    logError("Data null: ", "" + (data == null));
                    logError("Exist? ", "" + cameraFile.exists());
                    if (cameraFile.exists()) {
                        NativeMediaHandler handler = mpi.getMpJavascriptInterface().controller;
                        String currentMediaFilePath = mpi.getCurrentMediaFilePath();
                        String message;
                        if (hasText(currentMediaFilePath)) {
                            File imageFile = new File(currentMediaFilePath);
                            if (imageFile.exists()) {
                                // Pending crop options open the crop screen with request 1010, and
                                // the same file URI goes in both URI arguments. The options are
                                // cleared afterwards, so they apply to one capture only.
                                if (handler.cropOptions != null) {
                                    Uri imageUri = Uri.fromFile(imageFile);
                                    IntPair aspect = handler.cropOptions;
                                    // Crop needs a positive aspect ratio
                                    if (aspect.first <= 0)
                                        aspect.first = 1;
                                    // Each side is corrected on its own, so options 0 by 3 become
                                    // 1 by 3. The correction writes into handler.cropOptions
                                    // itself, just before that field is cleared.
                                    if (aspect.second <= 0)
                                        aspect.second = 1;
                                    MediaIntentLauncher.loadCropPhotoIntent(handler.mpInterface, imageUri, imageUri, 1010, aspect.first, aspect.second);
                                    handler.cropOptions = null;
                                } else {
                                    handler.processCroppedImage(Uri.fromFile(imageFile));
                                }
                                break;
                            }
                            message = "onCameraImageObtained: File not exist";
                        } else {
                            message = "onCameraImageObtained: path is " + currentMediaFilePath;
                        }
                        logInfo("NativeMediaHandler", message);
                        handler.notifyImageError("Unable to retrieve photo");
                    } else {

                        ///RESULT_CANCELED = 0, RESULT_OK = -1
                        mpi.getMpJavascriptInterface().controller.handleImageIntent(data);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    // Any other non-OK code sends nothing to the page.
                    mpi.getMpJavascriptInterface().notifyCancelAction("Camera");
                }
                break;

            // Album result
            case 1003:

                if (resultCode == Activity.RESULT_OK && data != null) {

                    mpi.getMpJavascriptInterface().controller.handleImageIntent(data);

                } else if (resultCode == Activity.RESULT_CANCELED) {

                    mpi.getMpJavascriptInterface().notifyCancelAction("Gallery");
                }

                break;

            // Cropped camera image
            case 1010:
                // Reads back the file at mpi's current media path and encodes it on a new thread,
                // so the Base64 work runs off the thread that delivers the result.
                if (resultCode == Activity.RESULT_OK) {
                    logError("CROP_SNAP_IMAGE: ", String.valueOf(mpi.getCurrentMediaFilePath()));
                    NativeMediaHandler handler = mpi.getMpJavascriptInterface().controller;
                    String currentMediaFilePath = mpi.getCurrentMediaFilePath();
                    if (hasText(currentMediaFilePath)) {
                        new Thread(new ImageEncodingTask(handler, currentMediaFilePath)).start();
                    } else {
                        logInfo("NativeMediaHandler", "processCroppedImage:  path is " + currentMediaFilePath);
                        handler.notifyImageError("Unable to retrieve photo");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mpi.getMpJavascriptInterface().notifyCancelAction("IMAGE");
                }
                break;

            // Cropped album image
            case 1011:
                // Only a URI in the returned intent is processed; an OK result without one is
                // reported to the page as an image error.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    logError("CROP_ALBUM_IMAGE: ", data.toString());
                    NativeMediaHandler handler = mpi.getMpJavascriptInterface().controller;
                    if (data.getData() != null) {
                        logInfo("NativeMediaHandler", "processCroppedImage" + data.toString());
                        handler.processCroppedImage(data.getData());
                    } else {
                        logInfo("NativeMediaHandler", "onPhotoDataObtained: Data is null;");
                        handler.notifyImageError("Unable to retrieve photo");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mpi.getMpJavascriptInterface().notifyCancelAction("IMAGE");
                }
                break;

            // Unlike the other crop cases, any code other than OK or cancel reports an encoding
            // error, and an OK result without the URI extra sends nothing.
            case 1012:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    logError("MP_PAYLOAD_KEY", "finished cropping image");
                    Uri cropUri = data.getParcelableExtra("MP_PAYLOAD_KEY");
                    if (cropUri != null) {
                        mpi.getMpJavascriptInterface().controller.processCroppedImage(cropUri);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    mpi.getMpJavascriptInterface().notifyCancelAction("IMAGE");
                } else {
                    mpi.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse.getImageEncodingResponse());
                }
                break;

            // The payload changes only for a non-null string under MP_PAYLOAD_KEY; any other
            // result leaves it as it is.
            case MPConfig.MP_REQUEST_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("MP_PAYLOAD_KEY") != null)
                    mpi.setPayload(data.getStringExtra("MP_PAYLOAD_KEY"));
                break;

            // Answers the WebView file chooser callback held by mpi. Before Lollipop it passes an
            // empty array, and parseResult can return null, which is passed on as is. The callback
            // is then cleared so it is answered only once.
            case 1006:
                if (mpi.getUploadMessage() != null) {
                    Uri[] results = new Uri[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    }
                    if (results != null)
                        logError(name, "Result: " + results.length);
                    mpi.getUploadMessage().onReceiveValue(results);
                    mpi.setUploadMessage(null);
                }
                break;

            case 1007:

                // The single-URI chooser callback gets the picked URI on success and null
                // otherwise, including on a cancel, and is then cleared.
                if (mpi.getmUploadMessage() != null) {
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK)
                        result = data.getData();
                    if (result != null)
                        logError(name, "onActivityResult: " + result.toString());
                    mpi.getmUploadMessage().onReceiveValue(result);
                    // Set message to null
                    mpi.setmUploadMessage(null);
                }
                break;

            // QR code scanner result
            case 1009:
                // A null value becomes the fixed text "Invalid QR Code". URL encoding turns quotes
                // and spaces into %27 and +, so the value cannot break the quoted argument of
                // onQRCodeValueFetched.
                if (data != null && resultCode == Activity.RESULT_OK && data.hasExtra("QR_CODE")) {
                    String qrcode = data.getStringExtra("QR_CODE");
                    NativeMediaHandler handler = mpi.getMpJavascriptInterface().controller;
                    if (qrcode == null)
                        qrcode = "Invalid QR Code";
                    MiniAppJsInterface jsInterface = handler.mpInterface.getMpJavascriptInterface();
                    String encodedQrCode = urlEncode(qrcode);
                    logError("MiniAppJsInterface", "QR code encoded: " + encodedQrCode);
                    jsInterface.evaluateJs("onQRCodeValueFetched('" + encodedQrCode + "')");
                    logInfo("NativeMediaHandler", "onQRCodeFinished:  QR Code" + qrcode);
                }
                break;

            case MPGooglePayConstants.MP_GOOGLE_PAY_AVAILABILITY_CODE:
                Log.e("GOOGLE_PAY_AVAILABLE", "" + resultCode);
                // Any code other than RESULT_OK counts as not available.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        MPGooglePayHelper.isAvailable(mpi);
                        break;
                    default:
                        MPGooglePayHelper.isNotAvailable(mpi);
                        break;
                }
                break;

            case MPGooglePayConstants.MP_GOOGLE_PAY_EVENT_CODE: {
                Log.e("GOOGLE_PAY", "" + resultCode);
                // Codes other than OK and cancel count as a failed payment.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        MPGooglePayHelper.onPaymentSuccess(data, mpi);
                        break;
                    case Activity.RESULT_CANCELED:
                        MPGooglePayHelper.onPaymentCancelled(data, mpi);
                        break;
                    default:
                        MPGooglePayHelper.onPaymentFailed(data, mpi);
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fetches user data on a new thread only for travel apps or in debug mode; otherwise it
     * returns without calling the listener or telling the page. A null or empty user id sends
     * "Invalid Input" to the page instead.
     */
    public static void requestUserData(MPInterface mpi, MPNetworkCallback listener) {
        Log.i("Parent code:", "" + MPPackageHelper.getAppCode(mpi));
        String userId = mpi.getUserIdValue();

        if (MPPackageHelper.isTravel(mpi) || mpi.isDebug()) {
            if (hasText(userId))
                new Thread(new UserDataTask(userId, mpi, listener)).start();
            else
                sendNetworkError(mpi, "Invalid Input");
        }
    }

    /**
     * Builds the shared instance on the first call and returns the same one afterwards, without
     * synchronization.
     */
    public static Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }

    /**
     * Wi-Fi takes priority when both networks report connected. A mobile connection returns the
     * carrier name from TelephonyManager, and with neither the NO_NETWORK string is returned. Both
     * string lookups give null when the activity or its resources are missing.
     */
    public static String getNetworkName(MPInterface mpInterface) {
        ConnectivityManager cm = (ConnectivityManager) mpInterface.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return getResourceString(mpInterface, R.string.WIFI);

        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            TelephonyManager manager = (TelephonyManager) mpInterface.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }
        return getResourceString(mpInterface, R.string.NO_NETWORK);
    }

    /**
     * Returns null rather than throwing when the interface, its activity or the resources are
     * missing.
     */
    public static String getResourceString(MPInterface mpInterface, int resId) {
        if (mpInterface != null && mpInterface.getActivity() != null && mpInterface.getActivity().getResources() != null)
            return mpInterface.getActivity().getResources().getString(resId);
        return null;
    }

    /**
     * Form-style encoding, where spaces become "+": "a b'c" becomes "a+b%27c". UTF-8 is a required
     * charset, so the null return after the catch is not expected in practice.
     */
    public static String urlEncode(String value) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Registers only when the passed receiver is null, and returns the registered receiver (or the
     * passed one) for the caller to keep.
     */
    public static BroadcastReceiver registerConnectivityReceiver(BroadcastReceiver connectivityReceiver, MPInterface mpi) {
        if (connectivityReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivityReceiver = new ConnectivityReceiver(mpi);
            mpi.getActivity().registerReceiver(connectivityReceiver, intentFilter);
        }
        return connectivityReceiver;
    }

    /**
     * Does nothing when mpi has no JavaScript bridge yet.
     */
    public static void sendNetworkError(MPInterface mpInterface, String errorMessage) {
        MiniAppJsInterface jsInterface = mpInterface.getMpJavascriptInterface();
        if (jsInterface != null)
            jsInterface.notifyNativeApiError(MPNativeAPIErrorResponse
                    .getNetworkAPIErrorResponse(errorMessage));
    }

    /**
     * Writes a fixed notice under the tag MPLogHelper, and only when tag or message is null; a
     * non-null message is written nowhere. logWarning, logError and logInfo below act the same way
     * at their own levels.
     */
    public static void logDebug(String tag, String message) {

        if (tag == null || message == null) {
            Log.d("MPLogHelper", "Null Log message");
        }
    }

    public static void logWarning(String tag, String message) {

        if (tag == null || message == null) {
            Log.w("MPLogHelper", "Null Log message");
        }
    }

    public static void logError(String tag, String message) {
        if (tag == null || message == null) {
            Log.e("MPLogHelper", "Null Log message");
        }
    }

    public static void logInfo(String tag, String message) {
        if (tag == null || message == null) {
            Log.i("MPLogHelper", "Null Log message");
        }
    }


    /**
     * Walks the text by code point rather than by char, so a character outside the basic plane,
     * stored as a surrogate pair, is tested as one character. For example "abc中" gives true at the
     * fourth code point, while "abc" gives false.
     */
    public static boolean containsIdeographic(String name) {
        if (hasText(name)) {
            for (int i = 0; i < name.length(); ) {
                int c = name.codePointAt(i);
                i += Character.charCount(c);
                if (Character.isIdeographic(c))
                    return true;
            }
        }

        return false;
    }

    /**
     * @param str String input
     * @return String empty = false;
     */
    public static boolean hasText(String str) {
        // Comparing with "" ignoring case works as a plain equals; whitespace-only text such as "
        // " counts as text.
        return str != null && !"".equalsIgnoreCase(str);
    }

    /**
     * A URL with a scheme, e.g. "https://example.com" or "whatsapp://send?text=hi". Null, "" and
     * text that does not parse as a URI give false.
     */
    public static boolean isValidUrl(String url) {
        // Only the presence of a scheme is checked and no host is needed, so "mailto:x" passes
        // while "example.com" fails for lack of a scheme.
        if (!hasText(url))
            return false;
        try {
            return new URI(url).getScheme() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * A JSON object or array. Null and "" give false.
     */
    public static boolean isValidJson(String json) {
        if (!hasText(json))
            return false;
        // An object is tried first, then an array: "[1,2]" fails as an object and passes as an
        // array.
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bytes of a Base64 text. Null when the text is null, "" or not Base64. Android's decoder
     * skips characters outside the Base64 alphabet, so text with none left also gives null.
     */
    public static byte[] decode(String base64) {
        if (!hasText(base64))
            return null;
        try {
            // Android's decoder throws IllegalArgumentException on bad padding, and the catch
            // below turns that into null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return bytes.length > 0 ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

}
