/*
 * Appends raw frame buffers, such as H.264 or PCM data, to one file in an HWFrames folder under
 * external storage, and stops after a maximum frame count. The constructor creates the folder,
 * start opens the file in append mode, saveFrameData writes and counts frames, and finish closes
 * the stream. If start was never called or failed to open the stream, mFos stays null and
 * saveFrameData only logs.
 */
package caro.automation.hwCamera.utils;

import android.os.Environment;

import com.galnovik.fivesmart.utils.HWLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HWFrameDataUtil {

	public static final String FILE_TYPE_H264 = ".h264";

	public static final String FILE_TYPE_PCM = ".pcm";

	public static final int MAX_FRAMES_NUMBER_DEFAULT = 512;

	private static final String TAG= "HWPCMUtils->";

	private static final String AECM_TEST_FOLDER = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "HWFrames";

	private File mFile;

	private FileOutputStream mFos;

	private int mFrameCout;

	/**
	 * Defaults to 512; the int constructor overrides it after the folder is made.
	 */
	private int mMaxFramesNumber = MAX_FRAMES_NUMBER_DEFAULT;

	//fileName is not include file type
	public void start(String fileName, String fileType)
	{
		// fileName must not include the extension, because fileType (one of the FILE_TYPE
		// constants) is appended here; an existing file is extended rather than truncated because
		// of the append flag below.
		mFile = new File(AECM_TEST_FOLDER + File.separator + fileName + fileType);
		if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		try {
			mFos = new FileOutputStream(mFile, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void saveFrameData(byte[] frameData)
	{
        if(null != mFos){
			// Frames 0 to max-1 are written; the call after that flushes and closes instead, so
			// with max 512 the 513th call ends the file and every later call finds mFos null.
			if (mFrameCout < mMaxFramesNumber) {
				HWLog.i(TAG + "(mFrameCout, frameData.length)" + "(" + mFrameCout + ", " + ((frameData != null) ? frameData.length : 0) + ")");
				try {
                    mFos.write(frameData, 0, frameData.length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mFrameCout ++;
            }else if(mFrameCout == mMaxFramesNumber){
				HWLog.i(TAG + "mFrameCout reaeched max count");
				try {
                    mFos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }
        else{
            HWLog.i(TAG + "mFos == null");
        }
	}

	public void finish(){
		if (null != mFos) {
            try {
                mFos.close();
                // Clearing the field makes later saveFrameData and finish calls do nothing.
                mFos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	public HWFrameDataUtil(int maxFramesNumber)
	{
		// Runs the no-arg constructor first so the folder exists before the limit is set.
		this();
        this.mMaxFramesNumber = maxFramesNumber;
	}

	public HWFrameDataUtil(){
		File sampleDir = new File(AECM_TEST_FOLDER);
		if (!sampleDir.exists()) {
            // mkdir creates only the last folder level, and its result is ignored.
            sampleDir.mkdir();
        }
	}
}
