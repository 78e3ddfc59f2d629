// Stand-in for the ReactPackage of react-native-firebase (app),
// an npm package whose Android part this build cannot take.
package io.invertase.firebase;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its app native module for React Native.
 */
public class RNFirebasePackage implements ReactPackage {
}
