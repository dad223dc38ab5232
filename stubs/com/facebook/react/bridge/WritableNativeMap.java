// Stand-in for React Native (react-android 0.73), whose bridge runs through JNI libraries this JVM cannot load.
// Here a plain ordered map.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

public class WritableNativeMap extends LinkedHashMap<String, Object> implements WritableMap {
    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }
}
