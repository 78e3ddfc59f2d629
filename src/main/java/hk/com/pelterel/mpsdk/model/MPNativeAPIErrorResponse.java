/*
 * Builds failure responses for native API requests and turns them into JSON with toJson. Each
 * response carries a code held as a string, the request name, a message and a timestamp from
 * RealmHelper.currentTimestamp. Each static factory fixes the code for its kind of error, e.g.
 * "12" for a cancelled request, "13" for backend API errors, "4" for a bad request format, "8" for
 * an invalid URL, "7" for a denied permission, and "9" or "10" for image errors.
 */
package hk.com.pelterel.mpsdk.model;

import sdk.internal.core.base.utils.database.RealmHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MPNativeAPIErrorResponse {
    /**
     * REQUEST_API and REQUEST_LOAD_EXTERNAL_BROWSER fill the request field in the factories below.
     */
    public static final String UNABLE_TO_RETRIEVE_ITEM = "Unable to retrieve item";

    public static final String REQUEST_LOAD_IMAGE_CAMERA = "Camera";
    public static final String UNABLE_TO_RETRIEVE_PHOTO = "Unable to retrieve photo";
    public static final String UNABLE_TO_CROP_PHOTO = "Unable to crop photo ";

    public static final String REQUEST_LOAD_QR_CODE_SCANNER = "QR Code Scanner";

    public static final String REQUEST_LOAD_EXTERNAL_BROWSER = "External Browser";
    public static final String REQUEST_API = "Backend Api";
    public static final String UNABLE_TO_FETCH_DATA = "Unable to fetch data";
    public static final String TOAST_MESSAGE_EMPTY = "Toast message is empty";
    public static final String INVALID_INPUT = "Invalid Input";
    public static final String REQUEST_LOCATION = "Location";
    public static final String REQUEST_GET_CONNECTIVITY = "Connectivity";
    public static final String REQUEST_IMAGE = "Image";

    /**
     * Public fields that toJson writes under these exact names.
     */
    public String code;
    public String status;
    public String request;
    public String message;
    public String time;

    /**
     * Every instance gets status "failure". The factories below fill time from
     * RealmHelper.currentTimestamp.
     */
    public MPNativeAPIErrorResponse(String code, String request, String message, String time) {
        this.code = code;
        this.status = "failure";
        this.request = request;
        this.message = message;
        this.time = time;
    }

    /**
     * Code "12", with the caller's action as the request; getCancelActionResponse("Camera") gives
     * request "Camera" and message "Request is cancelled".
     */
    public static MPNativeAPIErrorResponse getCancelActionResponse(String action) {
        String message = "Request is cancelled";
        return new MPNativeAPIErrorResponse("12", action, message, RealmHelper.currentTimestamp());
    }

    /**
     * Code "13"; the request is always "Backend Api" and the message is passed through unchanged.
     */
    public static MPNativeAPIErrorResponse getNetworkAPIErrorResponse(String message) {
        String request = REQUEST_API;
        return new MPNativeAPIErrorResponse("13", request, message, RealmHelper.currentTimestamp());
    }

    /**
     * Code "4"; both the request name and the message come from the caller.
     */
    public static MPNativeAPIErrorResponse getInvalidRequestFormatResponse(String request, String message) {
        // Return invalid request
        return new MPNativeAPIErrorResponse("4", request, message, RealmHelper.currentTimestamp());
    }

    /**
     * Code "8", with the request fixed to "External Browser" and the message "Url invalid".
     */
    public static MPNativeAPIErrorResponse getURLInvalidResponse() {
        // Return url invalid
        String message = "Url invalid";
        String request = REQUEST_LOAD_EXTERNAL_BROWSER;
        return new MPNativeAPIErrorResponse("8", request, message, RealmHelper.currentTimestamp());
    }


    /**
     * Code "7" with an empty request name; the message gets a prefix, so "camera" becomes
     * "Permission is denied: camera".
     */
    public static MPNativeAPIErrorResponse getPermissionDeniedResponse(String message) {
        // permission is denied
        String caller = "";
        return new MPNativeAPIErrorResponse("7", caller, "Permission is denied: " + message, RealmHelper.currentTimestamp());
    }

    /**
     * Code "7" naming the caller; ("camera", "Image") gives the message "Permission camera is
     * denied", and a null permission is written as "null" by string concatenation.
     */
    public static MPNativeAPIErrorResponse getPermissionDeniedResponse(String permission, String caller) {
        // permission is denied
        return new MPNativeAPIErrorResponse("7", caller, "Permission " + permission + " is denied", RealmHelper.currentTimestamp());
    }

    /**
     * Code "9", with the request fixed to "Image", the same text as REQUEST_IMAGE.
     */
    public static MPNativeAPIErrorResponse getImageEncodingResponse() {
        // image encoding error
        return new MPNativeAPIErrorResponse("9", "Image", "Failed to encode image", RealmHelper.currentTimestamp());
    }

    /**
     * Code "10"; the given cause is appended after "Failed to process image: ".
     */
    public static MPNativeAPIErrorResponse getImageProcessingResponse(String message) {
        // image processing error
        return new MPNativeAPIErrorResponse("10", "Image", "Failed to process image: " + message, RealmHelper.currentTimestamp());
    }


    /**
     * Uses a new default Gson, which skips null fields, so a null message or request is absent
     * from the output rather than written as null.
     */
    public String toJson(){
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(this);

        return json;
    }
}
