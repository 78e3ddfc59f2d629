// Stand-in for the ReactPackage of a React Native Huawei push plug-in,
// an npm package whose Android part this build cannot take.
package com.el173;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of the real package's native modules.
 */
public class HMSPackage implements ReactPackage {
}
