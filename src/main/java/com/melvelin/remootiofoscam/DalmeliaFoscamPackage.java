/*
 * Registration point React Native uses to obtain this library's native parts: one
 * DalmeliaFoscamModule and one DalmeliaFoscamViewManager, both built from the same application
 * context.
 */
package com.melvelin.remootiofoscam;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DalmeliaFoscamPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();

    modules.add(new DalmeliaFoscamModule(reactContext));

    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(
      new DalmeliaFoscamViewManager(reactContext)
    );
  }

}
