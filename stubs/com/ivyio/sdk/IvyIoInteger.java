// Stand-in for the IvyIO camera SDK (not served): part of a simulated camera service, see IvyIoSdkJni.
package com.ivyio.sdk;

public class IvyIoInteger {
    public int value;

    public IvyIoInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
