// Stand-in for the ReactPackage of react-native-splash-screen,
// an npm package whose Android part this build cannot take.
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its splash screen native module for React
 * Native.
 */
public class SplashScreenReactPackage implements ReactPackage {
}
