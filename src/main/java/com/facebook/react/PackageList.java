/*
 * Builds the React packages the app links: the Foscam-compatible package first, then the other
 * camera package, in that fixed order.
 */
package com.facebook.react;

import com.melvelin.remootiocompatiblecam.DalmeliaPackage;
import com.melvelin.remootiofoscam.DalmeliaFoscamPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The library packages the app links, as autolinking lists them.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    /**
     * Each call returns a new mutable list, so a caller that adds its own packages does not change
     * later results.
     */
    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new DalmeliaFoscamPackage(),
                new DalmeliaPackage()
        ));
    }
}
