// Stand-in for the ReactPackage of react-native-linear-gradient,
// an npm package whose Android part this build cannot take.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's view managers.
 */
public class LinearGradientPackage implements ReactPackage {
}
