/*
 * Captures microphone PCM through AudioRecord, G.711-encodes it on a background thread, and passes
 * the encoded bytes and a rough volume level to a registered callback. GetInstance returns a
 * shared, lazily created object; setEncode and setCallBack configure it, Open starts capture and
 * the reader thread, and Close stops both. Recorder access is guarded by a lock on the AudioRecord
 * class object. The reader loop exits once bThreadExit is set or mPlayThread no longer points at
 * it.
 */
package com.galnovik.fivesmart.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.utils.HWLog;

public class HWAudioRecord {
	
	/**
	 * 音频来源
	 */
	private static final int audioSource = MediaRecorder.AudioSource.MIC;
	
	/**
	 * 采样数量
	 */
	private static final int nBufferSize = 640;
	
	/**
	 * 类Static
	 */
	private static HWAudioRecord mHWAudioRecord = null;
	
	/**
	 * 音频是否打开
	 */
	public volatile boolean bOpen;
	
	/**
	 * 录音器
	 */
	private volatile AudioRecord mAudioRecord;
	
	/**
	 * 采集线程
	 */
	private volatile PlayThread mPlayThread;
	
	/**
	 * 线程是否退出
	 */
	private volatile boolean bThreadExit;
	
	/**
	 * 编码
	 */
	private volatile int mEncode;
	
	/**
	 * 声音输出接口回调
	 */
	private HWAudioCallBack mHWAudioCallBack;
	
	public HWAudioRecord() {
		bOpen = false;
		mAudioRecord = null;
		mPlayThread = null;
		bThreadExit = false;
		mEncode = 0;
		mHWAudioCallBack = null;
	}
	
	public static HWAudioRecord GetInstance() {
		if(mHWAudioRecord == null)
		{
			mHWAudioRecord = new HWAudioRecord();
		}
		return mHWAudioRecord;
	}
	
	/**
	 * 设置编码
	 */
	public void setEncode(int nEncode){
		// 0 selects A-law and 1 selects μ-law; any other value leaves the encoded length at 0, so
		// no callback fires.
		mEncode = nEncode;
	}
	
	/**
	 * 设置回调
	 */
	public void setCallBack(HWAudioCallBack callBack){
		mHWAudioCallBack = callBack;
	}
	
	/**
	 * 启动音频采集
	 * @param mFrequency	频率，0为8K，1为16K
	 * @param mAudioChan	通道，0为单通道，1为双通道
	 * @param mSampBit		采样位数,0为8位，1为16位
	 */
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit){
		// Closing first releases any previous recorder and retires the old thread before a new one
		// is created.
		Close();
		synchronized (AudioRecord.class) {
			if(mAudioRecord == null){
				// Codes other than 0 or 1 keep the defaults of 8 kHz, mono and 16-bit.
				int nFrequency = 8000;
				if(mFrequency == 0)
				{
					nFrequency = 8000;
				}
				if(mFrequency == 1)
				{
					nFrequency = 16000;
				}

                int nAudioChan = AudioFormat.CHANNEL_IN_MONO;
                if(mAudioChan == 0)
                {
                    nAudioChan = AudioFormat.CHANNEL_IN_MONO;
                }
                if(mAudioChan == 1)
                {
                    nAudioChan = AudioFormat.CHANNEL_IN_STEREO;
                }

                int nSampBit = AudioFormat.ENCODING_PCM_16BIT;
                if(mSampBit == 0)
                {
                    nSampBit = AudioFormat.ENCODING_PCM_8BIT;
                }
                if(mSampBit == 1)
                {
                    nSampBit = AudioFormat.ENCODING_PCM_16BIT;
                }
				// A non-positive size means the platform rejects this format, and Open then
				// returns false without creating a recorder.
				int nMinBufSize = AudioRecord.getMinBufferSize(nFrequency, nAudioChan, nSampBit);
				if(nMinBufSize > 0){
					try{
						mAudioRecord = new AudioRecord(audioSource, nFrequency, nAudioChan, nSampBit, nMinBufSize);
						if(mAudioRecord == null)
							return false;
						mAudioRecord.startRecording();
						bThreadExit = false;
						// Close has just nulled mPlayThread, so every successful Open starts a
						// fresh thread, and the old one exits because it is no longer current.
						if(mPlayThread == null){
							mPlayThread = new PlayThread(); 
							new Thread(mPlayThread).start();
						}
						// Set last, so readData refuses to read until recording has started.
						bOpen = true;
						HWLog.i("\u542f\u52a8\u97f3\u9891\u91c7\u96c6\u6210\u529f");
						return true;
					}catch(Exception e){
						e.printStackTrace();
						if(e.getMessage() != null){
							HWLog.e(e.getMessage());
						}
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * 停止音频采集
	 */
	public void Close(){
		bThreadExit = true;	
		// Clearing the reference lets a running loop see that it was replaced, even if a following
		// Open resets bThreadExit to false.
		mPlayThread = null;
		synchronized (AudioRecord.class) {
			if(mAudioRecord != null){
				if(bOpen){
					bOpen = false;
					mAudioRecord.stop();
				}
				mAudioRecord.release();
				mAudioRecord = null;
				HWLog.i("\u5173\u95ed\u97f3\u9891\u91c7\u96c6\u6210\u529f");
			}
			bOpen = false;			
		}
	}
	
	/**
	 * 读取数据
	 */
	private int readData(byte[] data){
		synchronized (AudioRecord.class) {
			// -3 is returned while closed, so the loop treats it like no data and sleeps.
			int result = -3;
			if(mAudioRecord != null && bOpen){
				// The lock keeps Close from releasing the recorder in the middle of a read.
				result = mAudioRecord.read(data, 0, nBufferSize);
			}
			return result;
		}
	}
	
	/**
	 * 采集线程
	 *
	 */
	public class PlayThread implements Runnable{
		
		@Override
		public void run() {
			while(!bThreadExit && mPlayThread == this){
				// A new buffer on each pass means the callback receives an array that is not
				// overwritten later.
				byte[] byBuf = new byte[nBufferSize];
				int nLen = readData(byBuf);
				// Rechecked after the read because a Close or a new Open may have replaced this
				// thread while it waited for the lock.
				if(nLen > 0 && mPlayThread == this){
					byte[] byEcnode = new byte[nBufferSize];
					HWCodeAudioG711 mAudioG711 = HWCodeAudioG711.GetInstance();
					if(mAudioG711 != null){
						int nEnLen = 0;		
						if(mEncode == 0)//pcma
						{
							nEnLen = mAudioG711.g711a_Encode(byBuf, byEcnode, nLen);
						}
						if(mEncode == 1)//pcmu
						{
							nEnLen = mAudioG711.g711u_Encode(byBuf, byEcnode, nLen);
						}	
						
						if(mHWAudioCallBack != null && nEnLen > 0){
							int size = getVolume(nLen, byBuf);
							mHWAudioCallBack.onCallBack(byEcnode, nEnLen, size);
						}
					}
				}
				else{
					// Sleeps 20 ms when closed or when the read returned nothing or an error code,
					// instead of spinning.
					try{
						Thread.sleep(20);
					}catch(InterruptedException e){
						e.printStackTrace();
						if(e.getMessage() != null){
							HWLog.e(e.getMessage());
						}
					}
				}
			}
		}	
	}
	
	/**
	 * 获取音频分贝数
	 */
	private int getVolume(int length, byte[] bytes_pkg){
        int sum_volume = 0;
        // Mean of the squared signed byte values, divided by 100 and then halved: 640 bytes all
        // equal to 20 give 256000 / 640 = 400, then 4, then 2.
        for (byte value : bytes_pkg) {
            sum_volume += value * value;
        }
        int volume = (int) ((float) sum_volume / length);
        volume = Math.abs(volume / 100) >> 1;
        return volume;		
	}
	
	public interface HWAudioCallBack{
		/**
		 * buff holds len encoded bytes, and size is the level computed by getVolume.
		 */
		void onCallBack(byte[] buff, int len, int size);
	}
}
