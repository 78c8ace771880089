package com.galnovik.fivesmart.hwsdk;

//设备配置信息类
public class HWDevConf
{
	public byte armFlag = 0;//0
	/**
	 * Range 0 to 4 per the comment.
	 */
	public byte sensitiveLevel = 0;//3[0-4 5 ...]
	public byte isOnlyAlarmRec = 0;//(0-0 非0-1)
	public byte isAudioRec = 0;//(0-0 非0-1)
	public int pwrFreq = 0;//(0-0 非0-1)
	public byte rotate = 0;//(0-0 非0-1)
	public byte flip = 0;//(0-0 非0-1)
	public byte volume = 0;//(0-0 非0-1)
	public byte slaveVolume = 0;//从机音量
	public byte micVol = 0;//(0-0 非0-1)
	public byte slaveMicVol = 0;//从机麦克风音量
	public byte pirSnap = 0;//(0-0 非0-1)
	public int resBits = 0;//预留
	public int diskNum = 0;//硬盘个数
	/**
	 * Fixed at 8 slots; only the first diskNum entries carry disk sizes.
	 */
	public int[] totalSize = new int[8];//硬盘总容量
	public int[] freeSize = new int[8];//硬盘可用容量
}
