package com.galnovik.fivesmart.hwsdk;

//报警信息类
public class HWAlarmInfo
{
	public int nMsgIndex = 0;//报警信息ID
	public int nDevIndex = 0;//设备ID
	public int almInputType = 0;//报警类型
	/**
	 * AlmType codes 0 to 5 map to the kinds listed in its comment; almInputType sits on the
	 * previous line.
	 */
	public int AlmType = 0;//报警输入类型（0 M,1 Palm,2 Dtc,3 Vmh,4 Vml,5 Adc\
	public int nChannal = 0;//通道
	public String koutAct = "";//报警U口联动("add_w"
	public String doutAct = "";//报警IO联动("add_w"
	public String cameraAct = "";//报警球机联动("no camera linkage"
	public String linkage = "";
	public String picture = "";//报警图片("no picture"
	/**
	 * A UTC timestamp kept as text, not parsed.
	 */
	public String tsUtc = "";//报警时间(utc)("2014-05-24 18:30:06"
	public String srvTime = "";
	public String detail = "";//报警描述字符串("2014-05-24 18:30:06"
	public float value = 0.0f;
}
