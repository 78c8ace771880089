package caro.automation.hwCamera.base;

import caro.automation.hwCamera.beans.Fileinfo;

import java.util.Comparator;

/**
 * Sorts newest first: a larger time comes before a smaller one.
 */
public class TimeComparator implements Comparator<Fileinfo> {

	/**
	 * 
	 * 已经重写
	 * 
	 * @param arg0
	 * @param arg1
	 * @return 重写规则
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Fileinfo arg0, Fileinfo arg1) {
		// Compares explicitly rather than subtracting, so large long values cannot overflow.
		if (arg0.time < arg1.time)
			return 1;
		else if (arg0.time == arg1.time)
			return 0;
		else {
			return -1;
		}
	}
}
