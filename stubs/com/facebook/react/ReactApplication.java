// Stand-in for React Native's ReactApplication, whose runtime needs Android-only native libraries.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
