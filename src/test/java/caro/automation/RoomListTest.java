/*
 * Robolectric tests of HomepageListActivity, the list in the main page's room tab. They cover
 * opening a room, reordering by a long-press drag, and deleting by a swipe after the admin login.
 * open builds HomepageActivity, takes the current tab's content Intent and builds the list
 * activity from it. roomNames reads the room order from tbl_Room to compare with the rows shown.
 * drag sends touch events straight to the ListView and runs the main looper so the callbacks it
 * posts take effect.
 */
package caro.automation;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import caro.automation.room.RoomControlActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

	/** The room list as the main page shows it: the content of its "room" tab. */
	private HomepageListActivity open() {
		TestSupport.prefs().edit().putBoolean("isTisUser?", true).commit();
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		TabHost tabs = (TabHost) home.findViewById(R.id.my_tabhost);
		Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		HomepageListActivity rooms = Robolectric.buildActivity(HomepageListActivity.class, tab).setup().get();
		// The call is made for its effect of measuring and laying out the window at 480x800.
		// Without it the ListView has no child rows, and getChildAt returns null.
		TestSupport.texts(rooms.getWindow().getDecorView());
		return rooms;
	}

	private static List<String> roomNames() {
		SQLiteDatabase db = TestSupport.db();
		// RoomID 0 is left out. Ordering by ID gives the order a drag rewrites, as the second test
		// checks.
		Cursor c = db.rawQuery("select RoomName from tbl_Room where RoomID != 0 order by ID", null);
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		db.close();
		return names;
	}

	/** A finger on row `row`, moved to (dx, y of row `toRow`), after holding it `holdMs`. */
	private static void drag(ListView list, int row, int toRow, float dx, long holdMs) {
		View from = list.getChildAt(row), to = list.getChildAt(toRow);
		// Both points are row centres. The finger ends at the centre of toRow, shifted dx to the
		// side.
		float x = from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f, y2 = to.getTop() + to.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding runs holdMs of looper time, so a long-press callback can fire when holdMs passes
		// the timeout. With holdMs 0 it never does.
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		// The move comes in two steps, halfway and then the target, 10 ms apart. The up follows,
		// and the final idle runs what the up posted.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 10, MotionEvent.ACTION_MOVE, x + dx / 2, (y + y2) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 20, MotionEvent.ACTION_MOVE, x + dx, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 30, MotionEvent.ACTION_UP, x + dx, y2, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listsTheRoomsAndOpensOne() {
		HomepageListActivity rooms = open();
		ListView list = rooms.getListView();
		assertEquals(Arrays.asList("Living Room", "Kitchen", "Master Room", "Kids Room", "Bath Room"), TestSupport.texts(list));
		// Row 1 shows the room_2 icon.
		assertEquals(R.drawable.room_2, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent room = TestSupport.started(rooms);
		assertEquals(RoomControlActivity.class.getName(), room.getComponent().getClassName());
		// Row 1 is Kitchen, RoomID 2.
		assertEquals(2, room.getExtras().getInt("RoomID"));
		assertEquals("Kitchen", room.getStringExtra("RoomName"));
	}

	@Test
	public void aLongPressDragReordersTheRooms() {
		HomepageListActivity rooms = open();
		// Living Room, at row 0, is held 100 ms past the long-press timeout and dropped on row 2.
		// It ends up third, and the others move up.
		drag(rooms.getListView(), 0, 2, 0, ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals(Arrays.asList("Kitchen", "Master Room", "Living Room", "Kids Room", "Bath Room"), roomNames());
		// The displayed list is redrawn to the same order as the table.
		assertEquals(roomNames(), TestSupport.texts(rooms.getListView()));
	}

	@Test
	public void aSwipeDeletesTheRoomAfterTheAdminCheck() {
		SQLiteDatabase db = TestSupport.db();
		// A light in room 2 lets the test check that deleting the room also removes its lights.
		db.execSQL("insert into tbl_Light (RoomID, LightID, SubnetID, DeviceID, Channel, LightRemark) values (2, 1, 1, 10, 1, 'Lamp')");
		db.close();
		HomepageListActivity rooms = open();
		ListView list = rooms.getListView();
		// Row 1 (Kitchen) is swiped sideways by 60% of the list width with no hold, so it is not a
		// long press.
		drag(list, 1, 1, list.getWidth() * 0.6f, 0);
		Dialog login = ShadowDialog.getLatestDialog();
		((android.widget.EditText) login.findViewById(R.id.et_setup_username)).setText("user");
		((android.widget.EditText) login.findViewById(R.id.et_setup_pwd)).setText("tis777");
		login.findViewById(R.id.ok).performClick();
		// A successful login is followed by a second dialog, whose ok button confirms the delete.
		Dialog notice = ShadowDialog.getLatestDialog();
		notice.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("Living Room", "Master Room", "Kids Room", "Bath Room"), roomNames());
		db = TestSupport.db();
		Cursor c = db.rawQuery("select * from tbl_Light where RoomID = 2", null);
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}
}
