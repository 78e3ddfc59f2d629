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
 * Headless service that turns the push message in the "message" extra into a JS task.
 */
public class TBHuaweiBackgroundMessagingService extends RNFirebaseBackgroundMessagingService {

    @Override
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        // Any exception, including a missing "message" extra reaching convertRmToMap, is swallowed
        // and ends in the null return.
        try{
            Bundle extras = intent.getExtras();
		    // Extras that lack "message" still pass this check.
		    if (extras != null) {

                RemoteMessage remoteMessage = intent.getParcelableExtra("message");

                WritableMap writableMap = convertRmToMap(remoteMessage);

                // The timeout is 60000 ms, which is 60 s. false means the task is not allowed to
                // run while the app is in the foreground.
                return new HeadlessJsTaskConfig(
                    "TBHuaweiBackgroundMessage",
                    writableMap,
                    60000,false
                );
		    }
         } catch (Exception e) {}
	        // A null result means no headless task is started for this intent.
	        return null;
    }

    /**
     * Flattens a message into string values only. "" + x turns null objects into the text "null",
     * and Arrays.toString(null) gives "null" too, so JS sees "null" rather than a missing key for
     * those fields.
     */
    public static WritableMap convertRmToMap(RemoteMessage remoteMessage) {
        WritableMap messageMap = Arguments.createMap();
        messageMap.putString("collapseKey", remoteMessage.getCollapseKey());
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

        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification remoteMessageNotification = remoteMessage.getNotification();

            // details is the same map, not a nested one. Notification fields are added at the top
            // level beside the message fields, and the same object is returned either way.
            WritableMap details = messageMap;

            details.putString("title", remoteMessageNotification.getTitle());
            details.putString("titleLocalizationKey",
                    remoteMessageNotification.getTitleLocalizationKey());
            details.putString("titleLocalizationArgs",
                    Arrays.toString(remoteMessageNotification.getTitleLocalizationArgs()));
            details.putString("bodyLocalizationKey",
                    remoteMessageNotification.getBodyLocalizationKey());
            details.putString("bodyLocalizationArgs",
                    Arrays.toString(remoteMessageNotification.getBodyLocalizationArgs()));
            details.putString("body", remoteMessageNotification.getBody());
            details.putString("icon", remoteMessageNotification.getIcon());
            details.putString("Sound", remoteMessageNotification.getSound());
            details.putString("Tag", remoteMessageNotification.getTag());
            details.putString("Color", remoteMessageNotification.getColor());
            details.putString("ClickAction", remoteMessageNotification.getClickAction());
            details.putString("ChannelId", remoteMessageNotification.getChannelId());
            details.putString("ImageUrl", "" + remoteMessageNotification.getImageUrl());
            details.putString("Link", "" + remoteMessageNotification.getLink());
            details.putString("NotifyId", "" + remoteMessageNotification.getNotifyId());
            details.putString("When", "" + remoteMessageNotification.getWhen());
            details.putString("LightSettings",
                    Arrays.toString(remoteMessageNotification.getLightSettings()));
            details.putString("BadgeNumber", "" + remoteMessageNotification.getBadgeNumber());
            details.putString("Importance", "" + remoteMessageNotification.getImportance());
            details.putString("Ticker", remoteMessageNotification.getTicker());
            details.putString("vibrateConfig",
                    Arrays.toString(remoteMessageNotification.getVibrateConfig()));
            details.putString("visibility", "" + remoteMessageNotification.getVisibility());
            details.putString("intentUri", remoteMessageNotification.getIntentUri());
            details.putString("isAutoCancel", "" + remoteMessageNotification.isAutoCancel());
            details.putString("isLocalOnly", "" + remoteMessageNotification.isLocalOnly());
            details.putString("isDefaultLight", "" + remoteMessageNotification.isDefaultLight());
            details.putString("isDefaultSound", "" + remoteMessageNotification.isDefaultSound());
            details.putString("isDefaultVibrate", "" + remoteMessageNotification.isDefaultVibrate());
            return details;
        }

        return messageMap;
    }
}
