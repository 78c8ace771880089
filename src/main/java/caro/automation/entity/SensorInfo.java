/*
 * Plain mutable holder for one sensor and, reused, for one logged sensor message. No setter checks
 * or links its value, so, for example, roomName is not looked up from roomID here. Because it is
 * Serializable and every field is a primitive or a String, a whole instance can travel as an
 * Intent or Bundle extra.
 */
package caro.automation.entity;

import java.io.Serializable;

/**
 * A tbl_Sensor row (also a tbl_SensorMsgLog entry: room, remark and time, with its check mark).
 */
public class SensorInfo implements Serializable {
	private int ID;
	/**
	 * roomID and roomName are set separately; nothing here keeps them consistent.
	 */
	private int roomID;
	private String roomName;
	private int subnetID;
	private int deviceID;
	private int sensorID;
	private int channel;
	private String str_remark;
	private int sensorType;
	private int condition;
	private int status;
	/**
	 * Set and returned as is; nothing here converts or checks it.
	 */
	private long time;
	/**
	 * Check state kept on the object itself; it is not transient, so it survives serialization
	 * along with the data.
	 */
	private boolean ischeck;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getSubnetID() {
		return subnetID;
	}

	public void setSubnetID(int subnetID) {
		this.subnetID = subnetID;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getSensorID() {
		return sensorID;
	}

	public void setSensorID(int sensorID) {
		this.sensorID = sensorID;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getStr_remark() {
		return str_remark;
	}

	public void setStr_remark(String str_remark) {
		this.str_remark = str_remark;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public int getCondition() {
		return condition;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
