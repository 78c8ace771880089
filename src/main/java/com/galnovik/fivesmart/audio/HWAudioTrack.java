/*
 * Plays PCM chunks through a streaming AudioTrack. Producers call putData to copy chunks into a
 * FIFO list, and a background PlayThread removes them one at a time and writes them to the track,
 * sleeping 20 ms whenever the list is empty. Open configures and starts the track and the thread;
 * Close stops the track and discards queued data. The list is guarded by a lock on the TAG string
 * and the track by a lock on the AudioTrack class object, so queuing does not wait behind a track
 * write.
 */
package com.galnovik.fivesmart.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.galnovik.fivesmart.utils.HWLog;

import java.util.ArrayList;

public class HWAudioTrack {
	
	private static final String TAG = "HWAudioTrack";
	
	/**
	 * 类static
	 */
	private static HWAudioTrack mHWAudioTrack = null;
	
	/**
	 * 音频是否打开
	 */
	public volatile boolean bOpen;
	
	/**
	 * 播放器
	 */
	private volatile AudioTrack mAudioTrack;
	
	/**
	 * 音频数据
	 */
	private ArrayList<HWAudioData> mDataList;
	
	/**
	 * 播放线程
	 */
	private volatile PlayThread mPlayThread;
	
	/**
	 * 线程是否退出
	 */
	private volatile boolean bThreadExit;
	
	public HWAudioTrack() {
		bOpen = false;
		mAudioTrack = null;
		mDataList = new ArrayList<HWAudioData>();		
		mPlayThread = null;
		bThreadExit = false;
	}
	
	public static HWAudioTrack GetInstance() {
		if(mHWAudioTrack == null)
		{
			mHWAudioTrack = new HWAudioTrack();
		}
		return mHWAudioTrack;
	}

	
	/**
	 * 启动音频播放
	 * @param mFrequency	频率，0为8K，1为16K
	 * @param mAudioChan	通道，0为单通道，1为双通道
	 * @param mSampBit		采样位数,0为8位，1为16位
	 */
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit){
		Close();
		synchronized (AudioTrack.class) {
			if(mAudioTrack == null){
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
				int nAudioChan = AudioFormat.CHANNEL_OUT_MONO;
				if(mAudioChan == 0)
				{
					nAudioChan = AudioFormat.CHANNEL_OUT_MONO;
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
				int nMinBufSize = AudioTrack.getMinBufferSize(nFrequency, nAudioChan, nSampBit);
				if(nMinBufSize > 0){
					try{
						// MODE_STREAM with the minimum buffer size means audio is fed continuously
						// through write rather than loaded once.
						mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nFrequency, nAudioChan, nSampBit, nMinBufSize, AudioTrack.MODE_STREAM);
						if(mAudioTrack == null)
							return false;
						mAudioTrack.play();
						bThreadExit = false;
						// Close has just nulled mPlayThread, so a fresh thread starts each time,
						// and the previous one exits because it is no longer current.
						if(mPlayThread == null){
							mPlayThread = new PlayThread(); 
							new Thread(mPlayThread).start();
						}
						bOpen = true;
						HWLog.i("\u542f\u52a8\u97f3\u9891\u64ad\u653e\u6210\u529f");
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
	 * 停止音频播放
	 */
	public void Close(){
		bThreadExit = true;	
		mPlayThread = null;
		synchronized (AudioTrack.class) {
			if(mAudioTrack != null){
				if(bOpen){
					bOpen = false;
					mAudioTrack.stop();
				}
				mAudioTrack.release();
				mAudioTrack = null;
				HWLog.i("\u5173\u95ed\u97f3\u9891\u64ad\u653e\u6210\u529f");
			}
			bOpen = false;			
		}
		// Chunks queued before Close are dropped, so they are not played after the next Open.
		clearData();
	}
	
	/**
	 * 添加音频数据
	 */
	public void putData(byte[] data, int nCount){
		// The chunk is copied, so the caller may reuse its buffer; nCount must not exceed
		// data.length, and counts of zero or below are ignored.
		synchronized (TAG) {
			if(nCount > 0){
				HWAudioData mHWAudioData = new HWAudioData();
				mHWAudioData.nCount = nCount;
				mHWAudioData.data = new byte[nCount];
				System.arraycopy(data, 0, mHWAudioData.data, 0, nCount);
				mDataList.add(mHWAudioData);
			}
		}
	}
	
	/**
	 * 获取音频数据
	 */
	private HWAudioData getData(){
		synchronized (TAG) {
			if(mDataList.size() > 0){
				// Taking the oldest chunk gives first-in, first-out playback order.
				return mDataList.remove(0);
			}
			return null;
		}
	}
	
	/**
	 * 清除音频数据
	 */
	private void clearData(){
		synchronized (TAG) {
			mDataList.clear();
		}
	}
	
	/**
	 * 写播放数据
	 */
	@SuppressLint("NewApi")
	private void writeData(byte[] byData, int nCount){
		synchronized (AudioTrack.class) {
			if(nCount > 0 && mAudioTrack != null && bOpen){
                // From API 23 the non-blocking write is used; older versions fall back to the
                // plain write.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mAudioTrack.write(byData, 0, nCount, AudioTrack.WRITE_NON_BLOCKING);
                }else{
                    mAudioTrack.write(byData, 0, nCount);
                }
			}
		}
	}
	
	/**
	 * 播放队列
	 */
	public class PlayThread implements Runnable{
		
		@Override
		public void run() {
			// Exits once Close sets bThreadExit or a later Open installs another thread.
			while(!bThreadExit && mPlayThread == this){	
				HWAudioData byData = getData();
				if(byData != null){
					writeData(byData.data, byData.nCount);
				}
				else{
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
}
