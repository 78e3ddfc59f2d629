// Stand-in for React Native's WritableMap, whose native maps need Android-only native libraries.
// Values are kept in a plain map that can be read back.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A class here; the real WritableMap is an interface.
 */
public class WritableMap {

    private final HashMap<String, Object> mValues = new HashMap<>();

    WritableMap() {
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String name) {
        return (String) mValues.get(name);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }
}
