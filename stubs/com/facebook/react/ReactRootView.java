// Stand-in for React Native (react-android 0.73), whose bridge runs through JNI libraries this JVM cannot load.
package com.facebook.react;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName) {
        jsModuleName = moduleName;
        manager.createReactContextInBackground();
        Log.i("ReactNativeJS", "AppRegistry.runApplication " + moduleName);
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
