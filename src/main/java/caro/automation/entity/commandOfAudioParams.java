/*
 * Public-field record of an audio device address and its playback values.
 */
package caro.automation.entity;

public class commandOfAudioParams {
	public int SubnetID;
	public int DeviceID;
	public int volume;
	public int IsPlaying;
	public int SourceNo;
	public int PlayItemNo;
	public int ListItemNo;
}
