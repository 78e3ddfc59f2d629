/*
 * Robolectric tests for the application class, the push relay service and the background messaging
 * service. The relay is fed a synthetic RemoteMessage. When the app process is marked cached, the
 * relay must start the background service while holding a wake lock; otherwise it must start
 * nothing. The background service is started directly to check the headless task it builds from
 * the message extra.
 */
package com.fendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.soloader.SoLoader;
import com.huawei.hms.push.RemoteMessage;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The app's start, the Huawei push relay and the background push task. */
@RunWith(RobolectricTestRunner.class)
public class PushAndStartTest {

    @After
    public void releaseWakeLock() {
        // HeadlessJsTaskService keeps its wake lock in a static; release it so the next test takes a new one.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // No lock exists when a test never took the background path.
        if (lock != null) lock.release();
    }

    /**
     * Reflection reaches ReactNativeHost's protected getters, which test code cannot call
     * directly. Only methods without arguments are supported.
     */
    private static Object call(ReactNativeHost host, String name) throws Exception {
        Method method = ReactNativeHost.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(host);
    }

    /**
     * Builds one message with both data and a notification block. The background test expects
     * these values back, e.g. sentTime 42 returns as "42".
     */
    private static RemoteMessage message() {
        Bundle notification = new Bundle();
        notification.putString("title", "Gate change");
        notification.putString("body", "Now at gate 12");
        // imageUrl is stored as a Uri parcelable, and the task data carries it back as text under
        // "ImageUrl".
        notification.putParcelable("imageUrl", Uri.parse("https://example.com/i.png"));
        Bundle bundle = new Bundle();
        bundle.putString("messageId", "m1");
        bundle.putString("data", "{\"trip\":\"7\"}");
        bundle.putLong("sentTime", 42L);
        bundle.putString("from", "hms");
        bundle.putBundle("notification", notification);
        return new RemoteMessage(bundle);
    }

    private static void inBackground(Application app) {
        // This single entry, with importance cached, replaces the shadow's process list, which
        // puts the app in the background as the relay sees it.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private static HeadlessJsTaskConfig startBackgroundService(Intent intent) {
        // create, then startCommand(0, 1), runs onCreate and onStartCommand with no flags and
        // start id 1. getStartedTaskConfig then gives the task config the service recorded, or
        // null when it recorded none.
        return Robolectric.buildService(TBHuaweiBackgroundMessagingService.class, intent)
                .create().startCommand(0, 1).get().getStartedTaskConfig();
    }

    @Test
    public void appStartsFromManifestWithReactNativeHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's application class, which must register itself as the
        // app instance and initialize SoLoader during start.
        assertSame(app, MainApplication.getAppInstance());
        assertTrue(SoLoader.isInitialized());
        ReactNativeHost host = ((MainApplication) app).getReactNativeHost();
        assertFalse(host.getUseDeveloperSupport());
        assertEquals("index", call(host, "getJSMainModuleName"));
        List<?> packages = (List<?>) call(host, "getPackages");
        // 18 packages and 18 distinct classes below means no package class is listed twice.
        assertEquals(18, packages.size());
        HashSet<Class<?>> kinds = new HashSet<>();
        for (Object p : packages) kinds.add(p.getClass());
        assertEquals(18, kinds.size());
    }

    @Test
    public void pushInBackgroundStartsHeadlessServiceWithWakeLock() {
        Application app = RuntimeEnvironment.getApplication();
        inBackground(app);
        RemoteMessage message = message();
        // onMessageReceived is called directly, since Robolectric delivers no push messages.
        Robolectric.buildService(TBHuaweiMessageService.class).create().get().onMessageReceived(message);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TBHuaweiBackgroundMessagingService.class.getName(), started.getComponent().getClassName());
        // Robolectric passes extras without parceling them, so the exact same instance is expected
        // under "message".
        assertSame(message, started.getParcelableExtra("message"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void pushInForegroundStartsNothingAndNewTokenIsRelayedQuietly() {
        Application app = RuntimeEnvironment.getApplication();
        TBHuaweiMessageService service = Robolectric.buildService(TBHuaweiMessageService.class).create().get();
        service.onMessageReceived(message());
        // Without inBackground, the default process state leaves the relay starting no service and
        // taking no wake lock.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowPowerManager.getLatestWakeLock());
        // The base service throws with no React Native runtime; onNewToken swallows it.
        service.onNewToken("token-1");
    }

    @Test
    public void backgroundServiceTurnsMessageIntoHeadlessTask() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TBHuaweiBackgroundMessagingService.class)
                .putExtra("message", message());
        HeadlessJsTaskConfig task = startBackgroundService(intent);
        // Expects the task key, a 60000 ms timeout and a task that may not run while the app is in
        // the foreground.
        assertEquals("TBHuaweiBackgroundMessage", task.getTaskKey());
        assertEquals(60000, task.getTimeout());
        assertFalse(task.isAllowedInForeground());
        WritableMap data = task.getData();
        assertEquals("m1", data.getString("messageId"));
        assertEquals("{\"trip\":\"7\"}", data.getString("data"));
        // dataOfMap is the data JSON read into a map and printed in map form.
        assertEquals("{trip=7}", data.getString("dataOfMap"));
        assertEquals("42", data.getString("sentTime"));
        assertEquals("hms", data.getString("from"));
        assertEquals("Gate change", data.getString("title"));
        assertEquals("Now at gate 12", data.getString("body"));
        assertEquals("https://example.com/i.png", data.getString("ImageUrl"));
        // This field is not set in the notification bundle, yet it is written as the text "null"
        // rather than left out.
        assertEquals("null", data.getString("titleLocalizationArgs"));
    }

    @Test
    public void backgroundServiceStartsNoTaskWithoutMessage() {
        Context app = RuntimeEnvironment.getApplication();
        // Without a message extra, whether there are no extras or only an unrelated one, no task
        // is started.
        assertNull(startBackgroundService(new Intent(app, TBHuaweiBackgroundMessagingService.class)));
        assertNull(startBackgroundService(new Intent(app, TBHuaweiBackgroundMessagingService.class)
                .putExtra("other", "x")));
        // A message without a notification gives only the message's fields.
        Bundle bundle = new Bundle();
        bundle.putString("messageId", "m2");
        WritableMap data = startBackgroundService(new Intent(app, TBHuaweiBackgroundMessagingService.class)
                .putExtra("message", new RemoteMessage(bundle))).getData();
        assertEquals("m2", data.getString("messageId"));
        // Here title is absent altogether, unlike the "null" text in the full message, because
        // there is no notification block.
        assertFalse(data.toHashMap().containsKey("title"));
    }
}
