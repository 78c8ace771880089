/*
 * Plain mutable holder for one room. ID and RoomID are separate fields with their own setters, so
 * setting one never changes the other, and both names stay null until set.
 */
package caro.automation.entity;

/**
 * One tbl_Room row.
 */
public class RoomInfo {
	private int ID;
	private int RoomID;
	private String RoomName;
	private String IconName;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getRoomID() {
		return RoomID;
	}

	public void setRoomID(int roomID) {
		RoomID = roomID;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getIconName() {
		return IconName;
	}

	public void setIconName(String iconName) {
		IconName = iconName;
	}
}
