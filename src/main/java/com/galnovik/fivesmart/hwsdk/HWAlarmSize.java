package com.galnovik.fivesmart.hwsdk;

//报警数量类
public class HWAlarmSize
{
	public int nDate = 0;//日期
	public int nDevIndex = 0;//设备ID
	/**
	 * 0 is camera, 1 is remote host, matching nChanType in HWDevInfo.
	 */
	public int nChanType = 0;//通道类型(0摄像头,1远程主机)
	public int nChannal = 0;//通道
	public int nAlmSize = 0;//报警个数
	/**
	 * Stays null unless filled in by the producer.
	 */
	public HWAlarmInfo mHWAlarmInfo = null;
}
