// Stand-in for the ReactPackage of react-native-exit-app,
// an npm package whose Android part this build cannot take.
package com.github.wumke.RNExitApp;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class RNExitAppPackage implements ReactPackage {
}
