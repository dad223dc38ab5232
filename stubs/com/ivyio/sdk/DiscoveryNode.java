// Stand-in for the IvyIO camera SDK (not served): part of a simulated camera service, see IvyIoSdkJni.
package com.ivyio.sdk;

public class DiscoveryNode {
    public String uid;
    public String name;
    public String mac;
    public String devId;
    public String ip;
    public String mask;
    public String dns;
    public int port;
    public int version;
    public int type;
    public int state;
}
