// Stand-in for the ReactPackage of react-native-webview,
// an npm package whose Android part this build cannot take.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

/**
 * Empty, unlike the library's package, which supplies its native module and web view manager.
 */
public class RNCWebViewPackage implements ReactPackage {
}
