// Stand-in for the ReactPackage of react-native-camera,
// an npm package whose Android part this build cannot take.
package org.reactnative.camera;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which supplies its camera native modules and view manager.
 */
public class RNCameraPackage implements ReactPackage {
}
