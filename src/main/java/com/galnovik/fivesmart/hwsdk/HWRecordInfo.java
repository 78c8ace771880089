/*
 * Each instance allocates five fixed-size byte arrays; minuteMark and minuteMarkAlm share a length
 * of 1440.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWRecordInfo {

    public byte[] yearMark = new byte[96];
    public byte[] dateMark = new byte[368];
    public byte[] date = new byte[12];
    public byte[] minuteMark = new byte[1440];
    public byte[] minuteMarkAlm = new byte[1440];
}
