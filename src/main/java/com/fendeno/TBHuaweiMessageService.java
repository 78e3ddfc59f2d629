/*
 * Receives HMS push messages and new tokens and delegates both to the base HMS message service. A
 * fallback runs only when the base handling of a message throws and the app is not in the
 * foreground. It then starts TBHuaweiBackgroundMessagingService with the message, so a headless JS
 * task can process it.
 */
package com.fendeno;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.el173.push.RNHmsMessageService;
import com.facebook.react.HeadlessJsTaskService;
import com.huawei.hms.push.RemoteMessage;

import io.invertase.firebase.Utils;

public class TBHuaweiMessageService extends RNHmsMessageService {

    public static String TAG = "TBHuaweiMessageService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "TBHuaweiMessageService onMessageReceived ");
        try{

            
            // The fallback below runs only if this call throws; a normal return leaves all
            // handling to the base class.
            super.onMessageReceived(remoteMessage);
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,String.valueOf(e.getLocalizedMessage()));
            // When the app is in the foreground, a failed message is only logged.
            if (!Utils.isAppInForeground(getApplicationContext())){
            // Hand the message to the headless background service
                try {
                    Intent headlessIntent = new Intent(
                    getApplicationContext(),
                    TBHuaweiBackgroundMessagingService.class
                    );


                    // Stored under "message", the key TBHuaweiBackgroundMessagingService reads
                    // back in getTaskConfig.
                    headlessIntent.putExtra("message", remoteMessage);

                    ComponentName name = getApplicationContext().startService(headlessIntent);
                    // startService returns null when the service could not be found. The wake lock
                    // is therefore taken only for a service that was started, keeping the device
                    // awake for the headless task.
                    if (name != null) {
                    HeadlessJsTaskService.acquireWakeLockNow(getApplicationContext());
                    }
                    
                }catch (Exception eBg){
                    // Starting the service from the background may be refused unless the message priority is 'high'
                    Log.e(TAG, "Background messages will only work if the message priority is set to 'high'", eBg);
                }
            }
        }
        Log.e(TAG, "TBHuaweiMessageService isAppInForeground = "+Utils.isAppInForeground(getApplicationContext()));
    }
    @Override
    public void onNewToken(String token) {
        try{

            // An exception from the base token handling is discarded, so the log line below is
            // still written.
            super.onNewToken(token);
        }catch (Exception e){
            
        }
        Log.e(TAG, "TBHuaweiMessageService onNewToken ");
    }
   
}
