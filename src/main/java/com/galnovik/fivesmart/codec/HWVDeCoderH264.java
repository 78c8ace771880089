/*
 * Drives an Android MediaCodec H.264 decoder that renders decoded pictures onto a Surface given at
 * open time. Open creates, configures and starts the codec, onFrame queues one compressed frame
 * and drains ready output, and Close stops and releases it. The three share the per-instance
 * mLock, while the atomic bOpen flag can be read through isOpen without taking that lock. onFrame
 * reports how many decoded bytes it released rather than copying any data out.
 */
package com.galnovik.fivesmart.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

//视频解码类H264
public class HWVDeCoderH264
{
	/**
	 * Set by Open after start succeeds and cleared by Close with compareAndSet, so stop runs at
	 * most once per open.
	 */
	public AtomicBoolean bOpen = new AtomicBoolean(false);//解码器是否打开
	
	private volatile MediaCodec mMediaDeCodec = null;
	private Object mLock = new Object();
	
	/**
	 * 打开视频解码器
	 * @param nWidth 视频宽
	 * @param nHeight 视频高
	 * @param surface 显示窗口
	 * @return 是否打开成功
	 */
	public boolean Open(int nWidth, int nHeight, Surface surface)
	{
		Close();
		
		synchronized(mLock)
		{
			try
			{
				mMediaDeCodec = MediaCodec.createDecoderByType("video/avc");
				if(null == mMediaDeCodec) return false;
				
				MediaFormat mMediaFormat = MediaFormat.createVideoFormat("video/avc", nWidth, nHeight);
				if(null == mMediaFormat) return false;
				
				// Passing the surface makes released output buffers draw there; flags 0 configures
				// a decoder rather than an encoder.
				mMediaDeCodec.configure(mMediaFormat, surface, null, 0);
				mMediaDeCodec.start();
		        
		        bOpen.compareAndSet(false, true);
				
				HWLog.i("\u542f\u52a8H264\u89e3\u7801\u6210\u529f");
		        
		        return true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(null != e.getMessage()) HWLog.e(e.getMessage());
				return false;
			}
		}
	}
	
	/**
	 * 关闭视频解码器
	 */
	public void Close()
	{
		synchronized(mLock)
		{
			try
			{
				if(null != mMediaDeCodec)
				{
					// Only a codec that reached start is stopped, and the flag is cleared in the
					// same step.
					if(bOpen.compareAndSet(true, false))
					{
						mMediaDeCodec.stop();
					}
					
					mMediaDeCodec.release();
					mMediaDeCodec = null;
					
					HWLog.i("\u5173\u95edH264\u89e3\u7801\u6210\u529f");
				}
				bOpen.compareAndSet(true, false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(null != e.getMessage()) HWLog.e(e.getMessage());
			}
		}
	}
	
	/**
	 * 解码视频数据
	 * @param src 输入视频数据
	 * @param srcLen 输入视频数据缓冲区大小
	 * @param timeus 视频数据时间戳
	 * @param render 是否显示输出视频缓冲区
	 * @return 本次输出的解码数据总字节数
	 */
	public int onFrame(byte[] src, int srcLen, long timeus, boolean render)
	{
		synchronized(mLock)
		{
			int nIndex = 0;
			
			if(null == mMediaDeCodec || (!isOpen())) return nIndex;
			
			try
			{
				//解码输入
	            ByteBuffer[] inputBuffers = mMediaDeCodec.getInputBuffers();
	        	
	        	// Blocks until an input buffer is free while holding mLock, so a Close from
	        	// another thread waits for it.
	        	int inputBufferIndex  = mMediaDeCodec.dequeueInputBuffer(-1);
	        	if(inputBufferIndex >= 0)
	        	{
	        		ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
	        		inputBuffer.clear();
	        		if(srcLen <= inputBuffer.capacity())
	        		{
	        			inputBuffer.put(src, 0, srcLen);
	        			mMediaDeCodec.queueInputBuffer(inputBufferIndex, 0, srcLen, timeus, 0);
	        		}
	        		else
	        		{
	        			// Frame does not fit; hand the buffer back empty so it is not lost.
	        			mMediaDeCodec.queueInputBuffer(inputBufferIndex, 0, 0, timeus, 0);
	        		}
	        	}
	        	
	        	//解码输出
	        	MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	        	int outputBufferIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0);
	        	if(MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex)
	        	{
	        		HWLog.i("H264: INFO_TRY_AGAIN_LATER");
	        	}
	        	else if(MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex)
	        	{
	        		HWLog.i("H264: INFO_OUTPUT_BUFFERS_CHANGED");
	        	}
	        	else if(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex)
	        	{
	        		MediaFormat mMediaFormat = mMediaDeCodec.getOutputFormat();
	                HWLog.i("H264: INFO_OUTPUT_FORMAT_CHANGED = " + mMediaFormat.toString());
	        	}
	            else if(outputBufferIndex >= 0)
	            {
	            	while(outputBufferIndex >= 0)
	            	{
	            		if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
	    	            {
	    	            	bufferInfo.size = 0;
	    	            }
	    	        	
	    	            if(bufferInfo.size != 0)
	    	            {
	    	            	// Only sizes are summed: ready buffers of 100 and 200 bytes give a
	    	            	// return value of 300.
	    	            	nIndex += bufferInfo.size;
	    	            }
	        			
	            		// With render true the buffer is drawn on the surface, otherwise it is
	            		// dropped; either way it goes back to the codec.
	            		mMediaDeCodec.releaseOutputBuffer(outputBufferIndex, render);
	    				
	    				outputBufferIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0);
					}
	            }
	            else
	            {
	            	HWLog.i("H264: outputBufferIndex < 0");
	            }
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(null != e.getMessage()) HWLog.e(e.getMessage());
			}
			
	        return nIndex;
        }
    }
	
	/**
	 * Reads the atomic flag without mLock, so it does not wait on a blocked onFrame.
	 */
	public boolean isOpen()
	{
		return bOpen.get();
	}
}
