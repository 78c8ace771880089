/*
 * One static helper that reads the pixel width from the context's display metrics, which follow
 * the current orientation.
 */
package caro.automation.publicunit;

import android.content.Context;

/**
 * Sizes used by the dialogs.
 */
public class DialogMethod {

	/**
	 * Screen width in pixels.
	 */
	public static int getMobileWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
