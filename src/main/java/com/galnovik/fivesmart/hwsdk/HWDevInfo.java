package com.galnovik.fivesmart.hwsdk;

//设备信息类
public class HWDevInfo
{
	public int nDevIndex = 0;//设备ID
	public int nChannal = 0;//通道
	public String strChanName = "";//设备名
	public String sharedFrom = "";//NULL 是否共享设备
	/**
	 * 1 is local, 2 is cloud.
	 */
	public int nGroupIndex = 0;//分组ID("1 为本地， 2 为云"
	/**
	 * The values 1, 2 and 4 look like bit flags, so a device may combine sources.
	 */
	public int nAddFrom = 0;//增加来源，1：云，2 局域网, 4 远程主机
	public int ptz = 0;//Pan / Tilt, 1 : 球机, 0 ： 其他
	public int nChanType = 0;//通道种类, 0: 摄像头， 1： 远程主机，其他
	public String strSN = "";//序列号
	public String strType = "";//类型
	public String strName = "";//名称
	public String strAuth = "";//认证
	public String strLocalIP = "";//（局域网 IP）("192.168.2.88
	public int nLocalPort = 0;//（局域网端口号）("6050
	public String strNetIP = "";//（公网 IP）
	public int nNetPort = 0;//（公网端口号）("6101
	public String strLogin = "";//用户名
	/**
	 * Holds the device password as plain text in memory.
	 */
	public String strPwd = "";//密码
	public String strNat = "";//NAT
	public String strP2p = "";
	public int nP2pPort = 0;
	public String strTss = "";
	public int nTssPort = 0;
	public String strAlms = "";
	public int nAlmsPort = 0;
	public int nChanCount = 0;//通道个数
	public String devCode = "";//设备码
	public String devSoftVersion = "";//软件版本
	public String devHardware = "";//硬件版本
}
