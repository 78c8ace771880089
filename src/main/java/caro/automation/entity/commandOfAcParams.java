/*
 * Public-field record for one air-conditioner command; SubnetID and DeviceID are bytes, and every
 * other number is an int.
 */
package caro.automation.entity;

public class commandOfAcParams {
	public int AutoSettingsTMP;
	public int CoolSettingsTMP;
	public int DrySettingsTMP;
	public int HeatSettingsTMP;
	public int ModeAndSpeed;
	public int ACONOff;
	public int panel_IR;
	public int CommandID;
	public int CommandTypeID;
	public int AcNo;
	public int SequenceNo;
	public byte SubnetID;
	public byte DeviceID;
	public String Remark;

}
