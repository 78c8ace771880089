/*
 * Wraps an Android MediaCodec AAC-LC encoder that turns raw PCM chunks into encoded AAC frames.
 * Open builds and starts the codec, onFrame pushes one input chunk and drains whatever output is
 * ready into the caller's list, and Close stops and releases it. All three lock on
 * MediaCodec.class, so they are serialized with each other and with any other code locking that
 * same class object. The volatile bOpen flag gates onFrame, which returns 0 until Open has
 * succeeded.
 */
package com.galnovik.fivesmart.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.utils.HWLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

//音频编码类AAC
public class HWAEnCoderAAC
{
	/**
	 * Set true only after start succeeds; Close uses it to decide whether stop is needed, and
	 * onFrame does nothing while it is false.
	 */
	public volatile boolean bOpen = false;//编码器是否打开
	
	private volatile MediaCodec mMediaEnCodec = null;
	
	/**
	 * 打开音频编码器
	 * @param nSampRate 采样率
	 * @param nSampChan 通道数
	 * @return 是否打开成功
	 */
	public boolean Open(int nSampRate, int nSampChan)
	{
		// Releases any codec from an earlier Open first, so calling Open twice does not leak the
		// first encoder.
		Close();
		
		synchronized(MediaCodec.class)
		{
			try
			{
				// Only IOException is caught below; a runtime exception from configure or start
				// reaches the caller with bOpen still false.
				mMediaEnCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
				if(null == mMediaEnCodec) return false;
				
				MediaFormat mMediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", nSampRate, nSampChan);
				if(null == mMediaFormat) return false;
				
		        // 64000 bits per second with the AAC Low Complexity profile; sample rate and
		        // channel count come from the arguments.
		        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
		        mMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		        mMediaEnCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		        mMediaEnCodec.start();
		        
		        bOpen = true;
		        
		        HWLog.i("\u542f\u52a8AAC\u7f16\u7801\u6210\u529f");
		        
		        return true;
		    }
	        catch(IOException e)
			{
				e.printStackTrace();
				if(null != e.getMessage()) HWLog.e(e.getMessage());
				return false;
			}
		}
	}
	
	/**
	 * 关闭音频编码器
	 */
	public void Close()
	{
		synchronized(MediaCodec.class)
		{
			if(null != mMediaEnCodec)
			{
				if(bOpen)
				{
					bOpen = false;
					// stop is only called on a codec that was started, while release below runs
					// whenever a codec exists.
					mMediaEnCodec.stop();
				}
				
				mMediaEnCodec.release();
		        mMediaEnCodec = null;
		        
		        HWLog.i("\u5173\u95edAAC\u7f16\u7801\u6210\u529f");
			}
			bOpen = false;
		}
	}
	
	/**
	 * 编码音频数据
	 * @param src 输入音频数据
	 * @param srcLen 输入音频数据缓冲区大小
	 * @param timeus 音频数据时间戳
	 * @param dateList 输出音频数据列表
	 * @return 本次输出的编码帧数
	 */
	public int onFrame(byte[] src, int srcLen, long timeus, ArrayList<HWAudioData> dateList)
	{
		synchronized(MediaCodec.class)
		{
			int nIndex = 0;
			
			if(null == mMediaEnCodec || (!bOpen)) return nIndex;
			
			try
			{
				//编码输入
				ByteBuffer[] inputBuffers = mMediaEnCodec.getInputBuffers();
	        	ByteBuffer[] outputBuffers = mMediaEnCodec.getOutputBuffers();
	        	
	        	// A timeout of -1 blocks until the encoder frees an input buffer, holding the
	        	// MediaCodec.class lock meanwhile, so Close and other instances wait too.
	        	int inputBufferIndex  = mMediaEnCodec.dequeueInputBuffer(-1);
	        	if(inputBufferIndex >= 0)
	        	{
	        		ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
	        		inputBuffer.clear();
	        		// srcLen must not exceed src.length, or put throws and the frame is dropped
	        		// inside the catch.
	        		if(srcLen <= inputBuffer.capacity())
	        		{
	        			inputBuffer.put(src, 0, srcLen);
	        			mMediaEnCodec.queueInputBuffer(inputBufferIndex, 0, srcLen, timeus, 0);
	        		}
	        		else
	        		{
	        			// Frame does not fit; hand the buffer back empty so it is not lost.
	        			mMediaEnCodec.queueInputBuffer(inputBufferIndex, 0, 0, timeus, 0);
	        		}
	        	}
	        	
	        	//编码输出
	        	MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();  
	            // Output is polled with a zero timeout, so encoded data for this chunk may only
	            // appear on a later call.
	            int outputBufferIndex = mMediaEnCodec.dequeueOutputBuffer(bufferInfo, 0);
	            if(MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex)
	        	{
	        		HWLog.i("AAC: INFO_TRY_AGAIN_LATER");
	        	}
	        	else if(MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex)
	        	{
	        		// The refreshed array lives only in this call; the next onFrame fetches the
	        		// output buffers again before dequeuing.
	        		outputBuffers = mMediaEnCodec.getOutputBuffers();
	        		HWLog.i("AAC: INFO_OUTPUT_BUFFERS_CHANGED = " + outputBuffers.length);
	        	}
	        	else if(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex)
	        	{
	        		MediaFormat mMediaFormat = mMediaEnCodec.getOutputFormat();
	        		HWLog.i("AAC: INFO_OUTPUT_FORMAT_CHANGED = " + mMediaFormat.toString());
	        	}
	            else if(outputBufferIndex >= 0)
	            {
	                while(outputBufferIndex >= 0)
	                {
	                	// Codec-config buffers carry setup data rather than audio, so their size
	                	// is zeroed to skip copying while still releasing them.
	                	if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
	    	            {
	    	            	bufferInfo.size = 0;
	    	            }
	    	        	
	    	            if(bufferInfo.size != 0)
	    	            {
	    	            	ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
	    	            	
	    	            	// Each encoded buffer is copied into its own HWAudioData; two ready
	    	            	// buffers add two entries and make the return value 2.
	    	            	HWAudioData data = new HWAudioData();
	    	            	data.nCount = bufferInfo.size;
	    	            	data.data = new byte[bufferInfo.size];
	    	            	outputBuffer.get(data.data, 0, bufferInfo.size);
	    	            	dateList.add(data);
	    	            	nIndex++;
	    	            }
	        			
	        			mMediaEnCodec.releaseOutputBuffer(outputBufferIndex, false);
	        			
	        			outputBufferIndex = mMediaEnCodec.dequeueOutputBuffer(bufferInfo, 0);
	    			}
	            }
	            else
	            {
	            	HWLog.i("AAC: outputBufferIndex < 0");
	            }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(null != e.getMessage()) HWLog.e(e.getMessage());
			}
			
	        // After an exception this is the count of frames already added, which stay in
	        // dateList.
	        return nIndex;
        }
    }
}
