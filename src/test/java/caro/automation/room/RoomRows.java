/*
 * Shared helpers for the room tests. clear() and sql() write the home's database through a
 * connection opened and closed per call, and rows() reads it back as "|"-joined strings. room()
 * and tab() build the room screen and one of its tab Activities with Robolectric. drag(), pull()
 * and slide() send hand-built MotionEvent sequences to a view, then idle the main looper so the
 * gesture's posted work has run when they return.
 */
package caro.automation.room;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.tiscontrol.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import caro.automation.TestSupport;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the room screens: rows in the home's database, the room screen's tabs, user gestures. */
final class RoomRows {

	/**
	 * These are the tables clear() empties; a table left out here keeps rows that an earlier test
	 * wrote.
	 */
	private static final String[] TABLES = { "tbl_Light", "tbl_Curtain", "tbl_Mood", "tbl_MoodLightStatus",
			"tbl_MoodAirStatus", "tbl_MoodAudioStatus", "tbl_MoodCommand", "fan_of_room", "tbl_Audio",
			"tbl_Airconditioner", "tbl_tv", "tbl_Security", "tbl_Sensor", "tbl_PowerMeter", "tbl_RemoteControl",
			"tbl_Version" };

	private RoomRows() {
	}

	/** Empties the device tables of every room. */
	static void clear() {
		SQLiteDatabase db = TestSupport.db();
		for (String t : TABLES) {
			// Each delete has its own try, so a missing table skips only itself and the rest are
			// still emptied.
			try {
				db.execSQL("delete from " + t);
			} catch (Exception e) {
				// a table the home has not made yet
			}
		}
		db.close();
	}

	static void sql(String sql, Object... args) {
		SQLiteDatabase db = TestSupport.db();
		db.execSQL(sql, args);
		db.close();
	}

	/** The rows of a query, each as its columns joined with "|". */
	static List<String> rows(String sql, String... args) {
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// A null column comes back from getString as null, which StringBuilder appends as
				// "null". A row (2, Night, 0) becomes "2|Night|0".
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			out.add(sb.toString());
		}
		c.close();
		db.close();
		return out;
	}

	/** The room screen as the room list opens it. */
	static ActivityController<RoomControlActivity> room(int roomId, String roomName, String currentTab) {
		Intent intent = new Intent(TestSupport.app(), RoomControlActivity.class);
		intent.putExtra("RoomID", roomId);
		intent.putExtra("RoomName", roomName);
		intent.putExtra("currentTab", currentTab);
		// setup() runs the whole start-up through visible, so the screen is resumed and laid out
		// when returned.
		return Robolectric.buildActivity(RoomControlActivity.class, intent).setup();
	}

	/** The Intent the room screen's TabHost starts for a tab. */
	static Intent tabIntent(Activity room, String tag) {
		TabHost tabs = (TabHost) room.findViewById(R.id.my_tabhost);
		// The Intent is read through two shadows: the TabHost's shadow finds the spec by tag, and
		// the spec's shadow gives its content Intent.
		return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
	}

	/**
	 * Starts a tab's Activity the way the TabHost does. The curtain tab sets a StrictMode VM policy that ends the
	 * process on a leak; Robolectric tracks every closable with CloseGuard (a phone does not under that policy), so
	 * the policy is put back to lax once the tab is created, or the next finalized leak would end the test JVM.
	 */
	static <T extends Activity> ActivityController<T> tab(Activity room, String tag, Class<T> cls) {
		// Pending finalizers run first, while the lax policy still holds, so objects leaked by
		// earlier screens are reported before the tab's create can set the strict policy.
		System.gc();
		System.runFinalization();
		ActivityController<T> tab = Robolectric.buildActivity(cls, tabIntent(room, tag)).create();
		// Only create() runs under the tab's own VM policy; start() and the later steps run under
		// the lax one.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		return tab.start().postCreate(null).resume().visible();
	}

	/** Long-presses row from of a drag-sort list on its handle (or anywhere on the row) and drops it on row to. */
	static void drag(ListView list, int handleId, int from, int to) {
		TestSupport.texts(list.getRootView());
		View row = list.getChildAt(from - list.getFirstVisiblePosition());
		// A handleId of 0 uses the whole row as the handle.
		View handle = handleId == 0 ? row : row.findViewById(handleId);
		int[] l = new int[2], h = new int[2];
		list.getLocationOnScreen(l);
		handle.getLocationOnScreen(h);
		// This gives the handle's centre in the list's own coordinates: its screen position minus
		// the list's, plus half its size. A 40-pixel-tall handle at screen y 300, in a list at y
		// 100, gives y 220.
		float x = h[0] - l[0] + handle.getWidth() / 2f;
		float y = h[1] - l[1] + handle.getHeight() / 2f;
		View target = list.getChildAt(to - list.getFirstVisiblePosition());
		// getTop is already relative to the list, so the target row's centre needs no screen
		// offset.
		float y2 = target.getTop() + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The 800 ms pause after the press lets the long press fire, so the list is dragging
		// before the finger moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// The finger moves halfway, then onto the target row's centre, and lifts there, with event
		// times after the pause.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, (y + y2) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a pull-to-refresh view down with a finger and lets go. */
	static void pull(View refreshView) {
		TestSupport.texts(refreshView.getRootView());
		// The pull starts 20 px below the view's top and moves 150 px, then 300 px, down before
		// lifting.
		float x = refreshView.getWidth() / 2f, y = 20;
		long t = SystemClock.uptimeMillis();
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 150, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 300, 0));
		refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Slides a SeekBar's thumb with a finger to the given fraction of its width. */
	static void slide(SeekBar bar, float fraction) {
		TestSupport.texts(bar.getRootView());
		float y = bar.getHeight() / 2f;
		// x is the given fraction of the track between the paddings. A width of 200 with paddings
		// of 10 and a fraction of 0.5 gives 10 + 180 × 0.5 = 100.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
