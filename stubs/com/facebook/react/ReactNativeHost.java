// Stand-in for React Native's ReactNativeHost, whose runtime needs Android-only native libraries.
// It only carries the host's settings; no runtime is started from them here.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    /**
     * Drops the application, which the real host keeps for getApplication.
     */
    protected ReactNativeHost(Application application) {
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract String getJSMainModuleName();
}
