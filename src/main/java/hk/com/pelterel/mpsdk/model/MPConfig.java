/*
 * Holds shared constants for the mini app SDK: intent and payload key names, URL query names, and
 * permission and authentication texts in Chinese and English. Its static getters pick the Chinese
 * text when the language equals "zh" ignoring case, and the English text otherwise. The
 * authentication texts, loading texts and user service URL are mutable static fields shared by the
 * whole process. The setters overwrite only the English authentication texts and the URL.
 * getRandomUUID supplies random identifiers.
 */
package hk.com.pelterel.mpsdk.model;

import java.util.UUID;

public final class MPConfig {

    public static final String MP_HOST = "miniapp";
    public static final String MPTOKEN_KEY = "MPTOKEN_KEY";

    //Payload Keys
    public static final String MPSDKURL_KEY = "MPSDKURL_KEY";
    public static final String MPTITLE_KEY = "MP_TITLE_KEY";
    public static final String MPFULLSCREEN_KEY  = "MP_FULLSCREEN_KEY";
    /**
     * Constant names and their string values differ in places, e.g. MPRESULT_KEY holds
     * "MP_PAYLOAD_KEY" and MPTITLE_KEY holds "MP_TITLE_KEY", so match on the value, not the
     * constant name.
     */
    public static final String MPRESULT_KEY = "MP_PAYLOAD_KEY";
    public static final String MPCOLOR_KEY = "MP_COLOR_KEY";
    public static final String MP_ORIENTATION_KEY = "MP_ORIENTATION_KEY";
    public static final String MP_NOTIFICATION_KEY = "MP_NOTIFICATION_KEY";

    /* Intent Keys */
    public static final String MP_PARAM_KEY = "MP_PARAM_KEY";
    public static final String MP_DISPLAY_BACK_BUTTON_KEY = "MP_DISPLAY_BACK_BUTTON_KEY";
    public static final String MP_DEVICE_ID_KEY = "MP_DEVICE_ID_KEY";
    public static final String MP_DEBUG_KEY = "MP_DEBUG_KEY";
    public static final String MP_UAT_KEY = "MP_UAT_KEY";
    public static final String MP_CHILD_ITEM_KEY = "MP_CHILD_ITEM_KEY";

    public static final String MP_SECOND_RESULT_KEY = "MP_SECOND_RESULT_KEY";

    /**
     * These values are the keys as written, e.g. "LocationData" with a capital L, and lookups must
     * use the same case.
     */
    public static final String LOCATION_PERMISSION_KEY = "LocationData";
    public static final String CAMERA_PERMISSION_KEY = "camera";
    public static final String CAMERA_STORAGE_PERMISSION_KEY = "cameraStorage";

    /**
     * Constants for setting up external Mini App
     */
    public static final int MP_REQUEST_RESULT_CODE = 5883; //Request code of the Mini App activity result
    public static final String MP_QUERY_NAME_URL = "url"; //Query name for the MP url
    public static final String MP_QUERY_NAME_TOKEN = "token"; //Query name to set mp token
    public static final String MP_QUERY_NAME_MPID = "mpid"; //Query name to set mp id
    public static final String MP_QUERY_NAME_USERID = "userid"; //Query name to set the user ID
    public static final String MP_QUERY_NAME_FS = "fs"; //Query name to set whether the MP activity is full screen
    public static final String MP_QUERY_NAME_DEVICEID = "deviceId"; //Query name to set device ID

    public static final String SDK_VERSION = "1.3.21";


    /**
     * Texts for the permission dialogs
     */
    public static final String LOCATION_PERMISSION_NAME_zh = "定位數據";
    public static final String LOCATION_PERMISSION_NAME_en = "Location Data";
    public static final String CAMERA_PERMISSION_NAME_zh = "相機";
    public static final String CAMERA_PERMISSION_NAME_en = "Camera";
    public static final String CAMERA_STOAGE_PERMISSION_NAME_zh = "相機及檔案存取";
    public static final String CAMERA_STOAGE_PERMISSION_NAME_en = "Camera and Storage";

    public static final String PERMISSION_PREFIX_en = "Would you like to share the ";
    public static final String PERMISSION_SUFFIX_en = " with this mini app?";
    public static final String PERMISSION_zh = "請允許此小程序使用";

    public static final String DECLINE_en = "Decline";
    public static final String DECLINE_zh = "不允許";

    public static final String ACCEPT_en = "Accept";
    public static final String ACCEPT_zh = "允許";

    public static final String DECLINE_MSG_en = "You have previously decline to share location data with this mini app.";
    public static final String DECLINE_MSG_zh = "定位數據分享已設為不允許";

    /*
    Authentication
     */
    public static String AUTHENTICATION_TITLE_EN = "Authentication";
    /**
     * These fields are not final, so the setters below change them for every later reader in the
     * process; only the _EN fields have setters.
     */
    public static String AUTHENTICATION_TITLE_ZH = "授權";
    public static String AUTHENTICATION_BODY_EN = "We would like you to authenticate for this action";
    public static String AUTHENTICATION_BODY_ZH = "請為此行動作出授權";
    public static String AUTHENTICATION_NOT_SETUP_EN = "Device authentication is yet setup";
    public static String AUTHENTICATION_NOT_SETUP_ZH = "你的裝置未有設定裝置授權";
    public static String AUTHENTICATION_FAILED_EN = "Device Authentication is failed";
    public static String AUTHENTICATION_FAILED_ZH = "Device Authentication is failed";
    public static String AUTHENTICATION_SUCCESSFUL_EN = "Device Authentication is successful";
    public static String AUTHENTICATION_SUCCESSFUL_ZH = "Device Authentication is successful";
    public static String AUTHENTICATION_NOT_SUPPORT_OS_EN = "Device authentication is not supported for this OS Version";
    public static String AUTHENTICATION_NOT_SUPPORT_OS_ZH = "你的裝置行動系統不支援裝置授權";

    /**
     * Not final, so any code can reassign them; this class has no setter for them.
     */
    public static String LOADING_TEXT_EN = "Loading...";
    public static String LOADING_TEXT_ZH = "正在加載...";

    /*
    Address of the parent app's user service that UserDataTask posts the user id to. Empty until set.
     */
    public static String USER_SERVICE_URL = "";

    public static final String MPLANGUAGE_KEY = "MPLANGUAGE_KEY";
    public static final String MPUSER_KEY = "MPUSER_KEY";
    public static final String MPID_KEY = "MPID_KEY";

    public static final String MP_ORIENTATION_UNSET = "MP_ORIENTATION_UNSET";
    public static final String MP_ORIENTATION_LANDSCAPE = "MP_ORIENTATION_LANDSCAPE";
    public static final String MP_ORIENTATION_PORTRAIT= "MP_ORIENTATION_PORTRAIT";

    public static final String MP_TITLE_LENGTH_TAIL = "...";
    public static final int MP_TITLE_LENGTH_LIMIT = 15;
    public static final int MP_CHINESE_TITLE_LENGTH_LIMIT = 13;

    /**
     * The language is compared with equalsIgnoreCase, so a null language throws
     * NullPointerException. ("en", "Camera") gives "Would you like to share the Camera with this
     * mini app?". ("zh", name) gives PERMISSION_zh followed directly by the name, with no suffix.
     */
    public static String getPermissionQuestion(String globalLanguage, String permissionNameString) {
        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return PERMISSION_zh + permissionNameString;
        } else {
            return PERMISSION_PREFIX_en + permissionNameString + PERMISSION_SUFFIX_en;
        }
    }

    /**
     * Any language other than "zh" in any case, e.g. "fr" or "", falls back to the English name.
     */
    public static String getLocationPermissionName(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return LOCATION_PERMISSION_NAME_zh;
        } else {
            return LOCATION_PERMISSION_NAME_en;
        }
    }

    /**
     * Same choice as getLocationPermissionName, for the camera permission name.
     */
    public static String getCameraPermissionName(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return CAMERA_PERMISSION_NAME_zh;
        } else {
            return CAMERA_PERMISSION_NAME_en;
        }
    }

    /**
     * Same choice, for the combined camera and storage permission name.
     */
    public static String getCameraStoagePermissionName(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return CAMERA_STOAGE_PERMISSION_NAME_zh;
        } else {
            return CAMERA_STOAGE_PERMISSION_NAME_en;
        }
    }

    /**
     * Button label for refusing; getAccept below picks its label the same way.
     */
    public static String getDecline(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return DECLINE_zh;
        } else {
            return DECLINE_en;
        }
    }

    public static String getAccept(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return ACCEPT_zh;
        } else {
            return ACCEPT_en;
        }
    }

    /**
     * Returns a fixed message chosen only by language, whatever permission the caller is handling.
     */
    public static String getDeclineMessage(String globalLanguage) {

        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return DECLINE_MSG_zh;
        } else {
            return DECLINE_MSG_en;
        }
    }

    /**
     * Reads the field at call time, so a prior setAuthenticationTitle shows up here for non-zh
     * languages; zh callers always get AUTHENTICATION_TITLE_ZH, which has no setter.
     */
    public static String getAuthenticationTitle(String globalLanguage) {
        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return AUTHENTICATION_TITLE_ZH;
        } else {
            return AUTHENTICATION_TITLE_EN;
        }
    }

    /**
     * Same rule as getAuthenticationTitle: setAuthenticationBody changes only the non-zh result.
     */
    public static String getAuthenticationBody(String globalLanguage) {
        if (globalLanguage.equalsIgnoreCase(MPLanguage.CHINESE_ZH)) {
            return AUTHENTICATION_BODY_ZH;
        } else {
            return AUTHENTICATION_BODY_EN;
        }
    }

    /**
     * Takes no language and returns only the English field, so setAuthenticationNotSetup fully
     * decides its result; the three getters below work the same way with their own setters.
     */
    public static String getAuthenticationNotSetup() {
        return AUTHENTICATION_NOT_SETUP_EN;
    }

    public static String getAuthenticationSuccessful() {
        return AUTHENTICATION_SUCCESSFUL_EN;
    }

    public static String getAuthenticationFailed() {
        return AUTHENTICATION_FAILED_EN;
    }

    public static String getAuthenticationNotSupportOs() {
        return AUTHENTICATION_NOT_SUPPORT_OS_EN;
    }

    /**
     * Each call returns a new random (version 4) UUID in the standard 36-character hyphenated hex
     * form.
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }


    /**
     * Stores the value as given, including null, and getAuthenticationTitle then returns it for
     * every non-zh language.
     */
    public static void setAuthenticationTitle(String authenticationTitle) {
        MPConfig.AUTHENTICATION_TITLE_EN = authenticationTitle;
    }

    public static void setAuthenticationBody(String authenticationBody) {
        MPConfig.AUTHENTICATION_BODY_EN = authenticationBody;
    }

    public static void setAuthenticationNotSetup(String authenticationNotSetUp) {
        MPConfig.AUTHENTICATION_NOT_SETUP_EN = authenticationNotSetUp;
    }
    public static void setAuthenticationSuccessful(String authenticationSuccessful) {
        MPConfig.AUTHENTICATION_SUCCESSFUL_EN = authenticationSuccessful;
    }

    public static void setAuthenticationFailed(String authenticationFailed) {
        MPConfig.AUTHENTICATION_FAILED_EN = authenticationFailed;
    }

    public static void setAuthenticationNotSupportOs(String authenticationNotSupportOs) {
        MPConfig.AUTHENTICATION_NOT_SUPPORT_OS_EN = authenticationNotSupportOs;
    }

    /**
     * Overwrites the shared URL for all later readers; no check is made on the input.
     */
    public static void setUserServiceUrl(String userServiceUrl) {
        MPConfig.USER_SERVICE_URL = userServiceUrl;
    }
}
