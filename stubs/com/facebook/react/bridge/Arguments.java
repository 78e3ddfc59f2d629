// Stand-in for React Native's Arguments, whose native maps need Android-only native libraries.
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
