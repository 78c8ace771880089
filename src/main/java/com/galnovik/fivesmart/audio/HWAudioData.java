/*
 * One queued audio chunk: a byte array plus the count of valid bytes in it.
 */
package com.galnovik.fivesmart.audio;

public class HWAudioData {

	/**
	 * 长度
	 */
	public int nCount;
	
	/**
	 * 数据
	 */
	public byte[] data;
	
	public HWAudioData() {
		nCount = 0;
		data = null;
	}
}
