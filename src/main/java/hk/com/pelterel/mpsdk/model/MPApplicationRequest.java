/*
 * Carries a mini app launch request's settings as raw strings parsed from JSON by fromJson.
 * isDebug and isUat turn the debug and uat strings into booleans.
 */
package hk.com.pelterel.mpsdk.model;

import app.logging.AppLog;

public class MPApplicationRequest {
    /**
     * Debug and uat hold text such as "true" rather than booleans.
     */
    public String debug;
    public String language;
    public String mpId;
    public String privateDebug;
    public String uat;

    /**
     * True only when debug equals "true" ignoring case, e.g. "TRUE"; the AppLog.hasText check
     * returns false first, and "1", "yes" or any other text also give false.
     */
    public boolean isDebug() {
        if (!AppLog.hasText(debug)) {
            return false;
        }

        if ("true".equalsIgnoreCase(debug)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as isDebug, applied to uat.
     */
    public boolean isUat() {
        if (!AppLog.hasText(uat)) {
            return false;
        }

        if ("true".equalsIgnoreCase(uat)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses with the Gson from AppLog.getGson(); fields absent from the JSON stay null.
     */
    public static MPApplicationRequest fromJson(String json){
        return AppLog.getGson().fromJson(json, MPApplicationRequest.class);
    }

    public String getDebug() {
        return debug;
    }

    public String getLanguage() {
        return language;
    }

    public String getMpId() {
        return mpId;
    }

    public String getPrivateDebug() {
        return privateDebug;
    }

    public String getUat() {
        return uat;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public void setPrivateDebug(String privateDebug) {
        this.privateDebug = privateDebug;
    }

    public void setUat(String uat) {
        this.uat = uat;
    }
}
