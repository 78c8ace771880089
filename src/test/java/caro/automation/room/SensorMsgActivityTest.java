/*
 * Checks SensorMsgActivity, which lists logged sensor alarms from tbl_SensorMsgLog. Rows read back
 * newest first, each as room name, remark and formatted time. In edit mode, entries can be ticked
 * one by one or all selected, then deleted after a confirmation dialog. After each delete the test
 * compares both the table count and the list text, so both the stored log and the shown list must
 * change.
 */
package caro.automation.room;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import caro.automation.TestSupport;
import com.tiscontrol.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SensorMsgActivityTest {
	private ActivityController<SensorMsgActivity> screen;

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
	}

	private static String rows(SensorMsgActivity a) {
		// The rows live in the ListView inside the PullToRefreshListView; joining with " | " makes
		// each entry read room | remark | time.
		return String.join(" | ", TestSupport.texts(((PullToRefreshListView) a.findViewById(R.id.lv_sensor_message)).getRefreshableView()));
	}

	/**
	 * Opens and closes its own connection on each call, so it can run between UI steps without
	 * keeping the database open.
	 */
	private static int count() {
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select count(*) from tbl_SensorMsgLog", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void listsTheLogNewestFirstAndDeletesTheCheckedEntries() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_SensorMsgLog");
		// as UdpReceiveService.saveToDB writes an alarm: room, remark, epoch millis
		db.execSQL("insert into tbl_SensorMsgLog (RoomID, SensorRemark, time) values (1, 'Door', 1700000000000)");
		db.execSQL("insert into tbl_SensorMsgLog (RoomID, SensorRemark, time) values (2, 'Hall', 1700000600000)");
		// The times are inserted out of order (Door oldest, Hall newest, Window in between), so
		// the expected order proves sorting by time rather than by insertion or room.
		db.execSQL("insert into tbl_SensorMsgLog (RoomID, SensorRemark, time) values (1, 'Window', 1700000300000)");
		// Room names are read from tbl_Room, so the expected text uses whatever names that table
		// holds for rooms 1 and 2.
		Cursor c = db.rawQuery("select RoomName from tbl_Room where RoomID in (1, 2) order by RoomID", null);
		c.moveToFirst();
		String room1 = c.getString(0);
		c.moveToNext();
		String room2 = c.getString(0);
		c.close();
		db.close();
		// Formats in the JVM's default time zone, so the expected strings don't depend on a fixed
		// zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		screen = Robolectric.buildActivity(SensorMsgActivity.class, new Intent(TestSupport.app(), SensorMsgActivity.class)).setup();
		SensorMsgActivity a = screen.get();
		assertEquals(room2 + " | Hall | " + f.format(new Date(1700000600000L)) + " | " + room1 + " | Window | "
				+ f.format(new Date(1700000300000L)) + " | " + room1 + " | Door | " + f.format(new Date(1700000000000L)), rows(a));

		// edit, tick the newest entry, delete it
		a.findViewById(R.id.tv_sensor_msg_edit).performClick();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_sensor_message)).getRefreshableView();
		TestSupport.texts(list);
		// Skipping the header views makes this the first data row, the newest entry, Hall.
		View row = list.getChildAt(list.getHeaderViewsCount());
		row.findViewById(R.id.cb_sensor_msg).performClick();
		a.findViewById(R.id.tv_sensor_message_delete).performClick();
		AlertDialog dialog = getLatestAlertDialog();
		// The confirmation text counts the ticked entries.
		assertEquals("1 message will be deleted.", TestSupport.texts(dialog.getWindow().getDecorView()).get(0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the positive button queued on the main looper before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals(2, count());
		// With Hall gone, Window is now the newest entry and comes first.
		assertTrue(rows(a).startsWith(room1 + " | Window | "));

		// select all and delete the rest
		a.findViewById(R.id.tv_sensor_msg_edit).performClick();
		a.findViewById(R.id.tv_sensor_message_select).performClick();
		a.findViewById(R.id.tv_sensor_message_delete).performClick();
		getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, count());
		// An empty list yields no texts, so the joined string is empty.
		assertEquals("", rows(a));
	}
}
