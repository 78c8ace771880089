/*
 * Parses ten schedule entries of three bytes each (level, hour, minute) and answers which level
 * applies at a given time of day. time keeps each entry's minutes in input order, and array is a
 * sorted copy of it. getLevel finds the latest entry at or before the time in array, then maps it
 * back through time to its row in time_Level. setData must run before getLevel.
 */
package caro.automation.utils.structutils;

public class TimeLevel {
	private byte[][] time_Level = new byte[10][3];
	private int[] time;

	private int num = 0;
	private int[] array;

	public TimeLevel() {
		time = new int[10];
		array = new int[10];
	}

	public void setData(byte[] date) {
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 3; j++) {
				// Reads bytes 11 to 40, so the input must be at least 41 bytes long.
				time_Level[i][j] = date[i * 3 + j + 11];
			}
			time[i] = time_Level[i][1] * 60 + time_Level[i][2];// 时间转换为分钟
			array[i] = time_Level[i][1] * 60 + time_Level[i][2];
		}
		// 存进来就按照时间排个序
		sort();

	}

	public byte getData(int i, int j) {
		return time_Level[i][j];
	}

	public int getLevel(int hour, int min) {
		int time2 = hour * 60 + min;
		for (int i = 0; i < 10; i++) {

			// Example: sorted entries at 360 (6:00) and 480 (8:00) and a query of 7:00 (420) stop
			// at i = 1, so the entry at 360 applies. A time earlier than every entry wraps to the
			// latest one. Entries with equal minutes resolve to the first matching row.
			if (time2 < array[i]) {
				// 找到第一个晚于当前时间的时间点
				if (i == 0) {// 早于所有时间点，所以取最后一个
					for (int j = 0; j < 10; j++) {
						if (array[9] == time[j]) {
							return time_Level[j][0];
						}
					}
				} else {// 否则取当前数组的前一项
					for (int j = 0; j < 10; j++) {
						if (array[i - 1] == time[j]) {
							return time_Level[j][0];
						}
					}
				}
			}
		}

		// 晚于所有时间点，取最后一个
		for (int j = 0; j < 10; j++) {
			if (array[9] == time[j]) {
				return time_Level[j][0];
			}
		}
		return 1;// 如果再找不到就取平段
	}

	/**
	 * 把时间重新排成递增的形式
	 */
	public void sort() {
		// Swap sort into ascending order that touches only array, leaving time in input order so
		// that a match in time still gives the time_Level row index.
		for (int i = 0; i < array.length - 1; i++) {
			for (int j = i + 1; j < array.length; j++) {
				if (array[i] > array[j]) {
					int temp;
					temp = array[i];
					array[i] = array[j];
					array[j] = temp;
				}
			}
		}
	}

}
