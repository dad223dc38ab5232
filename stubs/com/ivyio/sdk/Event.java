// Stand-in for the IvyIO camera SDK (not served): part of a simulated camera service, see IvyIoSdkJni.
package com.ivyio.sdk;

public class Event {
    public int id;
    public String data;
}
