// Stand-in for the ReactPackage of react-native-device-info,
// an npm package whose Android part this build cannot take.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which creates its native modules for React Native.
 */
public class RNDeviceInfo implements ReactPackage {
}
