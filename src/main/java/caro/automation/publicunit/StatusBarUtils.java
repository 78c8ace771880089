/*
 * Window flag helpers. One path makes the content draw under a coloured or transparent status bar
 * on Lollipop and later; the other only adds the translucent flag on KitKat and later. Below those
 * levels both return without changing anything.
 */
package caro.automation.publicunit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen's background run under the status bar.
 */
public class StatusBarUtils {

	/** Transparent status bar over the screen's own background. */
	public static void setStatusBarTrasparent(Activity activity) {
		setStatusBarTrasparent(activity, Color.TRANSPARENT);
	}

	/** The content is laid out under the status bar, which is painted in color. */
	public static void setStatusBarTrasparent(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			// setStatusBarColor takes effect only without the translucent flag and with
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why the flags are changed this way.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// LAYOUT_FULLSCREEN lets the content extend under the bar; LAYOUT_STABLE keeps the
			// insets the same when system bars show or hide.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		}
	}

	/** Only makes the status bar translucent. */
	public static void JustsetStatusBarTrasparent(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
