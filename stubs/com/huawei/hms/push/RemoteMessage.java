// Stand-in for Huawei push's RemoteMessage, whose library is not served. Its values are held in a
// Bundle under the getters' names ("messageId", "sentTime", ...); "data" is a JSON object's text,
// and the notification, if any, is a Bundle under "notification".
package com.huawei.hms.push;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessage implements Parcelable {

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getCollapseKey() {
        return mBundle.getString("collapseKey");
    }

    public String getData() {
        return mBundle.getString("data");
    }

    /**
     * The data's JSON object as a map; empty when there is no data or it is not a JSON object.
     */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        if (getData() != null) {
            try {
                JSONObject json = new JSONObject(getData());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // Data that is not a JSON object gives an empty map.
            }
        }
        return map;
    }

    public String getMessageId() {
        return mBundle.getString("messageId");
    }

    public String getMessageType() {
        return mBundle.getString("messageType");
    }

    public int getOriginalUrgency() {
        return mBundle.getInt("originalUrgency");
    }

    public int getUrgency() {
        return mBundle.getInt("urgency");
    }

    public int getTtl() {
        return mBundle.getInt("ttl");
    }

    public long getSentTime() {
        return mBundle.getLong("sentTime");
    }

    public String getTo() {
        return mBundle.getString("to");
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public String getToken() {
        return mBundle.getString("token");
    }

    public Notification getNotification() {
        Bundle notification = mBundle.getBundle("notification");
        return notification == null ? null : new Notification(notification);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
    }

    /**
     * The notification part of a message, read from its own Bundle under the getters' names
     * ("title", "imageUrl", "autoCancel", ...). Unset numbers of boxed type are null.
     */
    public static class Notification {

        private final Bundle mBundle;

        Notification(Bundle bundle) {
            mBundle = bundle;
        }

        public String getTitle() {
            return mBundle.getString("title");
        }

        public String getTitleLocalizationKey() {
            return mBundle.getString("titleLocalizationKey");
        }

        public String[] getTitleLocalizationArgs() {
            return mBundle.getStringArray("titleLocalizationArgs");
        }

        public String getBodyLocalizationKey() {
            return mBundle.getString("bodyLocalizationKey");
        }

        public String[] getBodyLocalizationArgs() {
            return mBundle.getStringArray("bodyLocalizationArgs");
        }

        public String getBody() {
            return mBundle.getString("body");
        }

        public String getIcon() {
            return mBundle.getString("icon");
        }

        public String getSound() {
            return mBundle.getString("sound");
        }

        public String getTag() {
            return mBundle.getString("tag");
        }

        public String getColor() {
            return mBundle.getString("color");
        }

        public String getClickAction() {
            return mBundle.getString("clickAction");
        }

        public String getChannelId() {
            return mBundle.getString("channelId");
        }

        public Uri getImageUrl() {
            return mBundle.getParcelable("imageUrl");
        }

        public Uri getLink() {
            return mBundle.getParcelable("link");
        }

        public int getNotifyId() {
            return mBundle.getInt("notifyId");
        }

        public Long getWhen() {
            return (Long) mBundle.get("when");
        }

        public int[] getLightSettings() {
            return mBundle.getIntArray("lightSettings");
        }

        public Integer getBadgeNumber() {
            return (Integer) mBundle.get("badgeNumber");
        }

        public Integer getImportance() {
            return (Integer) mBundle.get("importance");
        }

        public String getTicker() {
            return mBundle.getString("ticker");
        }

        public long[] getVibrateConfig() {
            return mBundle.getLongArray("vibrateConfig");
        }

        public Integer getVisibility() {
            return (Integer) mBundle.get("visibility");
        }

        public String getIntentUri() {
            return mBundle.getString("intentUri");
        }

        public boolean isAutoCancel() {
            return mBundle.getBoolean("autoCancel");
        }

        public boolean isLocalOnly() {
            return mBundle.getBoolean("localOnly");
        }

        public boolean isDefaultLight() {
            return mBundle.getBoolean("defaultLight");
        }

        public boolean isDefaultSound() {
            return mBundle.getBoolean("defaultSound");
        }

        public boolean isDefaultVibrate() {
            return mBundle.getBoolean("defaultVibrate");
        }
    }
}
