/*
 * Applies a background to an activity's LinearLayout, using settings stored in the "configed"
 * preferences. When "bgIsDiy" is true, it loads a PNG named by "bgPicName" from the app's external
 * "TIS-Smarthome" folder, scaled to the display size. Otherwise, or when that bitmap comes back
 * null, it falls back to a bundled drawable chosen by screen orientation and the "bgNo" index.
 * setBackground is the entry point, and setDefaultBackground serves as the fallback on both paths.
 */
package caro.automation.home.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.LinearLayout;

import caro.automation.utils.ImageUtil;

import com.tiscontrol.R;

import java.io.File;

public class BgUtils {

	public static void setBackground(Activity context, int layoutResourseID) {

		// The cast assumes the given id names a LinearLayout in the activity's current content
		// view.
		LinearLayout backgroundLayout = (LinearLayout) context.findViewById(layoutResourseID);
		SharedPreferences settings = context.getSharedPreferences("configed", Activity.MODE_PRIVATE);
		boolean bgisdiy = settings.getBoolean("bgIsDiy", false);

		if (bgisdiy) {
			String mBgPicName = settings.getString("bgPicName", null);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// If "bgPicName" was never stored, string concatenation puts the text "null" into the
			// file name.
			String file = context.getExternalFilesDir("TIS-Smarthome") + File.separator + mBgPicName
					+ ".png";
			Bitmap bgBitmap = ImageUtil.convertToBitmap(file, width, height);
			if (bgBitmap != null) {
				Drawable bgDrawable = ImageUtil.convertBitmap2Drawable(context.getResources(), bgBitmap);
				backgroundLayout.setBackgroundDrawable(bgDrawable);
			} else {
				setDefaultBackground(context, backgroundLayout, settings);
			}
		} else {
			setDefaultBackground(context, backgroundLayout, settings);
		}
	}

	private static void setDefaultBackground(Activity context, LinearLayout backgroundLayout, SharedPreferences settings) {
		int bgid = 0;
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		// Both arrays list the same backgrounds in the same order, so one stored "bgNo" picks
		// matching images in either orientation; it must be 0 to 5, and with nothing stored bgid
		// gives index 0.
		int[] bgidPortArray = { R.drawable.background_8_port, R.drawable.background_1_prot,
				R.drawable.background_6_prot, R.drawable.background_7_port, R.drawable.background_4_prot,
				R.drawable.background_5_prot };
		int[] bgidLandArray = { R.drawable.background_8_land, R.drawable.background_1_land,
				R.drawable.background_6_land, R.drawable.background_7_land, R.drawable.background_4_land,
				R.drawable.background_5_land };
		int[] bgidArray = null;
		// Any orientation other than portrait uses the landscape set.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bgidArray = bgidPortArray;
		} else {
			bgidArray = bgidLandArray;
		}
		backgroundLayout
				.setBackgroundResource(bgidArray[settings.getInt("bgNo",
						bgid)]);
	}
}
