// Stand-in for the IvyIO camera SDK (not served): part of a simulated camera service, see IvyIoSdkJni.
package com.ivyio.sdk;

public class FrameData {
    public byte[] data;
    public int dataLen;
    public int index;
    public long pts;
    public int key;
    public int fmt;
    public int video_w;
    public int video_h;
    public int frameTag;
}
