/*
 * Mutable holder for one TV control target: a subnet and device address pair, a channel, an on/off
 * value, an optional remark text and a diyFavPic number, each read and written through a getter
 * and setter with no validation.
 */
package caro.automation.entity;

public class TVInfo {
	
	private int subnetId;
	
	private int deviceId;
	
	private int channel;
	
	private int onOff;
	
	private int diyFavPic;
	
	private String remarkString;
	
	public TVInfo() {
		
	}
	
	/**
	 * diyFavPic stays 0, the remark may be null, and no argument is range-checked.
	 */
	public TVInfo(String remarkString, int subnetId, int deviceId, int channel, int onOff) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel = channel;
		this.onOff = onOff;
	}
	
	public TVInfo(String remarkString, int subnetId, int deviceId, int channel, int onOff, int diyFavPic) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel = channel;
		this.onOff = onOff;
		this.diyFavPic = diyFavPic;
	}

	public String getRemarkString() {
		return remarkString;
	}

	public void setRemarkString(String remarkString) {
		this.remarkString = remarkString;
	}

	public int getDiyFavPic() {
		return diyFavPic;
	}

	public void setDiyFavPic(int diyFavPic) {
		this.diyFavPic = diyFavPic;
	}

	public int getSubnetId() {
		return subnetId;
	}

	public void setSubnetId(int subnetId) {
		this.subnetId = subnetId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	/**
	 * Without a remark, remarkString stays null until setRemarkString is called, so readers must
	 * handle null; diyFavPic stays 0.
	 */
	public TVInfo(int subnetId, int deviceId, int channel, int onOff) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel = channel;
		this.onOff = onOff;
	}
	
	/**
	 * Every field is set except remarkString, which stays null.
	 */
	public TVInfo(int subnetId, int deviceId, int channel, int onOff, int diyFavPic) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel = channel;
		this.onOff = onOff;
		this.diyFavPic = diyFavPic;
	}

}
