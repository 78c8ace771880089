/*
 * Public holder of one scanned Wi-Fi access point's address, channel and name.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWWifiInfo {
	public String apAddr = "";
	public int channel = 0;
	public String apEssid = "";
	/**
	 * Java bytes are signed, so values above 127 read as negative unless masked with 0xFF.
	 */
	public byte encryptionkey = 0;
	public byte matchCnt = 0;
	public byte quality = 0;
}
