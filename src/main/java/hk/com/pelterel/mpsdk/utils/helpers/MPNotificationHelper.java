/*
 * Turns a JSON request from a mini-app into a local Android notification and lets it be cancelled
 * later. notificationRequestHandler parses and checks the fields, then hands them to
 * showNotification. showNotification builds a PendingIntent that reopens MPActivity with a JSON
 * target of mpId, url and returnUrl. On a background thread it then loads the large image, posts
 * the notification and reports the notification id through the JavaScript interface.
 * cancelNotification removes a notification by that id, and the static small-icon id is shared by
 * every notification in the process.
 */
package hk.com.pelterel.mpsdk.utils.helpers;

import app.bridge.MpUiHelper;
import app.logging.AppLog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import hk.com.pelterel.mpsdk.MPInterface;
import hk.com.pelterel.mpsdk.R;
import hk.com.pelterel.mpsdk.activities.MPActivity;
import hk.com.pelterel.mpsdk.model.MPNativeAPIErrorResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MPNotificationHelper {

    /**
     * Zero means unset, and showNotification then uses R.drawable.ic_check; a value set once
     * applies to every later notification in the process.
     */
    public static int smallIconId = 0;

    public static int getSmallIconId() {
        return smallIconId;
    }

    public static void setSmallIconId(int smallIconId) {
        MPNotificationHelper.smallIconId = smallIconId;
    }

    public static void showNotification(final MPInterface mpi, final String title, final String body, final String returnUrl, final int second, final String largeImage) {

        // The same JSON string is both the extra MPActivity receives under MP_NOTIFICATION_KEY and
        // the source of the PendingIntent request code, so both must come from this one value.
        final String targetStr = buildTarget(mpi.getMpId(), mpi.getUrl(), returnUrl);

        final Context context = mpi.getActivity();
        Intent intent = new Intent(context, MPActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("MP_NOTIFICATION_KEY", targetStr);
        intent.putExtras(bundle);

        // The request code comes from the target, so each target has its own PendingIntent and a
        // notification opens its own target.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, targetStr.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Image loading and posting run off the calling thread, so a slow image download does not
        // block the caller; the notification id therefore reaches JavaScript after this method has
        // already returned.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = MpUiHelper.loadBitmapFromUrl(largeImage);
                // 創建 Notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, mpi.getMpId());

                int smallIconId = MPNotificationHelper.getSmallIconId() == 0 ? R.drawable.ic_check : MPNotificationHelper.getSmallIconId();

                // setWhen only changes the displayed time, because notify is called straight away;
                // with secondAfter 5 the shown time is 5 s ahead, and second is widened to long
                // before multiplying by 1000.
                builder
                        .setAutoCancel(true)                                                // 點擊時自動消失
                        .setDefaults(NotificationCompat.DEFAULT_ALL)                        // 預設要響鈴、震動及亮燈
                        .setWhen(System.currentTimeMillis() + second * 1000L)               // 通知的時間
                        .setSmallIcon(smallIconId)                                          // 顯示圖示
                        .setLargeIcon(bitmap)                                               // 下拉時顯示圖示
                        .setTicker("MPSDK")                                                 // 手機狀態列出現的文字
                        .setContentTitle(title)                                             // 展開通知列出現的標題
                        .setContentText(body)                                               // 展開通知列出現的說明
                        .setContentIntent(pendingIntent)                                    // 展開通知列出現的訊息
                        .setContentInfo("info");                                            // 通知列圖示旁標註文字

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification channels exist only from API 26; on older versions the builder is
                // posted without a channel, and on later ones every notification goes to the
                // single MPSDK channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("MPSDK");
                    manager.createNotificationChannel(new NotificationChannel("MPSDK", "Mini-App", NotificationManager.IMPORTANCE_DEFAULT));
                }

                // The notification id is derived from the current day and time
                Date currentTime = new Date();
                SimpleDateFormat smdf = new SimpleDateFormat("ddHHmmss", Locale.US);
                // For example, the 15th at 09:07:42 formats as "15090742", which parses to
                // 15090742; the largest possible value, 31235959, fits in an int, and two
                // notifications posted in the same second get the same id.
                int notifyId = Integer.parseInt(smdf.format(currentTime));

                manager.notify(notifyId, builder.build());
                // This is the same int that cancelNotification needs, in string form, to remove
                // the notification.
                mpi.getMpJavascriptInterface().onNotificationCreated(notifyId);

            }
        });

    }

    /**
     * String.valueOf turns a null argument into the text "null", so all three keys are always
     * present in the target.
     */
    private static String buildTarget(String mpId, String url, String returnUrl) {
        JSONObject target = new JSONObject();
        try {
            target.put("mpId", String.valueOf(mpId));
            target.put("url", String.valueOf(url));
            target.put("returnUrl", String.valueOf(returnUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return target.toString();
    }

    /**
     * idStr must be a decimal int; any other text throws NumberFormatException from parseInt, and
     * nothing here catches it.
     */
    public static void cancelNotification(MPInterface mpi, String idStr) {
        final Context context = mpi.getActivity();
        int id = Integer.parseInt(idStr);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Null or empty json does nothing and reports no error. A request whose type is anything other
     * than "local" (checked case-insensitively) also posts nothing and reports nothing; for
     * example, {"type":"LOCAL","secondAfter":"3",...} posts a notification stamped 3 s ahead.
     */
    public static void notificationRequestHandler(final MPInterface mpi, final String json) {
        final String TAG = "hk.com.pelterel.mpsdk.utils.helpers.MPNotificationHelper";

        if (AppLog.hasText(json)) {
            try {
                JSONObject obj = new JSONObject(json);

                // getString throws if a key is missing, so all five keys are required for every
                // type. A missing key skips the notification and reports invalid input.
                final String title = obj.getString("title");
                final String body = obj.getString("body");
                final String returnUrl = obj.getString("returnUrl");
                final String type = obj.getString("type");
                final String largeImage = obj.getString("largeImage");

                AppLog.logDebug(TAG, "title: " + title);
                AppLog.logDebug(TAG, "body: " + body);
                AppLog.logDebug(TAG, "returnUrl: " + returnUrl);
                AppLog.logDebug(TAG, "type: " + type);
                AppLog.logDebug(TAG, "largeImage: " + largeImage);

                if (AppLog.hasText(type)) {
                    if ("local".equalsIgnoreCase(type)) {
                        // Parsed as a double and truncated, so "2.9" gives 2. Text that is not a
                        // number is invalid input, as a missing key is.
                        int secondAfter = (int) Double.parseDouble(obj.getString("secondAfter"));

                        AppLog.logDebug(TAG, "secondAfter: " + secondAfter);

                        showNotification(mpi, title, body, returnUrl, secondAfter, largeImage);
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // Both parse failures and non-numeric secondAfter end here, sent back to the
                // JavaScript side as INVALID_INPUT under the "Notification" API name.
                mpi.getMpJavascriptInterface().notifyNativeApiError(MPNativeAPIErrorResponse
                        .getInvalidRequestFormatResponse("Notification", MPNativeAPIErrorResponse.INVALID_INPUT));
            }

        }

    }

}
