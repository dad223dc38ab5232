/*
 * Provides the app's single React Native host, which combines the autolinked packages with the two
 * app packages, loads the JavaScript entry "index", and turns off both developer support and the
 * New Architecture. At startup it initializes SoLoader, then hands the host's instance manager to
 * WidgetUpdateHelper.
 */
package com.dalmelia.app;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.List;

import appbase.BaseApplication;

public class MainApplication extends BaseApplication implements ReactApplication {

  /**
   * One host is created with the application and returned by getReactNativeHost; MainActivity
   * reaches its instance manager through this host to emit widget events.
   */
  private final ReactNativeHost reactNativeHost =
      new DefaultReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
          List<ReactPackage> packages = new PackageList(this).getPackages();
          packages.add(new DalmeliaSharedStoragePackage());
          packages.add(new DalmeliaECDHPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }

          @Override
          public boolean getUseDeveloperSupport() {
              // disable Developer Support
              return false;
          }

          @Override
        protected boolean isNewArchEnabled() {
          // New Architecture disabled
          return false;
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {    
    super.onCreate();
    // SoLoader is set up before the next line requests the instance manager, because React Native
    // loads its native libraries through it.
    SoLoader.init(this, false);
    WidgetUpdateHelper.updateWidgets(this, getReactNativeHost().getReactInstanceManager());
  }
}
