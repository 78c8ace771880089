/*
 * Public holder of one ring entry's name, size, number and type; all start empty or zero.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWRingInfo {

    public String ringName = "";
    public int ringSize = 0;
    public int ringNo = 0;
    public int type = 0;
}
