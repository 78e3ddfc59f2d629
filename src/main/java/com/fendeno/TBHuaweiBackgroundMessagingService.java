/*
 * Turns an HMS push message delivered to a background service into a headless React Native JS
 * task. TBHuaweiMessageService starts this service with the message in the "message" extra.
 * getTaskConfig reads it back, flattens it with convertRmToMap and returns the task configuration
 * the base service runs. Any failure along the way yields a null configuration, so no task is
 * started.
 */
package com.fendeno;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.huawei.hms.push.RemoteMessage;

import io.invertase.firebase.messaging.RNFirebaseBackgroundMessagingService;

import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Reuses the headless task handling of its base service and replaces only the task configuration.
 */
public class TBHuaweiBackgroundMessagingService extends RNFirebaseBackgroundMessagingService {

    @Override
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        // Any exception is swallowed and ends in a null return. This includes a
        // NullPointerException from convertRmToMap when the "message" extra is missing.
        try{
            Bundle extras = intent.getExtras();
		    // An intent with no extras carries no message, so no task is configured.
		    if (extras != null) {

                RemoteMessage remoteMessage = intent.getParcelableExtra("message");

                WritableMap writableMap = convertRmToMap(remoteMessage);

                // The arguments are the task key, the payload, a 60000 ms (one minute) timeout,
                // and false so the task is not allowed to run while the app is in the foreground.
                return new HeadlessJsTaskConfig(
                    "TBHuaweiBackgroundMessage",
                    writableMap,
                    60000,false
                );
		    }
         } catch (Exception e) {}
	        return null;
    }

    /**
     * Copies the message fields into a flat map of strings, so the JS side receives no numbers,
     * booleans or nested objects. Non-string values are converted by string concatenation, which
     * turns a null object into the text "null". For example, a TTL of 3600 becomes "3600". A null
     * message makes the first getter call throw NullPointerException.
     */
    public static WritableMap convertRmToMap(RemoteMessage remoteMessage) {
        WritableMap messageMap = Arguments.createMap();
        messageMap.putString("collapseKey", remoteMessage.getCollapseKey());
        // getData is put as is, while getDataOfMap goes through concatenation, so JS gets both the
        // raw data and the map's toString form.
        messageMap.putString("data", remoteMessage.getData());
        messageMap.putString("dataOfMap", "" + remoteMessage.getDataOfMap());
        messageMap.putString("messageId", remoteMessage.getMessageId());
        messageMap.putString("messageType", remoteMessage.getMessageType());
        messageMap.putString("originalUrgency", "" + remoteMessage.getOriginalUrgency());
        messageMap.putString("urgency", "" + remoteMessage.getUrgency());
        messageMap.putString("ttl", "" + remoteMessage.getTtl());
        messageMap.putString("sentTime", "" + remoteMessage.getSentTime());
        messageMap.putString("to", remoteMessage.getTo());
        messageMap.putString("from", remoteMessage.getFrom());
        messageMap.putString("token", remoteMessage.getToken());

        // Without a notification part, only the message-level keys above are present.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification remoteMessageNotification = remoteMessage.getNotification();

            // Notification fields are added at the top level beside the message fields.
            messageMap.putString("title", remoteMessageNotification.getTitle());
            messageMap.putString("titleLocalizationKey",
                    remoteMessageNotification.getTitleLocalizationKey());
            // Arrays.toString turns a String[] such as {"a","b"} into "[a, b]", and a null array
            // into "null".
            messageMap.putString("titleLocalizationArgs",
                    Arrays.toString(remoteMessageNotification.getTitleLocalizationArgs()));
            messageMap.putString("bodyLocalizationKey",
                    remoteMessageNotification.getBodyLocalizationKey());
            messageMap.putString("bodyLocalizationArgs",
                    Arrays.toString(remoteMessageNotification.getBodyLocalizationArgs()));
            messageMap.putString("body", remoteMessageNotification.getBody());
            messageMap.putString("icon", remoteMessageNotification.getIcon());
            // Keys are case-sensitive as written. These start with a capital letter while the
            // message keys do not, so JS readers must use the same spelling.
            messageMap.putString("Sound", remoteMessageNotification.getSound());
            messageMap.putString("Tag", remoteMessageNotification.getTag());
            messageMap.putString("Color", remoteMessageNotification.getColor());
            messageMap.putString("ClickAction", remoteMessageNotification.getClickAction());
            messageMap.putString("ChannelId", remoteMessageNotification.getChannelId());
            messageMap.putString("ImageUrl", "" + remoteMessageNotification.getImageUrl());
            messageMap.putString("Link", "" + remoteMessageNotification.getLink());
            messageMap.putString("NotifyId", "" + remoteMessageNotification.getNotifyId());
            messageMap.putString("When", "" + remoteMessageNotification.getWhen());
            // Light settings, like the vibration config below, arrive as arrays and are flattened
            // with Arrays.toString.
            messageMap.putString("LightSettings",
                    Arrays.toString(remoteMessageNotification.getLightSettings()));
            messageMap.putString("BadgeNumber", "" + remoteMessageNotification.getBadgeNumber());
            messageMap.putString("Importance", "" + remoteMessageNotification.getImportance());
            messageMap.putString("Ticker", remoteMessageNotification.getTicker());
            messageMap.putString("vibrateConfig",
                    Arrays.toString(remoteMessageNotification.getVibrateConfig()));
            messageMap.putString("visibility", "" + remoteMessageNotification.getVisibility());
            messageMap.putString("intentUri", remoteMessageNotification.getIntentUri());
            messageMap.putString("isAutoCancel", "" + remoteMessageNotification.isAutoCancel());
            messageMap.putString("isLocalOnly", "" + remoteMessageNotification.isLocalOnly());
            messageMap.putString("isDefaultLight", "" + remoteMessageNotification.isDefaultLight());
            messageMap.putString("isDefaultSound", "" + remoteMessageNotification.isDefaultSound());
            messageMap.putString("isDefaultVibrate", "" + remoteMessageNotification.isDefaultVibrate());
        }

        return messageMap;
    }
}
