// Stand-in for the ReactPackage of react-native-firebase (messaging),
// an npm package whose Android part this build cannot take.
package io.invertase.firebase.messaging;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its messaging native module for React Native.
 */
public class RNFirebaseMessagingPackage implements ReactPackage {
}
