/*
 * Static lookups from a curtain's state to a drawable resource id, with no state. Three types map
 * a command status to an open, close or stop icon. The single-channel type maps a position to one
 * of eleven icons. Every method returns an id for any int, and statuses outside those listed fall
 * back to a default icon.
 */
package caro.automation.room.curtainMethod;

import android.content.Context;

import com.tiscontrol.R;

/**
 * Picks the row icon of a curtain from its last command or position. The status codes are those the
 * curtain list uses: 1 open, 2 close, 3 stop.
 */
public class CurtainMethod {

	/**
	 * Icons of a single-channel curtain, one per 10 %: index 0 is closed (0 %), index 10 fully
	 * open (100 %).
	 */
	private static final int[] SINGLE_CHANNEL_ICONS = { R.drawable.curtain_single_channel_zero,
			R.drawable.curtain_single_channel_one, R.drawable.curtain_single_channel_two,
			R.drawable.curtain_single_channel_three, R.drawable.curtain_single_channel_four,
			R.drawable.curtain_single_channel_five, R.drawable.curtain_single_channel_six,
			R.drawable.curtain_single_channel_seven, R.drawable.curtain_single_channel_eight,
			R.drawable.curtain_single_channel_nine, R.drawable.curtain_single_channel_ten };

	/**
	 * Switch curtain (type 1): 1 open, 2 close, 3 stop. Any other status shows the stopped icon.
	 */
	public static int GetDrawableIcon(int status, Context context) {
		switch (status) {
		case 1:
			return R.drawable.curtain_switch_open;
		case 2:
			return R.drawable.curtain_switch_close;
		default:
			// Covers 3 and every unknown status, such as 0.
			return R.drawable.curtain_switch_stop;
		}
	}

	/**
	 * Single-channel B curtain (type 4): 1 open, 2 close, 3 stop.
	 */
	public static int GetDrawableIcon_B(int status, Context context) {
		switch (status) {
		case 1:
			return R.drawable.curtain_open_b;
		case 2:
			return R.drawable.curtain_close_b;
		default:
			return R.drawable.curtain_stop_b;
		}
	}

	/**
	 * Single-channel curtain (types 2 and 3) at a position of 0-100 %, rounded to the nearest 10 %.
	 */
	public static int GetDrawableIconBySingleChannel(int percent, Context context) {
		// Adding 5 before the integer division rounds half up: 44 gives 4, 45 gives 5, 100 gives
		// 10.
		int index = (percent + 5) / 10;
		// Positions out of range clamp to the end icons; -20 gives -15 / 10 = -1 with truncating
		// division, then 0.
		if (index < 0)
			index = 0;
		if (index > 10)
			index = 10;
		return SINGLE_CHANNEL_ICONS[index];
	}

	/**
	 * Universal-switch curtain (type 2): 1 open, 2 close.
	 */
	public static int GetDrawableIconByUniversitySwitch(int status, Context context) {
		if (status == 1)
			return R.drawable.curtain_university_switch_open;
		// Every status other than 1, including 3, shows the closed icon.
		return R.drawable.curtain_university_switch_close;
	}
}
