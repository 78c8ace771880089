package caro.automation.utils;

import android.graphics.Color;

/**
 * Scales colour channels between a 0-100 range and the 0-255 range.
 */
public class ColorUtils extends Color {

	/**
	 * Scales each channel by 2.55 (0-100 → 0-255).
	 * @param dec colour with channels in 0-100
	 * @return colour with channels in 0-255
	 */
	public static int toColorHex(int dec) {
		// Casting truncates, so 100 gives 255 and 50 gives 127.
		return Color.rgb((int)(Color.red(dec)*2.55), (int)(Color.green(dec)*2.55), (int)(Color.blue(dec)*2.55));
	}
	
	/**
	 * Divides each channel by 2.55 (0-255 → 0-100).
	 * @param hex colour with channels in 0-255
	 * @return colour with channels in 0-100
	 */
	public static int toColorDec(int hex) {
		// Truncation makes round trips lossy: 255 gives 100, and 128 gives 50, which maps back to
		// 127.
		return Color.rgb((int)(Color.red(hex)/2.55), (int)(Color.green(hex)/2.55), (int)(Color.blue(hex)/2.55));
	}
}
