// Stand-in for the React Native wrapper of this mini-app SDK, which is not in this repository.
package com.mp;

import com.facebook.react.ReactPackage;

public class RNMpSdkLibraryPackage implements ReactPackage {
}
