// Stand-in for the ReactPackage of a React Native card.io plug-in,
// an npm package whose Android part this build cannot take.
package com.cardio;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class RNCardIOPackage implements ReactPackage {
}
