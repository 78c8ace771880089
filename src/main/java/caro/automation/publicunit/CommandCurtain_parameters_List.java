/*
 * Mutable holder for one command row: shade control type, command id, sequence number, remark,
 * subnet and device ids, command type, three parameters and a delay after sending. The
 * eleven-argument constructor sets everything at once; the no-argument constructor leaves every
 * int at 0 and the remark null until setters fill them. Most getters return Integer, so each int
 * field is autoboxed on read.
 */
package caro.automation.publicunit;

public class CommandCurtain_parameters_List {
	/**
	 * Read and written through getShadeControlTypeID and setShadeControlTypeID, whose names differ
	 * from the field's.
	 */
	private int ShadeControlType;
	private int CommandID;
	private int SequenceNo;
	private String Remark;
	private int intSubnetID;
	private int intDeviceID;
	private int CommandTypeID;
	private int FirstParameter;
	private int SecondParameter;
	private int ThirdParameter;
	private int DelayMillisecondAfterSend;

	/**
	 * Argument order matches the field order. Every argument except Remark is an int, so swapped
	 * ints still compile.
	 */
	public CommandCurtain_parameters_List(int ShadeControlType, int CommandID,
			int SequenceNo, String Remark, int intSubnetID, int intDeviceID,
			int CommandTypeID, int FirstParameter, int SecondParameter,
			int ThirdParameter, int DelayMillisecondAfterSend) {
		super();
		this.ShadeControlType = ShadeControlType;
		this.CommandID = CommandID;
		this.SequenceNo = SequenceNo;
		this.Remark = Remark;
		this.intSubnetID = intSubnetID;
		this.intDeviceID = intDeviceID;
		this.CommandTypeID = CommandTypeID;
		this.FirstParameter = FirstParameter;
		this.SecondParameter = SecondParameter;
		this.ThirdParameter = ThirdParameter;
		this.DelayMillisecondAfterSend = DelayMillisecondAfterSend;
	}

	public CommandCurtain_parameters_List() {
	}

	/**
	 * Boxes a primitive field, so the result is never null and callers can unbox it without a null
	 * check.
	 */
	public Integer getShadeControlTypeID() {
		return ShadeControlType;
	}

	public void setShadeControlTypeID(int ShadeControlType) {
		this.ShadeControlType = ShadeControlType;
	}

	public Integer getCommandID() {
		return CommandID;
	}

	public void setCommandID(int CommandID) {
		this.CommandID = CommandID;
	}

	public Integer getSequenceNo() {
		return SequenceNo;
	}

	public void setSequenceNo(int SequenceNo) {
		this.SequenceNo = SequenceNo;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	/**
	 * Unlike the neighbouring getters, this returns a primitive int.
	 */
	public int getIntSubnetID() {
		return intSubnetID;
	}

	public void setIntSubnetID(int intSubnetID) {
		this.intSubnetID = intSubnetID;
	}

	public int getIntDeviceID() {
		return intDeviceID;
	}

	public void setIntDeviceID(int intDeviceID) {
		this.intDeviceID = intDeviceID;
	}

	public Integer getCommandTypeID() {
		return CommandTypeID;
	}

	public void setCommandTypeID(int CommandTypeID) {
		this.CommandTypeID = CommandTypeID;
	}

	public Integer getFirstParameter() {
		return FirstParameter;
	}

	public void setFirstParameter(int FirstParameter) {
		this.FirstParameter = FirstParameter;
	}

	public Integer getSecondParameter() {
		return SecondParameter;
	}

	public void setSecondParameter(int SecondParameter) {
		this.SecondParameter = SecondParameter;
	}

	public Integer getThirdParameter() {
		return ThirdParameter;
	}

	public void setThirdParameter(int ThirdParameter) {
		this.ThirdParameter = ThirdParameter;
	}

	/**
	 * No bound is applied here, so 0 or negative delays are stored and returned as given.
	 */
	public Integer getDelayMillisecondAfterSend() {
		return DelayMillisecondAfterSend;
	}

	public void setDelayMillisecondAfterSend(int DelayMillisecondAfterSend) {
		this.DelayMillisecondAfterSend = DelayMillisecondAfterSend;
	}
}
