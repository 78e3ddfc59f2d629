// Stand-in for React Native's MainReactPackage, whose runtime needs Android-only native libraries.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/**
 * Supplies none of React Native's core modules or view managers.
 */
public class MainReactPackage implements ReactPackage {
}
