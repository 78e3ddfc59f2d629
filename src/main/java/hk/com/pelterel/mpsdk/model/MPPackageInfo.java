/*
 * A value holder describing the parent app, serialized to JSON through the shared Gson from
 * AppLog.
 */
package hk.com.pelterel.mpsdk.model;

import app.logging.AppLog;

/**
 * Package name, version name and version code of the parent app.
 */
public class MPPackageInfo {
    public String name;
    public String versionName;
    /**
     * versionCode is kept as a string, so the JSON carries it in quotes.
     */
    public String versionCode;

    public MPPackageInfo(String name, String versionName, String versionCode) {
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // toString gives only the package name, without the versions.
        return name;
    }

    public String toJson() {
        return AppLog.getGson().toJson(this);
    }
}
