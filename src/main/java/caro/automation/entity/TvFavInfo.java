/*
 * Mutable holder for one TV's five favourite slots under a subnet and device address, plus an
 * optional remark and a diyFavPic number. Each slot is a channel paired with an on/off value. The
 * constructors fill different subsets of these fields. Anything a constructor omits keeps Java's
 * default, 0 for ints and null for the remark, so an unset slot cannot be told apart from one
 * given 0. Getters and setters read and write single fields, with no validation and no coupling
 * between them.
 */
package caro.automation.entity;

public class TvFavInfo {
	
	private int subnetId;
	
	private int deviceId;
	
	/**
	 * Slot 1 is the only slot that every argument-taking constructor fills.
	 */
	private int channel1;
	
	private int onOff1;
	
	/**
	 * diyFavPic sits among the slot fields but belongs to no slot; only the constructors ending in
	 * a diyFavPic argument, or setDiyFavPic, set it.
	 */
	private int diyFavPic;
	
	/**
	 * Slots 2 to 5 use the same channel/onOff pairing as slot 1; the single-slot constructors
	 * leave them all at 0.
	 */
	private int channel2;
	
	private int onOff2;
	
	private int channel3;
	
	private int onOff3;
	
	private int channel4;
	
	private int onOff4;
	
	private int channel5;
	
	private int onOff5;
	
	private String remarkString;
	
	
	public TvFavInfo(){
		
	}

	public int getChannel1() {
		return channel1;
	}

	public void setChannel1(int channel1) {
		this.channel1 = channel1;
	}

	public int getOnOff1() {
		return onOff1;
	}

	public void setOnOff1(int onOff1) {
		this.onOff1 = onOff1;
	}

	public int getChannel2() {
		return channel2;
	}

	public void setChannel2(int channel2) {
		this.channel2 = channel2;
	}

	public int getOnOff2() {
		return onOff2;
	}

	public void setOnOff2(int onOff2) {
		this.onOff2 = onOff2;
	}

	public int getChannel3() {
		return channel3;
	}

	public void setChannel3(int channel3) {
		this.channel3 = channel3;
	}

	public int getOnOff3() {
		return onOff3;
	}

	public void setOnOff3(int onOff3) {
		this.onOff3 = onOff3;
	}

	public int getChannel4() {
		return channel4;
	}

	public void setChannel4(int channel4) {
		this.channel4 = channel4;
	}

	public int getOnOff4() {
		return onOff4;
	}

	public void setOnOff4(int onOff4) {
		this.onOff4 = onOff4;
	}

	public int getChannel5() {
		return channel5;
	}

	public void setChannel5(int channel5) {
		this.channel5 = channel5;
	}

	public int getOnOff5() {
		return onOff5;
	}

	public void setOnOff5(int onOff5) {
		this.onOff5 = onOff5;
	}

	/**
	 * Arguments go slot by slot, channel then onOff, so swapping a pair silently swaps the values;
	 * diyFavPic stays 0.
	 */
	public TvFavInfo(String remarkString, int subnetId, int deviceId, int channel1, int onOff1, int channel2, int onOff2,
			int channel3, int onOff3, int channel4, int onOff4, int channel5, int onOff5) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
		this.channel2 = channel2;
		this.onOff2 = onOff2;
		this.channel3 = channel3;
		this.onOff3 = onOff3;
		this.channel4 = channel4;
		this.onOff4 = onOff4;
		this.channel5 = channel5;
		this.onOff5 = onOff5;
	}
	
	
	/**
	 * Same argument order as the previous form, with diyFavPic appended last.
	 */
	public TvFavInfo(String remarkString, int subnetId, int deviceId, int channel1, int onOff1, int channel2, int onOff2,
			int channel3, int onOff3, int channel4, int onOff4, int channel5, int onOff5, int diyFavPic) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
		this.channel2 = channel2;
		this.onOff2 = onOff2;
		this.channel3 = channel3;
		this.onOff3 = onOff3;
		this.channel4 = channel4;
		this.onOff4 = onOff4;
		this.channel5 = channel5;
		this.onOff5 = onOff5;
		this.diyFavPic = diyFavPic;
	}

	/**
	 * No remark here: remarkString stays null until setRemarkString is called, and diyFavPic stays
	 * 0.
	 */
	public TvFavInfo(int subnetId, int deviceId, int channel1, int onOff1, int channel2, int onOff2,
			int channel3, int onOff3, int channel4, int onOff4, int channel5, int onOff5) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
		this.channel2 = channel2;
		this.onOff2 = onOff2;
		this.channel3 = channel3;
		this.onOff3 = onOff3;
		this.channel4 = channel4;
		this.onOff4 = onOff4;
		this.channel5 = channel5;
		this.onOff5 = onOff5;
	}
	

	public TvFavInfo(int subnetId, int deviceId, int channel1, int onOff1, int channel2, int onOff2,
			int channel3, int onOff3, int channel4, int onOff4, int channel5, int onOff5, int diyFavPic) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
		this.channel2 = channel2;
		this.onOff2 = onOff2;
		this.channel3 = channel3;
		this.onOff3 = onOff3;
		this.channel4 = channel4;
		this.onOff4 = onOff4;
		this.channel5 = channel5;
		this.onOff5 = onOff5;
		this.diyFavPic = diyFavPic;
	}
	
	/**
	 * Only slot 1 is filled, so channel2 to channel5 and onOff2 to onOff5 read back as 0.
	 */
	public TvFavInfo(String remarkString, int subnetId, int deviceId, int channel1, int onOff1) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
	}
	
	public TvFavInfo(String remarkString, int subnetId, int deviceId, int channel1, int onOff1, int diyFavPic) {
		this.remarkString = remarkString;
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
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
	
	/**
	 * remarkString is null, and every field outside subnet, device and slot 1 is 0.
	 */
	public TvFavInfo(int subnetId, int deviceId, int channel1, int onOff1) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
	}
	
	/**
	 * As above, but diyFavPic is set; remarkString still stays null.
	 */
	public TvFavInfo(int subnetId, int deviceId, int channel1, int onOff1, int diyFavPic) {
		this.subnetId = subnetId;
		this.deviceId = deviceId;
		this.channel1 = channel1;
		this.onOff1 = onOff1;
		this.diyFavPic = diyFavPic;
	}

}
