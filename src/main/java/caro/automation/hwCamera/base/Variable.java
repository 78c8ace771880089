/*
 * Shared, unsynchronized camera online-state map, keyed by integer id.
 */
package caro.automation.hwCamera.base;

import java.util.HashMap;

public class Variable {
	// 摄像机的在线状态
	public static HashMap<Integer, Boolean> deviceOnline = new HashMap<Integer, Boolean>();
}
