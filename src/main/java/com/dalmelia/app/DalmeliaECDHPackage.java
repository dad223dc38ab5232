package com.dalmelia.app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Package for the React Native ECDH module
 */
public class DalmeliaECDHPackage implements ReactPackage {
  /**
   * This package adds no views, only the native module below.
   */
  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(
      ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    // Exposes DalmeliaECDHModule to JavaScript once the package is registered.
    modules.add(new DalmeliaECDHModule(reactContext));
    return modules;
  }
}
