/*
 * Holds device and group arrays, both null until assigned.
 */
package com.galnovik.fivesmart.hwsdk;

//设备列表信息类
public class HWDevList
{
	public HWDevInfo[] mHWDevInfoList = null;
	public HWGroupInfo[] mHWGroupInfoList = null;
}
