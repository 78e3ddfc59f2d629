// Stand-in for the React Native Huawei push plug-in's message service, an npm package whose
// Android part this build cannot take. It hands messages and tokens to the React Native runtime,
// and no such runtime runs here, so both throw as the real service does when none is running.
package com.el173.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hms.push.RemoteMessage;

/**
 * Extends plain Service here, not Huawei's HmsMessageService, so these two methods override
 * nothing.
 */
public class RNHmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        throw new IllegalStateException("No React Native runtime is running to take message "
                + remoteMessage.getMessageId());
    }

    public void onNewToken(String token) {
        throw new IllegalStateException("No React Native runtime is running to take a new token");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
