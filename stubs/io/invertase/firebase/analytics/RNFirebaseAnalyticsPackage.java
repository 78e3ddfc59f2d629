// Stand-in for the ReactPackage of react-native-firebase (analytics),
// an npm package whose Android part this build cannot take.
package io.invertase.firebase.analytics;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its analytics native module for React Native.
 */
public class RNFirebaseAnalyticsPackage implements ReactPackage {
}
