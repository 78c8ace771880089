/*
 * Carries one audio or video frame as public fields that start at zero, with mFrameData null until
 * it is set, so readers must check it for null.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWFrameInfo {

    public int nType = 0;
    public int nFrameAV = 0;
    public int nFrameType = 0;
    public int nFrameNo = 0;
    public long nFrametime = 0;
    public int nFrameWidth = 0;
    public int nFrameHeight = 0;
    public int nFrameRate = 0;
    public int nFrameIdr = 0;
    public int nFrameLevel = 0;
    public int nFrameLen = 0;
    public byte[] mFrameData = null;
}
