/*
 * Plays a live stream of H.264 video and G.711 audio frames on this TextureView and passes the
 * same frames to the muxer used for recording. Producers push frames through onFrame into a queue
 * guarded by a class-wide lock. A single PlayThread, started when the surface becomes available,
 * drains that queue, keeps the decoder and audio track opened for the current frame size and audio
 * format, and hands video frames and AAC-encoded audio to the muxer. Play must be called before
 * frames are accepted, and Stop resets all per-stream state. Results reach PlayCallBack through a
 * Handler, except frame times, which are reported straight from the play thread.
 */
package caro.automation.hwCamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import caro.automation.hwCamera.base.BaseCallback;
import caro.automation.hwCamera.base.BaseResponseInfo;
import caro.automation.hwCamera.utils.HWFrameDataUtil;
import caro.automation.hwCamera.utils.HWStringUtils;

import com.example.aaron.library.MLog;
import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.audio.HWMediaMuxer;
import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.codec.HWVDeCoderH264;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HWDevPlayView extends TextureView implements TextureView.SurfaceTextureListener
{
    /**
     * Volatile because it is written by the surface callbacks and read by the play thread when it
     * opens the decoder; null whenever no surface texture is available.
     */
    private volatile Surface mSurface = null;
    private boolean isFistKeyFrameFound = false;

    /**
     * Message codes sent to handler so that PlayCallBack methods and the PLAY_STOP cleanup run on
     * the handler's looper thread rather than on the play thread.
     */
    private static final int PLAY_OK = 1000;
    private static final int PLAY_STOP = 1001;
    private static final int RECORD_OK = 1002;
    private static final int RECORD_FAIL = 1003;
    private static final int RECORD_FINISH = 1004;
    private static final int REDUCE_FRAME_RATE = 1005;
    private boolean bFrameReduce = false;
    private boolean isStarted = false;

    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; the decoder is
     * opened only while it is set.
     */
    private volatile boolean bReady = false;
    /**
     * Master playing flag: onFrame ignores frames while it is false, and the play thread clears it
     * itself before posting PLAY_STOP on a stall or when no I-frame turns up.
     */
    private volatile boolean bPlay = false;
    /**
     * Separate switch for sound, so audio can be muted without stopping video; decoded audio is
     * still passed to the AAC encoder when it is false.
     */
    private volatile boolean bAudioPlay = false;
    /**
     * Set when the surface is destroyed; the play loop and onFrame both stop working once it is
     * true.
     */
    private volatile boolean bThreadExit = false;

    /**
     * Identity of the current play loop; a PlayThread keeps running only while this still points
     * to it, so replacing or clearing it retires an older loop.
     */
    private volatile PlayThread mPlayThread = null;

    private HWCodeAudioG711 mHWCodeAudioG711 = null;
    private HWVDeCoderH264 mHWVDeCoderH264 = null;
    private HWAEnCoderAAC mHWAEnCoderAAC = null;
    private HWAudioTrack mHWAudioTrack = null;
    private HWMediaMuxer mHWMediaMuxer = null;

    /**
     * Opaque handles that this class only stores and returns for its owner; -1 until set.
     */
    private volatile long mRealContext = -1;
    private volatile long mRecordContext = -1;

    /**
     * Size of the last video frame; -1 after Stop, so the first video frame always counts as a
     * size change and opens the decoder.
     */
    private volatile int nWidth = -1;
    private volatile int nHeight = -1;
    /**
     * Copies of the last SEI, SPS and PPS units seen; the SPS and PPS are handed to the muxer when
     * recording starts.
     */
    private volatile byte[] spsData = null;
    private volatile byte[] ppsData = null;
    private volatile byte[] seiData = null;

    /**
     * Audio format of the last audio frame, taken from reused frame fields; -1 after Stop, so the
     * next audio frame reopens the audio track.
     */
    private volatile int mFrequency = -1;
    private volatile int mAudioChan = -1;
    private volatile int mSampBit = -1;

    /**
     * nFrameIdrNo holds the number of the last frame fed to the decoder in the I/P chain,
     * nFrameLost counts empty polls of the queue, and nFrameIdrCount counts video frames seen
     * while no I-frame has been found.
     */
    private volatile int nFrameIdrNo = 0;
    private volatile int nFrameLost = 0;
    private volatile int nFrameIdrCount = 0;

    /**
     * Time of the last audio frame handled; later audio frames must be strictly newer. Stop resets
     * it to -1.
     */
    private volatile long lFrameAudio = 0;
    /**
     * Becomes true once the first I-frame has gone to the decoder; P-frames, audio output and
     * recording all wait for it.
     */
    private volatile boolean bFrame = false;

    /**
     * Time of the newest accepted frame; onFrame drops anything older, and -1 after Stop lets any
     * frame through.
     */
    private volatile long thisFrameTime = -1;

    /**
     * Frame queue filled by onFrame and drained from the front by the play thread; every access
     * holds the HWDevPlayView.class lock.
     */
    private ArrayList<HWFrameInfo> mFrameList = new ArrayList<>();
    /**
     * Scratch list that the AAC encoder fills; used only on the play thread and cleared before
     * each encode.
     */
    private ArrayList<HWAudioData> mDataList = new ArrayList<>();

    private volatile PlayCallBack mCallBack = null;
    HWFrameDataUtil HWFrameDataUtil;

    /**
     * Receives playback and recording events; all methods except onFrameTime arrive through
     * handler, while onFrameTime is called directly on the play thread for every frame fed to the
     * decoder.
     */
    public interface PlayCallBack
    {
        void onPlaySuc();

        void onPlayFail();

        void onFrameTime(long frameTime);

        void onRecordSuc();

        void onRecordFail();

        void onRecordFinish();

        void onReduceFrameRate();
    }

    /**
     * Both constructors build the same helpers and link the AAC encoder into the muxer, so the
     * muxer can reach the encoder that produces the audio handed to it.
     */
    public HWDevPlayView(Context context)
    {
        super(context);
        setSurfaceTextureListener(this);

        mHWCodeAudioG711 = HWCodeAudioG711.GetInstance();
        mHWAudioTrack = HWAudioTrack.GetInstance();

        mHWVDeCoderH264 = new HWVDeCoderH264();

        mHWMediaMuxer = new HWMediaMuxer();
        mHWAEnCoderAAC = new HWAEnCoderAAC();
        mHWMediaMuxer.mHWAEnCoderAAC = mHWAEnCoderAAC;
    }

    public HWDevPlayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSurfaceTextureListener(this);

        mHWCodeAudioG711 = HWCodeAudioG711.GetInstance();
        mHWAudioTrack = HWAudioTrack.GetInstance();

        mHWVDeCoderH264 = new HWVDeCoderH264();

        mHWMediaMuxer = new HWMediaMuxer();
        mHWAEnCoderAAC = new HWAEnCoderAAC();
        mHWMediaMuxer.mHWAEnCoderAAC = mHWAEnCoderAAC;
    }

    public void setPlayCallBack(PlayCallBack obj)
    {
        mCallBack = obj;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        HWLog.i("onSurfaceTextureAvailable");
        mSurface = new Surface(surface);
        bReady = true;
        // Cleared again so that a loop created after an earlier destroy is not told to exit at
        // once.
        bThreadExit = false;

        if (mPlayThread == null)
        {
            mPlayThread = new PlayThread();
            new Thread(mPlayThread).start();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        HWLog.i("onSurfaceTextureDestroyed");
        bThreadExit = true;
        mPlayThread = null;

        Stop();

        bReady = false;
        mSurface = null;

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }

    public void SetRealContext(long context)
    {
        mRealContext = context;
    }

    public long GetRealContext()
    {
        return mRealContext;
    }

    public void SetRecordContext(long context)
    {
        mRecordContext = context;
    }

    public long GetRecordContext()
    {
        return mRecordContext;
    }

    /**
     * Restarts from a clean state: Stop clears the queue, codecs and stream info, then video and
     * audio are enabled for the frames that follow.
     */
    public void Play()
    {
        Stop();
        bPlay = true;
        AudioOpen();
    }

    public void Stop()
    {
        RecordStop();
        bPlay = false;
        if(mHWVDeCoderH264 != null)
            mHWVDeCoderH264.Close();
        AudioClose();
        nWidth = -1;
        nHeight = -1;
        spsData = null;
        ppsData = null;
        seiData = null;

        mFrequency = -1;
        mAudioChan = -1;
        mSampBit = -1;

        nFrameIdrNo = 0;
        nFrameLost = 0;
        nFrameIdrCount = 0;

        // -1 rather than the field's initial 0, so an audio frame with time 0 is still accepted
        // after a restart.
        lFrameAudio = -1;
        bFrame = false;
        thisFrameTime = -1;
        // Drops queued frames so that nothing from the old stream reaches the decoder after the
        // next Play.
        RemoveAllFrame();
    }

    /**
     * 返回当前播放是否在播放状态
     */
    public boolean isbPlay()
    {
        return bPlay;
    }

    public void AudioOpen()
    {
        bAudioPlay = true;
    }

    /**
     * Clears the flag before closing the track; the play thread checks this flag before it reopens
     * the track or writes to it.
     */
    public void AudioClose()
    {
        bAudioPlay = false;
        if(mHWAudioTrack != null)
            mHWAudioTrack.Close();
    }

    public void setRecordPath(String path)
    {
        if (mHWMediaMuxer != null)
        {
            mHWMediaMuxer.setRecordPath(path);
        }
    }

    public void RecordPlay(boolean b)
    {
        if (Build.VERSION.SDK_INT >= 18)
        {
            RecordStop();

            if (mHWMediaMuxer != null && !bThreadExit && bPlay && bFrame)
            {
                if (mHWMediaMuxer.Open(nWidth, nHeight, spsData, ppsData, mFrequency, mAudioChan, b))
                {
                    handler.sendEmptyMessage(RECORD_OK);
                    return;
                }
            }
        }
        handler.sendEmptyMessage(RECORD_FAIL);
    }

    public void RecordStop()
    {
        if (mHWMediaMuxer != null)
        {
            boolean bRecordOpen = false;
            if(mHWMediaMuxer.bOpen)
                bRecordOpen = true;
            mHWMediaMuxer.Close();
            if(bRecordOpen)
                handler.sendEmptyMessage(RECORD_FINISH);
        }
    }


    /**
     * Runs the capture on an RxJava IO thread and delivers the result on the main thread. The
     * inner code emits 0 for success and 1 for an empty path, a view that is not playing, or any
     * exception while capturing or saving; callback.onFail receives a fixed "screenshot fail"
     * message.
     */
    public void screenShot(final String picturePath, BaseCallback<Integer, String> callback) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (HWStringUtils.isEmpty(picturePath)) {
                    subscriber.onNext(1);
                } else {
                    if (isPlaying()) {
                        try {
                            // TextureView.getBitmap with the stream's own size scales the capture
                            // to the video resolution rather than the view size.
                            Bitmap bitmap = getBitmap(nWidth, nHeight);
                            saveBitmap(picturePath, bitmap);
                            subscriber.onNext(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onNext(1);
                        }
                    } else {
                        subscriber.onNext(1);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 0) {
                    callback.onSuccess(0);
                } else {
                    BaseResponseInfo<String> info = new BaseResponseInfo<>();
                    info.setInfo("screenshot fail");
                    callback.onFail(info);
                }
            }
        });
    }

    /**
     * 返回是否正在播放，可以用来截图 录像等等
     */
    public boolean isPlaying() {
        // True only when the loop is alive, playback is on, a surface exists, an I-frame has been
        // decoded and a positive frame size is known. All of these are needed before a capture or
        // recording makes sense.
        return !bThreadExit && bPlay && bReady && bFrame && nWidth > 0 && nHeight > 0;
    }


    private void saveBitmap(String picturePath, Bitmap mBitmap) throws IOException {

        File f = new File(picturePath);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        if (null != fOut) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null != fOut) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void onFrame(HWFrameInfo stFrame)
    {
        synchronized (HWDevPlayView.class)
        {
            if (!bThreadExit && bPlay && stFrame != null && stFrame.nFrameLen > 0)
            {
                //帧时间比上一帧早，丢弃
                if (stFrame.nFrametime < thisFrameTime)
                    return;
                else
                {
                    Calendar ca = Calendar.getInstance();
                    ca.setTimeInMillis(thisFrameTime);
                    MLog.i("MyscrollView1", "提供帧数据时间段之前： " + ca.get(Calendar.SECOND));
                    thisFrameTime = stFrame.nFrametime;
                    ca = Calendar.getInstance();
                    ca.setTimeInMillis(thisFrameTime);
                    MLog.i("MyscrollView1", "提供帧数据时间段现在：  " + ca.get(Calendar.SECOND));

                }
                mFrameList.add(stFrame);
                // The queue is not trimmed here; once 500 or more frames are waiting, every added
                // frame posts REDUCE_FRAME_RATE so the owner can ask the source to slow down.
                if (mFrameList.size() >= 500)
                {
                    handler.sendEmptyMessage(REDUCE_FRAME_RATE);
                }
            }
        }
    }

    /**
     * Integer division of the newest accepted frame time, e.g. 12345678 gives 12345.
     */
    public long getRecordTime()
    {
        return thisFrameTime / 1000;
    }

    private HWFrameInfo RemoveFrame()
    {
        synchronized (HWDevPlayView.class)
        {
            HWFrameInfo mFrameInfo = null;
            if(mFrameList.size() > 0)
            {
                mFrameInfo = mFrameList.remove(0);
            }
            return mFrameInfo;
        }
    }

    private void RemoveAllFrame()
    {
        synchronized (HWDevPlayView.class)
        {
            if(mFrameList.size() > 0)
            {
                mFrameList.clear();
            }
        }
    }

    /**
     * Created in a field initializer without a Looper, so it is bound to the looper of the thread
     * that constructs the view. Each code is tested separately, and returning false lets the
     * Handler's own handleMessage run as well.
     */
    public Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == PLAY_OK && mCallBack != null)
            {
                mCallBack.onPlaySuc();
            }

            if (msg.what == PLAY_STOP)
            {
                // The play thread has already cleared bPlay; the full Stop runs here so the
                // decoder and recording are shut down on the handler thread before onPlayFail.
                Stop();
                if (mCallBack != null)
                {
                    mCallBack.onPlayFail();
                }
            }

            if (msg.what == RECORD_OK && mCallBack != null)
            {
                mCallBack.onRecordSuc();
            }

            if (msg.what == RECORD_FAIL && mCallBack != null)
            {
                mCallBack.onRecordFail();
            }

            if (msg.what == RECORD_FINISH && mCallBack != null)
            {
                mCallBack.onRecordFinish();
            }
            if (msg.what == REDUCE_FRAME_RATE && mCallBack != null)
            {
                mCallBack.onReduceFrameRate();
            }

            return false;
        }
    });

    /**
     * Single consumer of the frame queue. Each pass takes one frame and handles video (nFrameAV 0,
     * nFrameType 0) and audio (nFrameAV 1) separately. It sleeps 20 ms after an empty poll while
     * playing, and 50 ms per pass while not playing.
     */
    public class PlayThread implements Runnable
    {
        @Override
        public void run()
        {
            // The identity check also ends this loop when a later surface callback has installed a
            // different PlayThread.
            while (!bThreadExit && mPlayThread == this)
            {
                if (bPlay)
                {
                    HWFrameInfo stFrame = RemoveFrame();
                    if (stFrame != null)
                    {
                        // Any received frame resets the stall counter, so only 500 consecutive
                        // empty polls end playback.
                        nFrameLost = 0;

                        if (stFrame.nFrameAV == 0 && stFrame.nFrameType == 0)
                        {
                            // A size change, including the first frame after Stop when the size is
                            // -1, closes the decoder and reopens it at the new size. Otherwise the
                            // decoder is only reopened if something has closed it.
                            if (stFrame.nFrameWidth != nWidth || stFrame.nFrameHeight != nHeight)
                            {
                                nWidth = stFrame.nFrameWidth;
                                nHeight = stFrame.nFrameHeight;
                                if(mHWVDeCoderH264 != null)
                                {
                                    mHWVDeCoderH264.Close();
                                    if (bReady && bPlay)
                                    {
                                        mHWVDeCoderH264.Open(nWidth, nHeight, mSurface);
                                    }
                                }
                            } else
                            {
                                if (mHWVDeCoderH264 != null && bReady && bPlay)
                                {
                                    if (!mHWVDeCoderH264.isOpen())
                                    {
                                        mHWVDeCoderH264.Open(nWidth, nHeight, mSurface);
                                    }
                                }
                            }

                            // The frame's IDR flag also marks parameter-set and SEI units. The low
                            // five bits of the byte after the 4-byte start code give the H.264 NAL
                            // unit type, and that type decides which branch handles the frame.
                            if (stFrame.nFrameIdr == 1)
                            {
                                //判断时候找到I帧
                                if ((stFrame.mFrameData[4] & 0x1F) == 0x05)
                                {
                                    /*
                                    NAL类型：
                                    00 00 00 01 67 SPS帧
                                    00 00 00 01 68 PPS帧
                                    00 00 00 01 06 SEI帧
                                    00 00 00 01 65 I帧
                                     */
                                    HWLog.i("找到I帧" + stFrame.nFrameNo);
                                    // An I-frame restarts the P-frame chain: the next P-frame must
                                    // carry this frame number plus one.
                                    nFrameIdrNo = stFrame.nFrameNo;
                                    nFrameIdrCount = 0;

                                    if (mHWVDeCoderH264 != null && bPlay)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);

                                        //第一个I帧送入解码器后通知播放成功
                                        if (!bFrame)
                                        {
                                            bFrame = true;
                                            handler.sendEmptyMessage(PLAY_OK);
                                        }

                                        // flags = 1 is MediaCodec.BUFFER_FLAG_KEY_FRAME, which
                                        // marks this sample as a sync point for the muxer. The
                                        // muxer is also given the raw I-frame and told that a key
                                        // frame has arrived.
                                        ByteBuffer mByteBuffer = ByteBuffer.wrap(stFrame.mFrameData);
                                        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                                        mBufferInfo.offset = 0;
                                        mBufferInfo.size = stFrame.nFrameLen;
                                        mBufferInfo.presentationTimeUs = stFrame.nFrametime;
                                        mBufferInfo.flags = 1;
                                        if (mHWMediaMuxer != null)
                                        {
                                            mHWMediaMuxer.SetIdrFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime);
                                            mHWMediaMuxer.SetVideoIdr(true);
                                            mHWMediaMuxer.onVideoTrack(mByteBuffer, mBufferInfo);
                                        }

                                        if (mCallBack != null)
                                        {
                                            mCallBack.onFrameTime(stFrame.nFrametime);
                                        }

                                        //nType为1时减慢视频的播放速度
                                        if (stFrame.nType == 1)
                                        {
                                            try
                                            {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                //找到SEI帧，保存下来
                                else if ((stFrame.mFrameData[4] & 0x1F) == 06)
                                {
                                    HWLog.i("找到SEI帧");
                                    // Stored as full copies, start code included, because the
                                    // frame buffer may not outlive this pass; RecordPlay passes
                                    // the SPS and PPS copies to the muxer.
                                    seiData = new byte[stFrame.nFrameLen];
                                    System.arraycopy(stFrame.mFrameData, 0, seiData, 0, stFrame.nFrameLen);
                                    if (mHWVDeCoderH264 != null && bPlay)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);
                                    }
                                }
                                //找到SPS帧，保存下来
                                else if ((stFrame.mFrameData[4] & 0x1F) == 07)
                                {
                                    HWLog.i("找到SPS帧");
                                    spsData = new byte[stFrame.nFrameLen];
                                    System.arraycopy(stFrame.mFrameData, 0, spsData, 0, stFrame.nFrameLen);
                                    if (mHWVDeCoderH264 != null && bPlay)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);
                                    }
                                }
                                //找到PPS帧，保存下来
                                else if ((stFrame.mFrameData[4] & 0x1F) == 8)
                                {
                                    HWLog.i("找到PPS帧");
                                    ppsData = new byte[stFrame.nFrameLen];
                                    System.arraycopy(stFrame.mFrameData, 0, ppsData, 0, stFrame.nFrameLen);
                                    if (mHWVDeCoderH264 != null && bPlay)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);
                                    }
                                }
                                //其他帧，直接送入解码器
                                else
                                {
                                    HWLog.i("其他帧，不处理");
                                    if (mHWVDeCoderH264 != null && bPlay)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);
                                    }
                                }
                            } else
                            {
                                HWLog.i("找到P帧" + stFrame.nFrameNo);
                                // P-frames must follow without gaps. For example, after I-frame
                                // 10, P-frames 11 and 12 are decoded; if 13 is lost, 14 and
                                // everything after it are dropped until the next I-frame, because
                                // nFrameIdrNo stays at 12.
                                if (nFrameIdrNo + 1 == stFrame.nFrameNo)
                                {
                                    nFrameIdrNo = stFrame.nFrameNo;

                                    // P-frames are decoded only after an I-frame has been, and
                                    // they go to the muxer with flags 0 as non-key samples.
                                    if (mHWVDeCoderH264 != null && bPlay && bFrame)
                                    {
                                        mHWVDeCoderH264.onFrame(stFrame.mFrameData, stFrame.nFrameLen, stFrame.nFrametime, bReady);

                                        ByteBuffer mByteBuffer = ByteBuffer.wrap(stFrame.mFrameData);
                                        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                                        mBufferInfo.offset = 0;
                                        mBufferInfo.size = stFrame.nFrameLen;
                                        mBufferInfo.presentationTimeUs = stFrame.nFrametime;
                                        mBufferInfo.flags = 0;
                                        if (mHWMediaMuxer != null)
                                        {
                                            mHWMediaMuxer.onVideoTrack(mByteBuffer, mBufferInfo);
                                        }

                                        if (mCallBack != null)
                                        {
                                            mCallBack.onFrameTime(stFrame.nFrametime);
                                        }

                                        if (stFrame.nType == 1)
                                        {
                                            try
                                            {
                                                Thread.sleep(50);
                                            } catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }

                            // While nFrameIdrNo is still 0 no I-frame has started a chain; after
                            // more than 300 such video frames playback is stopped and reported as
                            // a failure.
                            if (nFrameIdrNo == 0)
                            {
                                nFrameIdrCount += 1;
                                if (nFrameIdrCount > 300)
                                {
                                    bPlay = false;
                                    handler.sendEmptyMessage(PLAY_STOP);
                                }
                            }
                        }

                        if (stFrame.nFrameAV == 1)
                        {
                            HWLog.i("找到音频帧" + stFrame.nFrameNo);
                            // For audio frames, the height, rate and IDR fields carry the sample
                            // rate, channel count and sample bits. A change in any of them reopens
                            // the track with the new format, but only while sound is enabled.
                            if (stFrame.nFrameHeight != mFrequency || stFrame.nFrameRate != mAudioChan || stFrame.nFrameIdr != mSampBit)
                            {
                                mFrequency = stFrame.nFrameHeight;
                                mAudioChan = stFrame.nFrameRate;
                                mSampBit = stFrame.nFrameIdr;
                                if(mHWAudioTrack != null && bAudioPlay)
                                {
                                    mHWAudioTrack.Close();
                                    if (bPlay)
                                    {
                                        mHWAudioTrack.Open(mFrequency, mAudioChan, mSampBit);
                                    }
                                }
                            } else
                            {
                                if (mHWAudioTrack != null && bPlay)
                                {
                                    if (!mHWAudioTrack.bOpen)
                                    {
                                        if(bAudioPlay)
                                            mHWAudioTrack.Open(mFrequency, mAudioChan, mSampBit);
                                    }
                                }
                            }
                            // Audio frames must be strictly newer than the last one handled; a
                            // frame with the same or an earlier time is skipped without decoding.
                            if (lFrameAudio < stFrame.nFrametime)
                            {
                                lFrameAudio = stFrame.nFrametime;
                                // Output space for the G.711 decoder is three times the input
                                // length; the decoder returns the number of bytes it actually
                                // wrote.
                                byte[] byData = new byte[stFrame.nFrameLen * 3];
                                //G711a音频
                                if (stFrame.nFrameType == 100 && bPlay)
                                {
                                    int nDstLen = mHWCodeAudioG711.g711a_Decode(stFrame.mFrameData, byData, stFrame.nFrameLen);
                                    // Sound waits for bFrame so that audio does not start before
                                    // the first picture has been decoded.
                                    if (mHWAudioTrack != null && nDstLen > 0 && bAudioPlay && bFrame)
                                    {
                                        mHWAudioTrack.putData(byData, nDstLen);
                                    }

                                    // Encoding into AAC happens whether or not sound is enabled,
                                    // so a recording keeps its audio track while muted.
                                    if (mHWAEnCoderAAC != null && nDstLen > 0)
                                    {
                                        mDataList.clear();
                                        int nIndex = mHWAEnCoderAAC.onFrame(byData, nDstLen, stFrame.nFrametime, mDataList);
                                        if (nIndex > 0)
                                        {
                                            // The encoder reports nIndex chunks. Their sizes are
                                            // summed, then the chunks are joined in order, e.g.
                                            // chunks of 200 and 180 bytes give a 380-byte buffer
                                            // with the second copied at offset 200.
                                            int nAudioDataLen = 0;
                                            for (int i = 0; i < nIndex; i++)
                                            {
                                                nAudioDataLen += mDataList.get(i).nCount;
                                            }
                                            HWLog.i("AAC src = " + nDstLen);
                                            HWLog.i("AAC dst = " + nAudioDataLen);
                                            if (nAudioDataLen > 0)
                                            {
                                                int nAudioIndex = 0;
                                                byte[] dst = new byte[nAudioDataLen];
                                                for (int i = 0; i < nIndex; i++)
                                                {
                                                    System.arraycopy(mDataList.get(i).data, 0, dst, nAudioIndex, mDataList.get(i).nCount);
                                                    nAudioIndex += mDataList.get(i).nCount;
                                                }
                                                ByteBuffer mByteBuffer = ByteBuffer.wrap(dst);
                                                MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                                                mBufferInfo.offset = 0;
                                                mBufferInfo.size = nAudioDataLen;
                                                mBufferInfo.presentationTimeUs = stFrame.nFrametime;
                                                mBufferInfo.flags = 0;
                                                if (mHWMediaMuxer != null)
                                                {
                                                    mHWMediaMuxer.onAudioTrack(mByteBuffer, mBufferInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                                //G711u音频
                                if (stFrame.nFrameType == 101 && bPlay)
                                {
                                    // The G.711 μ-law path matches the A-law path above, apart
                                    // from the decode call.
                                    int nDstLen = mHWCodeAudioG711.g711u_Decode(stFrame.mFrameData, byData, stFrame.nFrameLen);
                                    if (mHWAudioTrack != null && nDstLen > 0 && bAudioPlay && bFrame)
                                    {
                                        mHWAudioTrack.putData(byData, nDstLen);
                                    }
                                    if (mHWAEnCoderAAC != null && nDstLen > 0)
                                    {
                                        mDataList.clear();
                                        int nIndex = mHWAEnCoderAAC.onFrame(byData, nDstLen, stFrame.nFrametime, mDataList);
                                        if (nIndex > 0)
                                        {
                                            int nAudioDataLen = 0;
                                            for (int i = 0; i < nIndex; i++)
                                            {
                                                nAudioDataLen += mDataList.get(i).nCount;
                                            }
                                            HWLog.i("AAC src = " + nDstLen);
                                            HWLog.i("AAC dst = " + nAudioDataLen);
                                            if (nAudioDataLen > 0)
                                            {
                                                int nAudioIndex = 0;
                                                byte[] dst = new byte[nAudioDataLen];
                                                for (int i = 0; i < nIndex; i++)
                                                {
                                                    System.arraycopy(mDataList.get(i).data, 0, dst, nAudioIndex, mDataList.get(i).nCount);
                                                    nAudioIndex += mDataList.get(i).nCount;
                                                }
                                                ByteBuffer mByteBuffer = ByteBuffer.wrap(dst);
                                                MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
                                                mBufferInfo.offset = 0;
                                                mBufferInfo.size = nAudioDataLen;
                                                mBufferInfo.presentationTimeUs = stFrame.nFrametime;
                                                mBufferInfo.flags = 0;
                                                if (mHWMediaMuxer != null)
                                                {
                                                    mHWMediaMuxer.onAudioTrack(mByteBuffer, mBufferInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else
                    {
                        try
                        {
                            Thread.sleep(20);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            HWLog.e(e.getMessage());
                        }
                        // Counts empty polls only while playing; 500 in a row, about ten seconds
                        // at 20 ms each, clear bPlay and post PLAY_STOP.
                        if (bPlay)
                        {
                            nFrameLost += 1;
                            if (nFrameLost >= 500)
                            {
                                nFrameLost = 0;
                                bPlay = false;
                                handler.sendEmptyMessage(PLAY_STOP);
                            }
                        }
                    }
                } else
                {
                    // Idle wait while playback is off, so the loop does not spin while waiting for
                    // Play.
                    try
                    {
                        Thread.sleep(50);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        HWLog.e(e.getMessage());
                    }
                }
            }
        }
    }

}
