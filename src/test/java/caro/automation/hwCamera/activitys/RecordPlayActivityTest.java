/*
 * Drives the recording playback screen against the simulated camera world and checks which minute
 * plays at each step. The test seeds recordings on today and on the 20th of last month, then
 * starts the activity with the camera's extras. It checks the first playback, a drag on the time
 * ruler, the calendar opened and dismissed, and a day picked in the previous month. What plays is
 * read back through the play view's record time, formatted to the minute. The test ends by pausing
 * the activity and waiting for the camera's open stream count to fall to zero.
 */
package caro.automation.hwCamera.activitys;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.widget.HWDevPlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayActivityTest {
	/**
	 * DAY builds the day strings given to addRecord and compared with the date label. MINUTE is
	 * what playing() formats to, so every expected value is a day string plus " HH:mm".
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** A drag on the ruler (laid out 480 px wide, 8 px a minute) by the given number of minutes. */
	private static void drag(View ruler, int minutes) {
		// All three events share t as their down time, and the move and up come 50 and 100 ms
		// later at the same x. The ruler therefore sees one drag of minutes * 8 px, leftward for
		// positive minutes; 545 minutes moves the finger from x 400 to x -3960.
		long t = SystemClock.uptimeMillis();
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 - minutes * 8, 10, 0));
		ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400 - minutes * 8, 10, 0));
	}

	/** The minute the picture being played was recorded at. */
	private static String playing(HWDevPlayView view) {
		return MINUTE.format(new Date(view.getRecordTime()));
	}

	/**
	 * Collects v and every descendant depth-first, parents before children, into out and returns
	 * the same list so a for-each can walk it directly.
	 */
	private static List<View> all(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void playbackSearchesTheDayDrawsThePartsPlaysAPickedMinuteAndAnotherMonth() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		String today = DAY.format(new Date());
		// Today holds a plain part at minutes 60 to 119 and an alarm part at 600 to 609. The start
		// of the first part is expected as 01:00, and the second part is where the 545-minute drag
		// lands.
		cam.addRecord(today, 60, 119, false);
		cam.addRecord(today, 600, 609, true);
		Calendar lastMonth = Calendar.getInstance();
		// Setting the day to 20 before going back a month keeps the date valid in every month, so
		// add never rolls it into another month.
		lastMonth.set(Calendar.DAY_OF_MONTH, 20);
		lastMonth.add(Calendar.MONTH, -1);
		String lastMonthDay = DAY.format(lastMonth.getTime());
		cam.addRecord(lastMonthDay, 120, 149, false);

		Intent intent = new Intent(TestSupport.app(), RecordPlayActivity.class);
		intent.putExtra("strSN", cam.sn);
		intent.putExtra("devId", cam.devIndex);
		intent.putExtra("strCameraName", "Front door");
		intent.putExtra("isOnline", "yes");
		ActivityController<RecordPlayActivity> c = Robolectric.buildActivity(RecordPlayActivity.class, intent).setup();
		RecordPlayActivity a = c.get();
		TestSupport.texts(a.getWindow().getDecorView());
		HWDevPlayView view = (HWDevPlayView) a.findViewById(R.id.playview_record);
		Cameras.surface(view);

		// today's first recorded part plays from its start
		assertTrue(Cameras.waitFor(4000, () -> view.isPlaying() && view.getRecordTime() > 0));
		assertEquals(today + " 01:00", playing(view));
		// The date label holds the day followed by one space, and exact equality fails on any
		// other text.
		assertEquals(today + " ", ((TextView) a.findViewById(R.id.tv_date)).getText().toString());

		// a drag to 10:05 plays the alarm recording there
		View ruler = a.findViewById(R.id.time_ruler);
		// From the 01:00 start, 60 + 545 = 605 minutes, which is 10:05 and inside the 600 to 609
		// alarm part.
		drag(ruler, 545);
		assertTrue(Cameras.waitFor(3000, () -> playing(view).equals(today + " 10:05")));

		// the calendar opened and closed again leaves the ruler on today
		TextView date = (TextView) a.findViewById(R.id.tv_date);
		date.performClick();
		Cameras.pass(300);
		DialogFragment calendar = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
		calendar.dismiss();
		Cameras.pass(300);
		// Dragging -530 minutes moves the finger 4240 px right, so 605 - 530 = 75 minutes, which
		// is 01:15. The time still being on today shows that dismissing the calendar left the
		// ruler's day unchanged.
		drag(ruler, -530);
		assertTrue(Cameras.waitFor(3000, () -> playing(view).equals(today + " 01:15")));

		// last month: the search of its first day reports the 20th, which is picked, drawn and played
		date.performClick();
		Cameras.pass(300);
		calendar = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
		// Clicks every Button labelled "<", the calendar's previous-month arrow, rather than
		// stopping at the first match.
		for (View v : all(calendar.getView(), new ArrayList<View>())) {
			if (v instanceof Button && "<".equals(((Button) v).getText().toString())) {
				v.performClick();
			}
		}
		Cameras.pass(500);
		for (View v : all(calendar.getView(), new ArrayList<View>())) {
			// Day cells are found by their Date tag; formatting each tag with DAY picks out the
			// cell for the 20th of last month.
			if (v.getTag() instanceof Date && DAY.format((Date) v.getTag()).equals(lastMonthDay)) {
				v.performClick();
			}
		}
		assertTrue(Cameras.waitFor(4000, () -> playing(view).equals(lastMonthDay + " 02:00")));
		assertEquals(lastMonthDay + " ", date.getText().toString());

		// Pausing must close playback, so the camera's open stream count is polled until it is
		// zero.
		c.pause();
		assertTrue(Cameras.waitFor(2000, () -> cam.streams() == 0));
	}
}
