/*
 * Public-field record of one lighting or mood command with four generic parameters; fields start
 * at Java defaults and nothing checks their ranges.
 */
package caro.automation.entity;

public class command_parameters {
	public int LightID;
	public int RoomID;
	public int FirstParameter;
	public int SecondParameter;
	public int ThirdParameter;
	public int FourthParmeter;
	public int MoodID;
	public int CommandID;
	public int CommandTypeID;
	public int Channel;
	public int SequenceNo;
	public int Brightness;
	public byte SubnetID;
	public byte DeviceID;
	/**
	 * 停留多少毫秒
	 */
	public int DelayMillisecondAfterSend;
	public String Remark;

}
