package com.galnovik.fivesmart.hwsdk;

//设备状态信息类
public class HWDevStatus
{
	public String model = "";
	public String id = "";
	public String devType = "";
	public String version = "";
	
	public int vch = 0;//：视频通道数
	public int ach = 0;//：音频通道数
	public int kin = 0;//：开关量输入个数
	public int kout = 0;//：开关量输出个数
	
	public String vencStandard = "";//：视频编码格式列表
	public String aencStardard = "";//：音频编码格式列表
	public String allResolution = "";//：支持的分辨率列表
	
	/**
	 * 0 means no disk; only the first diskNum entries of the arrays below are meaningful.
	 */
	public int diskNum = 0;//：硬盘数量, 0表示没有硬盘
	/**
	 * Sizes are in megabytes, per disk index.
	 */
	public int[] totalSize = new int[8];//：硬盘i的总的容量（单位：1M字节）
	public int[] freeSize = new int[8];//：硬盘i的剩余容量（单位：1M字节）
	
	public String mac = "";//：有线网卡
	public String ip = "";
	public String gateway = "";
	public String netmask = "";
	public int dhcpEnable = 0;//：是否DHCP
	public int enableFlag = 0;//：启用标志
	public int wiredInUse = 0;//：是否使用有线网络(1：使用)
	
	public String mac1 = "";//：无线网卡
	public String ip1 = "";
	public String gateway1 = "";
	public String netmask1 = "";
	public int dhcpEnable1 = 0;
	public int enableFlag1 = 0;//启用标志
	
	public String appName = "";//：连接WIFI的名称
	/**
	 * Holds the WiFi password as plain text.
	 */
	public String passwd = "";//：连接WIFI密码
	public int appStrength = 0;//：连接WIFI的信号强度
	public int status = 0;//：连接WIFI的状态
	/**
	 * 1 means WiFi is in use, mirroring wiredInUse.
	 */
	public int wifiInUse = 0;//：是否使用WIFI网络(1：使用)
	
	public String dns1 = "";//：dns地址1
	public String dns2 = "";//dns地址2
}
