/*
 * Registers the camera view manager and the camera native module with React Native. Each call
 * builds one fresh instance of each, bound to the given context.
 */
package com.melvelin.remootiocompatiblecam;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DalmeliaPackage implements ReactPackage {


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new DalmeliaCameraViewManager(reactContext)
        );
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new DalmeliaCompatibleCamModule(reactContext));
        return modules;
    }
}
