/*
 * Turns column arrays into the list of row maps that Android's SimpleAdapter expects.
 */
package caro.automation.utils;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleAdapterUtil {

	/**
	 * Builds a SimpleAdapter where each array in datas is one column, keyed "Item0", "Item1", ...
	 */
	public static SimpleAdapter create(Context context, List<Object[]> datas, int itemRis, int[] titles) {

		List<Map<String, Object>> dataItems = new ArrayList<Map<String, Object>>();
		// The row count comes from the first array, so datas must be non-empty and every array
		// must be at least that long.
		Object[] data = datas.get(0);
		int columnCount = data.length;
		int titleCount = datas.size();
		
		String[] items = new String[titleCount];
		for (int column = 0; column < titleCount; column++) {
			items[column] = "Item"+String.valueOf(column);
		}
		
		// Example: datas [[a,b],[x,y]] gives rows {Item0=a, Item1=x} and {Item0=b, Item1=y}.
		for (int row = 0; row < columnCount; row++) {
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			for (int column = 0; column < titleCount; column++) {
				Object[] objs = datas.get(column);
				map.put(items[column], objs[row]);
			}
			
			dataItems.add(map);
		}
		
		// titles supplies one view id per column key, in the same order as items.
		return new SimpleAdapter(context, dataItems, itemRis, items, titles);
	}	
}
