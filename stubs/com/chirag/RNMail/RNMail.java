// Stand-in for the ReactPackage of react-native-mail,
// an npm package whose Android part this build cannot take.
package com.chirag.RNMail;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class RNMail implements ReactPackage {
}
