/*
 * Holds what is needed to open one mini app: its id, its URL and optionally a user id, token and
 * landscape value. Gson turns it into JSON and back using the annotated keys. deepLinkResolver
 * builds an item from a link whose host is miniapp, reading the mpid, url, userid and token query
 * parameters. It returns an item only when both mpid and url have text, and otherwise returns
 * null.
 */
package hk.com.pelterel.mpsdk.model;

import app.logging.AppLog;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class MiniAppItem {

    /**
     * The JSON keys are the same as the field names, so getObject accepts text such as
     * {"mpId":"42","url":"u"} and leaves the other fields null.
     */
    @SerializedName("mpId")
    public String mpId;
    @SerializedName("url")
    public String url;

    @SerializedName("userId")
    public String userId;

    @SerializedName("token")
    public String token;

    @SerializedName("landscape")
    public String landscape;


    public MiniAppItem(String mpId, String url) {
        this.mpId = mpId;
        this.url = url;
    }

    public MiniAppItem(String mpId, String url, String userId, String token, String landscape) {
        this.mpId = mpId;
        this.url = url;
        this.userId = userId;
        this.token = token;
        this.landscape = landscape;
    }


    public MiniAppItem(String mpId, String url,String idStatus, String userId, String token, String landscape) {
        this.mpId = mpId;
        this.url = url;
        this.userId = userId;
        this.token = token;
        this.landscape = landscape;
    }




    /***
     * deep link resolver
     */
    public static MiniAppItem deepLinkResolver(Uri uri) {
        MiniAppItem item = null;
        // The host is compared without regard to case, so a host written MiniApp also matches. Any
        // other host, or a null uri, gives null.
        if (uri != null && uri.getHost() != null && "miniapp".equalsIgnoreCase(uri.getHost())) {
            String query = uri.getQuery();
            // A link with no query, or an empty one, yields null before any parameter is read.
            if (query != null && !"".equalsIgnoreCase(query)) {
                String mpId = uri.getQueryParameter("mpid");
                String url = uri.getQueryParameter("url");
                String displayType = uri.getQueryParameter("fs");

                String userId = uri.getQueryParameter("userid");
                String token = uri.getQueryParameter("token");

                // Only mpid and url are required. The userid and token values may be null here and
                // are stored as they are.
                if (AppLog.hasText(mpId) && AppLog.hasText(url)) {
                    boolean isFullScreen = false;
                    if (AppLog.hasText(displayType)) {
                        isFullScreen = true;
                    }
                    // The landscape value does not come from any query parameter.
                    item = new MiniAppItem(mpId, url, userId, token, "");
                }

            }
        }
        return item;
    }

    public static MiniAppItem deepLinkResolver(String deepLink) {
        MiniAppItem item = null;
        // Null or empty text is never parsed and gives null.
        if (AppLog.hasText(deepLink)) {
            item = deepLinkResolver(Uri.parse(deepLink));
        }
        return item;
    }

    public String getLandscape() {
        return landscape;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * The output is keyed by the SerializedName values, so getObject reads it back into an equal
     * set of fields.
     */
    public String toJson() {
        return AppLog.getGson().toJson(this);
    }

    public static MiniAppItem getObject(String json) {
        return AppLog.getGson().fromJson(json, MiniAppItem.class);
    }
}
