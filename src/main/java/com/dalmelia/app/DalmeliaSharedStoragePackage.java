/*
 * Registers the widget shared-storage native module with React Native: createNativeModules returns
 * a new list holding one DalmeliaWidgetSharedStorage built on the given context, and
 * createViewManagers returns an empty list, so the package adds no views.
 */
package com.dalmelia.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers DalmeliaWidgetSharedStorage with React Native; no view managers.
 */
public class DalmeliaSharedStoragePackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(
            ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A fresh module instance is made each time React Native asks for modules, bound to that
        // call's context.
        modules.add(new DalmeliaWidgetSharedStorage(reactContext));
        return modules;
    }
}
