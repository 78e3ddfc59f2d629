// Stand-in for the ReactPackage of a React Native Alipay plug-in,
// an npm package whose Android part this build cannot take.
package com.alipay;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class RNAlipayPackage implements ReactPackage {
}
