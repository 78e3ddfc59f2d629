// Stand-in for React Native's HeadlessJsTaskService, whose JS runtime needs Android-only native
// libraries. With no runtime here, a started task's config is kept for reading back.
package com.facebook.react;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

public abstract class HeadlessJsTaskService extends Service {

    private static @Nullable PowerManager.WakeLock sWakeLock;

    private @Nullable HeadlessJsTaskConfig mStartedTaskConfig;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            // The real service starts the task in the JS runtime here. This one only keeps its
            // config, and it never releases the wake lock.
            mStartedTaskConfig = taskConfig;
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns the task to start for this intent, or null to start none.
     */
    protected @Nullable HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    /**
     * The config of the last task this service started, or null if it started none.
     */
    public @Nullable HeadlessJsTaskConfig getStartedTaskConfig() {
        return mStartedTaskConfig;
    }

    public static void acquireWakeLockNow(Context context) {
        if (sWakeLock == null || !sWakeLock.isHeld()) {
            PowerManager powerManager =
                    (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    HeadlessJsTaskService.class.getCanonicalName());
            sWakeLock.setReferenceCounted(false);
            sWakeLock.acquire();
        }
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }
}
