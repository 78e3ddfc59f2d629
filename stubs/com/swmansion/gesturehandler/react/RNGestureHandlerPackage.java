// Stand-in for the ReactPackage of react-native-gesture-handler,
// an npm package whose Android part this build cannot take.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which supplies its native module and view managers.
 */
public class RNGestureHandlerPackage implements ReactPackage {
}
