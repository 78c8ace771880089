/*
 * Plain mutable holder: each setter stores its value unchecked, the ints default to 0 and Remark
 * stays null until set.
 */
package caro.automation.entity;

/**
 * One tbl_RemoteControl row: the room, the IR device's subnet and device IDs, the remote type
 * (3 TV, 4 TV box, 6 DVD, 7 projector, 8 favourites) and the user's remark.
 */
public class AddRemotecontrolInfo {

	private int RoomID;
	private int SubnetID;
	private int DeviceID;
	/**
	 * Kept as a raw int; nothing here maps or limits it to the listed remote types.
	 */
	private int Type;
	private String Remark;

	public void setRoomID(int roomID) {
		RoomID = roomID;
	}

	public int getSubnetID() {
		return SubnetID;
	}

	public void setSubnetID(int subnetID) {
		SubnetID = subnetID;
	}

	public int getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}
}
