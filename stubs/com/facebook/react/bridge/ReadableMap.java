// Stand-in for React Native (react-android 0.73), whose bridge runs through JNI libraries this JVM cannot load.
package com.facebook.react.bridge;

public interface ReadableMap {
    String getString(String name);
}
