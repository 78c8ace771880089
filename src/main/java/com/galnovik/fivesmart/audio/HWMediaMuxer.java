/*
 * Writes an MP4 file through MediaMuxer with an optional H.264 video track and an optional AAC
 * audio track. setRecordPath must be called before Open, and for audio an AAC encoder must first
 * be assigned to mHWAEnCoderAAC. Open adds the tracks and starts the muxer; callers then feed
 * encoded samples through onVideoTrack and onAudioTrack, but video samples are written only after
 * SetVideoIdr(true). SetIdrFrame keeps a copy of the latest key frame so that Close can write it
 * if no video sample was written. All state changes take a lock on the MediaMuxer class object.
 */
package com.galnovik.fivesmart.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;

public class HWMediaMuxer {

	/**
	 * 文件路径
	 */
	private volatile String mRecordPath = "";
	
	/**
	 * 合成器
	 */
	private volatile MediaMuxer mMediaMuxer = null;
	
	/**
	 * 是否打开
	 */
	public volatile boolean bOpen = false;
	
	/**
	 * 视频轨道
	 */
	public volatile int nVideoTrack = -1;
	
	/**
	 * 音频轨道
	 */
	public volatile int nAudioTrack = -1;
	
	/**
	 * 音频已写入
	 */
	private volatile boolean bAudioWrite = false;
	
	/**
	 * 视频已写入
	 */
	private volatile boolean bVideoWrite = false;
	
	/**
	 * 视频已同步
	 */
	private volatile boolean bVideoIdr = false;
	
	/**
	 * 保存视频的数据信息
	 */
	private HWFrameInfo mHWFrameInfo = new HWFrameInfo();
	
	/**
	 * 音频编码
	 */
	public volatile HWAEnCoderAAC mHWAEnCoderAAC = null;
	
	public HWMediaMuxer() {
		
	}
	
	/**
	 * 设置录像路径
	 */
	public void setRecordPath(String path){
		mRecordPath = path;
	}
	
	/**
	 * 打开合成器
	 * @param nWidth			视频宽度
	 * @param nHeight			视频高度
	 * @param spsData			sps数据
	 * @param ppsData			pps数据
	 * @param mFrequency		频率，0为8K，1为16K
	 * @param mAudioChan		通道，0为单通道，1为双通道
	 * @param bSound			是否允许录像包含声音
	 */
	public boolean Open(int nWidth, int nHeight, byte[] spsData, byte[] ppsData, int mFrequency, int mAudioChan, boolean bSound){
		Close();
		synchronized (MediaMuxer.class) {
			// An empty path means no path was set, and Open returns false.
			if(mMediaMuxer == null && !mRecordPath.equals("")){
				try{
					mMediaMuxer = new MediaMuxer(mRecordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
					if(mMediaMuxer == null)
						return false;
					// Passing -1 for a dimension or null for SPS or PPS skips the video track;
					// csd-0 and csd-1 give the muxer the SPS and PPS.
					if(nWidth != -1 && nHeight != -1 && spsData != null && ppsData != null){
						MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, nWidth, nHeight);
						videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
						videoFormat.setByteBuffer("csd-1", ByteBuffer.wrap(ppsData));		
						nVideoTrack = mMediaMuxer.addTrack(videoFormat);
					}
					// -1 for either code skips audio; any other nonzero code means 16 kHz or
					// stereo here.
					if(mFrequency != -1 && mAudioChan != -1){
						int nSampleValue = 8000;
						if(mFrequency == 0)
						{
							nSampleValue = 8000;
						} 
						else {
							nSampleValue = 16000;
						}
						int nSampChan = 1;
						if(mAudioChan == 0)
						{
							nSampChan = 1;
						}
						else {
							nSampChan = 2;
						}
						int nFreqIdx = (nSampleValue == 8000) ? 11 : 8;
						// For 8 kHz mono, index 11 gives a first byte of 16 | 5 = 0x15 and a
						// second byte of (1 << 7) | (1 << 3) = 0x88.
						byte[] config= {(byte) ((2 << 3) | (nFreqIdx >> 1)), (byte) (((nFreqIdx & 1) << 7) | (nSampChan << 3))};
						// Audio is added only when sound is requested and the encoder opens, so
						// the file may end up video-only.
						if(bSound && mHWAEnCoderAAC != null && mHWAEnCoderAAC.Open(nSampleValue, (byte)nSampChan))
						{
							MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, nSampleValue, nSampChan);
							audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
							audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
							// This is the AAC-LC codec config, built from the sample rate and
							// channel count chosen above.
							audioFormat.setByteBuffer("csd-0", ByteBuffer.wrap(config));
							nAudioTrack = mMediaMuxer.addTrack(audioFormat);
						}
					}
					// With no track the muxer cannot start, so Open fails; the created muxer stays
					// assigned until the next Close releases it.
					if(nAudioTrack == -1 && nVideoTrack == -1)
					{
						return false;
					}
					// MediaMuxer accepts no new tracks after start, so both tracks are added
					// first.
					mMediaMuxer.start();
					bOpen = true;
					HWLog.i("\u542f\u52a8\u5408\u6210\u5668\u6210\u529f");
					return true;
				}catch(Exception e){
					e.printStackTrace();
					if(e.getMessage() != null){
						HWLog.e(e.getMessage());
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * 停止合成器
	 */
	public void Close(){
		synchronized (MediaMuxer.class) {
			// The encoder is closed even when no muxer was ever created.
			if(mHWAEnCoderAAC != null){
				mHWAEnCoderAAC.Close();
			}
			if(mMediaMuxer != null){
				try{
					if(bOpen){
						if(nAudioTrack != -1 && !bAudioWrite)
						{
							HWLog.e("\u5f55\u50cf\u6ca1\u6709\u5199\u5165\u97f3\u9891");
						}
						if(nVideoTrack != -1 && !bVideoWrite)
						{
							HWLog.e("\u5f55\u50cf\u6ca1\u6709\u5199\u5165\u89c6\u9891");
							/**
							 * 关闭的时候，如果没有写入视频，则写入保存的最后一帧I帧
							 */
							if(mHWFrameInfo.nFrameLen > 0)
							{
								 final ByteBuffer buffer = ByteBuffer.wrap(mHWFrameInfo.mFrameData);
								 MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
								 bufferInfo.offset = 0;
								 bufferInfo.size = mHWFrameInfo.nFrameLen;
								 bufferInfo.presentationTimeUs = mHWFrameInfo.nFrametime;
								 bufferInfo.flags = MediaCodec.CONFIGURE_FLAG_ENCODE;
								 mMediaMuxer.writeSampleData(nVideoTrack, buffer, bufferInfo);
							}
						}
						bOpen = false;
						nAudioTrack = -1;	
						nVideoTrack = -1;
						bAudioWrite = false;
						bVideoWrite = false;
						bVideoIdr = false;
						// stop runs only after a successful start; release follows in both cases.
						mMediaMuxer.stop();
					}
					mMediaMuxer.release();
					mMediaMuxer = null;
					HWLog.i("\u5173\u95ed\u5408\u6210\u5668\u6210\u529f");
				}catch (Exception e) {
					e.printStackTrace();
					if(e.getMessage() != null){
						HWLog.e(e.getMessage());
					}
					// Dropping the reference on failure lets the next Open build a new muxer.
					mMediaMuxer = null;
				}		
			}
			// Flags and track indices are reset even when no muxer existed, so no stale index
			// carries into the next file.
			bOpen = false;
			nAudioTrack = -1;	
			nVideoTrack = -1;
			bAudioWrite = false;
			bVideoWrite = false;
			bVideoIdr = false;	
		}
	}
	
	/**
	 * 音频数据到来
	 */
	public void onAudioTrack(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo){
		synchronized (MediaMuxer.class) {
			// Samples that arrive while closed, or when there is no audio track, are dropped.
			if(mMediaMuxer != null && bOpen && nAudioTrack != -1){
				mMediaMuxer.writeSampleData(nAudioTrack, byteBuf, bufferInfo);
				bAudioWrite = true;
			}
		}
	}
	
	/**
	 * 视频数据到来
	 */
	public void onVideoTrack(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo){
		synchronized (MediaMuxer.class) {
			// Video samples sent before SetVideoIdr(true) are dropped.
			if(mMediaMuxer != null && bOpen && nVideoTrack != -1 && bVideoIdr){
				mMediaMuxer.writeSampleData(nVideoTrack, byteBuf, bufferInfo);
				bVideoWrite = true;
			}
		}
	}
	
	/**
	 * 是否同步视频
	 */
	public void SetVideoIdr(boolean bIdr){
		synchronized (MediaMuxer.class) {
			// Ignored unless a video track is open; Close resets the flag, so it must be set again
			// after every Open.
			if(mMediaMuxer != null && bOpen && nVideoTrack != -1)
			{
				bVideoIdr = bIdr;
			}
		}
	}

	/**
	 * 设置关键帧数据
	 * @param src		帧数据
	 * @param srcLen	帧数据长度
	 * @param timeus	时间戳
	 */
	public void SetIdrFrame(byte[] src, int srcLen, long timeus){
		synchronized (MediaMuxer.class) {
			// Replaces any earlier key frame and is stored even while closed; srcLen must not
			// exceed src.length.
			mHWFrameInfo.nFrameLen = srcLen;
			mHWFrameInfo.nFrametime = timeus;
			mHWFrameInfo.mFrameData = new byte[srcLen];
			System.arraycopy(src, 0, mHWFrameInfo.mFrameData, 0,  srcLen);
		}
	}
}
