// Stand-in for the ReactPackage of react-native-firebase (notifications),
// an npm package whose Android part this build cannot take.
package io.invertase.firebase.notifications;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its notifications native module for React
 * Native.
 */
public class RNFirebaseNotificationsPackage implements ReactPackage {
}
