// Stand-in for React Native's ReactPackage, whose runtime needs Android-only native libraries.
package com.facebook.react;

/**
 * Declares neither createNativeModules nor createViewManagers, unlike the real interface.
 */
public interface ReactPackage {
}
