/*
 * Addresses one RGB light channel by subnet id, device id and channel number. All three are ints
 * that start at 0 and are filled through setters after the no-argument constructor.
 */
package caro.automation.entity;

import java.io.Serializable;

public class LightinfoRgb implements Serializable {

	private int subnet_id;
	private int device_id;
	private int channel;

	public LightinfoRgb(){}


	public int getSubnet_id() {
		return subnet_id;
	}

	public void setSubnet_id(int subnet_id) {
		this.subnet_id = subnet_id;
	}

	public int getDevice_id() {
		return device_id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
