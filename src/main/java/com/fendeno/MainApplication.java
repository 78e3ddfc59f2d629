/*
 * Sets up the application object for a React Native app. It enables multidex before anything else
 * runs, records itself in a static field for global access, and initialises the native library
 * loader. Its ReactNativeHost supplies the fixed list of native packages and the JS entry module,
 * with developer support turned off.
 */
package com.fendeno;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.BV.LinearGradient.LinearGradientPackage;
import com.alipay.RNAlipayPackage;
import com.cardio.RNCardIOPackage;
import com.chirag.RNMail.RNMail;
import com.el173.HMSPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.wumke.RNExitApp.RNExitAppPackage;
import com.googlepay.RNGooglePayPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.mp.RNMpSdkLibraryPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

import io.invertase.firebase.RNFirebasePackage;
import io.invertase.firebase.analytics.RNFirebaseAnalyticsPackage;
import io.invertase.firebase.messaging.RNFirebaseMessagingPackage;
import io.invertase.firebase.notifications.RNFirebaseNotificationsPackage;

import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.camera.RNCameraPackage;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Assigned in onCreate, so getAppInstance returns null if called before the framework has
   * created the application.
   */
  private static MainApplication instance;

  public static MainApplication getAppInstance() {
    return instance;
  }

  /**
   * Created once per application, and getReactNativeHost hands out this same host every time.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Returning false makes React Native load the bundled JavaScript instead of contacting a
      // development server.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      // Arrays.asList gives a fixed-size list, so nothing can be added to it at runtime and a new
      // package must go into this literal. Each package registers its native modules and views
      // with the bridge.
      @SuppressWarnings("UnnecessaryLocalVariable")
      List<ReactPackage> packages = Arrays.<ReactPackage>asList(
          new MainReactPackage(),
            new HMSPackage(),
            new RNFirebasePackage(),
            new RNFirebaseMessagingPackage(),
            new RNFirebaseAnalyticsPackage(),
            new RNFirebaseNotificationsPackage(),
            new RNGooglePayPackage(),
            new RNCWebViewPackage(),
            new RNExitAppPackage(),
            new RNAlipayPackage(),
            new RNGestureHandlerPackage(),
            new SplashScreenReactPackage(),
            new RNMail(),
            new LinearGradientPackage(),
            new RNDeviceInfo(),
            new RNCameraPackage(),
            new RNCardIOPackage(),
            new RNMpSdkLibraryPackage()
      );
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      // Name of the JS entry module the bundle is built from.
      return "index";
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can load by
    // the time any other application code runs.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Must run before any React Native code loads its native libraries; false selects the normal
    // packaged-library mode.
    SoLoader.init(this, /* native exopackage */ false);
  }
}
