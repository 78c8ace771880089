/*
 * Public holder of a group index, count and name; the name starts empty.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWGroupInfo {

    public int nIndex = 0;
    public int nNumber = 0;
    public String strName = "";
}
