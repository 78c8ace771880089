/*
 * Stores a summer span as start and end month bytes, and isSummer tests whether a month falls
 * inside it, wrapping across the year end when start is after end.
 */
package caro.automation.utils.structutils;

public class SummerData {
	private byte start;// 开始月份
	private byte end;// 结束月份

	public byte getStart() {
		return start;
	}

	public void setStart(byte start) {
		this.start = start;
	}

	public byte getEnd() {
		return end;
	}

	public void setEnd(byte end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "SummerData{" + "start=" + start + ", end=" + end + '}';
	}

	/**
	 * When start is after end the span wraps, so start 11 and end 2 accept 11, 12, 1 and 2; equal
	 * bounds accept only that one month.
	 */
	public boolean isSummer(int month) {
		if (start < end) {// [1,4]
			if (month >= start && month <= end) {
				return true;
			} else {
				return false;
			}
		} else if (start > end) {// [4,1]; [4,3]
			if (month <= end || month >= start) {
				return true;
			} else {
				return false;
			}
		} else if (start == end) {// 1,1
			if (month == start) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * The month is shifted back by mSummerMonth before the same test; a result of 0 or less has 12
	 * added, so newMonth 2 with offset 3 gives -1 and then 11.
	 */
	public boolean isSummer(int newMonth, int mSummerMonth) {
		int month = newMonth - mSummerMonth;
		if(month <= 0){
			month = 12 + month;
			month = month % 13;
		}
		if (start < end) {// [1,4]
			if (month >= start && month <= end) {
				return true;
			} else {
				return false;
			}
		} else if (start > end) {// [4,1]; [4,3]
			if (month <= end || month >= start) {
				return true;
			} else {
				return false;
			}
		} else if (start == end) {// 1,1
			if (month == start) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
