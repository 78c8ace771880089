/*
 * Orders HomeSelectInfo objects by db id compared as text, so 10 sorts before 9.
 */
package caro.automation.utils;

import caro.automation.entity.HomeSelectInfo;

import java.util.Comparator;

public class ComparatorDb implements Comparator{

	@Override
	public int compare(Object arg0, Object arg1) {
		HomeSelectInfo guide1 = (HomeSelectInfo)arg0;
		HomeSelectInfo guide2 = (HomeSelectInfo)arg1;
		return (guide1.getDb_id()+"").compareTo(guide2.getDb_id()+"");
	}
}
