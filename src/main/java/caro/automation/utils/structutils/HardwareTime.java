/*
 * Holds one clock reading in unsigned int fields that are filled byte by byte through the setters,
 * and formats it as a date-time string.
 */
package caro.automation.utils.structutils;

/**
 * Clock of a power meter as read by 0xDA00: year (two digits), month 1-12, day, hour, minute,
 * second and weekday, one byte each.
 */
public class HardwareTime {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int min;
	private int sec;
	private int week;

	public void setYear(byte year) {
		// Masking with 0xFF reads the byte as unsigned, so a raw byte of -1 is stored as 255
		// instead of -1; every setter does the same.
		this.year = year & 0xFF;
	}

	public void setMonth(byte month) {
		this.month = month & 0xFF;
	}

	public void setDay(byte day) {
		this.day = day & 0xFF;
	}

	public void setHour(byte hour) {
		this.hour = hour & 0xFF;
	}

	public void setMin(byte min) {
		this.min = min & 0xFF;
	}

	public void setSec(byte sec) {
		this.sec = sec & 0xFF;
	}

	public void setWeek(byte week) {
		this.week = week & 0xFF;
	}

	/** @return 1-12 */
	public int getMonth() {
		return month;
	}

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	@Override
	public String toString() {
		// The two-digit year is printed after a literal 20, and %02d zero-pads each field, so
		// minute 7 prints as 07; the weekday is printed as its raw number.
		return String.format("20%02d-%02d-%02d %02d:%02d:%02d week %d", year, month, day, hour, min, sec, week);
	}
}
