/*
 * Formats millisecond timestamps and second counts as date and clock strings, using a
 * default-time-zone Calendar and padding fields through to2Num.
 */
package caro.automation.hwCamera.utils;

import java.util.Calendar;

/**
 * 
 * 工具类：时间
 */
public class CalendarUtils {

	public static String toY_M_D(long t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		// Calendar.MONTH is zero-based, hence the + 1: a month field of 2 prints as "03".
		return calendar.get(Calendar.YEAR) + "-" + to2Num(calendar.get(Calendar.MONTH) + 1) + "-" + to2Num(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public static String toH_m_S(long t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);
		return to2Num(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + to2Num(calendar.get(Calendar.MINUTE)) + ":" + to2Num(calendar.get(Calendar.SECOND));
	}

	/**
	 * The output shape depends on size: 45 gives "00:45", 125 gives "02:05" and 3725 gives
	 * "01:02:05"; hours are not capped at 24.
	 */
	public static String toH_m_S_just(int s) {
		if (s < 60)
			return to2Num(0) + ":" + to2Num(s);
		else if (s < 3600)
			return to2Num(s / 60) + ":" + to2Num(s % 60);
		return to2Num(s / 3600) + ":" + to2Num(s % 3600 / 60) + ":" + to2Num(s % 60);
	}

	public static String to2Num(int s) {
		// Only single digits are padded: 7 becomes "07" and 123 stays "123", while -3 becomes
		// "0-3".
		return s > 9 ? s + "" : "0" + s;
	}

	/**
	 * 
	 * 描述(获取Calendar对象的Day)
	 * 
	 * @param t
	 * @return
	 */
	public static int getDay(long t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);

		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 
	 * 描述(获取从0点到当前某一天的分钟数)
	 * 
	 * @param t
	 * @return
	 */
	public static int getMintueOfDay(long t) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(t);

		// For example, 14:30 local time gives 870.
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

}
