/*
 * Public-field record pairing a device address with temperature and power values.
 */
package caro.automation.entity;

public class commandOfFloorHeaterParams {
	public int SubnetID;
	public int DeviceID;
	public int Temp;
	public int Power;
}
