// Stand-in for SoLoader, React Native's loader of Android-only native libraries. There are none
// to load here; it only records that it was initialised.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    private static boolean sInitialized;

    /**
     * Loads nothing; both arguments are ignored.
     */
    public static void init(Context context, boolean nativeExopackage) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
