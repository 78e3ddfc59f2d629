// Stand-in for the ReactPackage of a React Native Google Pay plug-in,
// an npm package whose Android part this build cannot take.
package com.googlepay;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class RNGooglePayPackage implements ReactPackage {
}
