package com.galnovik.fivesmart.codec;

//音频编码类G711
public class HWCodeAudioG711
{
	/**
	 * The static block loads the native library when the class is first used; a missing library
	 * fails there.
	 */
	static
	{
		System.loadLibrary("g711");
	}
	
	private static HWCodeAudioG711 mHWCodeAudioG711 = null;
	/**
	 * Lazy singleton without locking; two threads calling at once could each build an instance.
	 */
	public static HWCodeAudioG711 GetInstance()
	{
		if(null == mHWCodeAudioG711)
		{
			mHWCodeAudioG711 = new HWCodeAudioG711();
		}
		return mHWCodeAudioG711;
	}
	
	/**
	 * 音频编码为G711u
	 * @param speechData 输入音频数据
	 * @param bitstreamData 输出音频数据
	 * @param srclen 音频数据长度
	 * @return 音频编码错误码
	 */
	public synchronized int g711u_Encode(byte[] speechData, byte[] bitstreamData, int srclen)
	{
		// Checking that the output array is large enough for srclen is left to the native side.
		return g711uEncode(speechData, bitstreamData, srclen);
	}
	private native int g711uEncode(byte[] speechData, byte[] bitstreamData, int srclen);
	
	/**
	 * G711u音频解码
	 * @param BitstreamData 输入音频数据
	 * @param SpeechData 输出音频数据
	 * @param srclen 音频数据长度
	 * @return 音频解码错误码
	 */
	public synchronized int g711u_Decode(byte[] BitstreamData, byte[] SpeechData, int srclen)
	{
		return g711uDecode(BitstreamData, SpeechData, srclen);
	}
	private native int g711uDecode(byte[] bitstreamData, byte[] speechData, int srclen);
	
	/**
	 * 音频编码为G711a
	 * @param speechData 输入音频数据
	 * @param bitstreamData 输出音频数据
	 * @param srclen 音频数据长度
	 * @return 音频编码错误码
	 */
    public synchronized int g711a_Encode(byte[] speechData, byte[] bitstreamData, int srclen)
	{
		return g711aEncode(speechData, bitstreamData, srclen);
	}
	private native int g711aEncode(byte[] speechData, byte[] bitstreamData, int srclen);
	
	/**
	 * G711a音频解码
	 * @param BitstreamData 输入音频数据
	 * @param SpeechData 输出音频数据
	 * @param srclen 音频数据长度
	 * @return 音频解码错误码
	 */
    public synchronized int g711a_Decode(byte[] BitstreamData, byte[] SpeechData, int srclen)
	{
		return g711aDecode(BitstreamData, SpeechData, srclen);
	}
	private native int g711aDecode(byte[] bitstreamData, byte[] speechData, int srclen);
}
