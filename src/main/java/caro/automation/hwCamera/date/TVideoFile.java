/*
 * Pairs a start and end Calendar describing one video time span.
 */
package caro.automation.hwCamera.date;

import java.util.Calendar;

public class TVideoFile {
	public Calendar startTime, endTime;

}
