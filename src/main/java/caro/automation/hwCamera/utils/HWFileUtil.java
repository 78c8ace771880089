/*
 * File helpers for camera media: locating the preview-picture directory and reading a video's
 * length as a display string.
 */
package caro.automation.hwCamera.utils;

import android.media.MediaMetadataRetriever;

import caro.automation.MyApplication;
import caro.automation.utils.IntUtils;

import java.io.File;

public class HWFileUtil {
	public static void createRootFolder() {
	}
	
	/**
	 * 
	 * 获得App的预览图片文件目录（getExternalFilesDir，文件会随着应用被删除）
	 * @return 该目录对应的File,不存在时函数内部会负责创建该目录
	 */
	static public File getPrePictureDir()
	{
		return MyApplication.GetApp().getExternalFilesDir("PrePicture/" );
	}

	public static String getVideoTime(String name) {
		int duration = 0;
		try {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(name);
			String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration metadata is in milliseconds and integer division drops the remainder,
			// so 65999 becomes 65 seconds, shown as "01:05".
			duration = IntUtils.parseInt(time) / 1000;
			mmr.release();
		} catch (Exception e) {
			// Any failure, such as an unreadable path, leaves duration at 0, giving "00:00".
			e.printStackTrace();
		}
		return CalendarUtils.toH_m_S_just(duration);
	}

}
