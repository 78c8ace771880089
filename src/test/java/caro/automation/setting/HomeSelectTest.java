/*
 * Robolectric tests of the home chooser. Homes are folders under the app's external files
 * directory, and they are listed in an XML file that domParseXML reads into the static
 * ModifyInfo.mdbList. homesOnDisk prepares both before the activity is built. The tests tap,
 * double tap, swipe and drag with synthetic events, then check the prefs, the stopped and started
 * receive service, the folders and the order in the XML after submit.
 */
package caro.automation.setting;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.database.myDB;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.MoreDBSetA9Util;
import caro.automation.view.HomeSelectItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home chooser: add, select, rename (double tap), delete (swipe menu) and reorder (drag), then submit. */
@RunWith(RobolectricTestRunner.class)
public class HomeSelectTest {

	private static File homes() {
		// The root folder that holds one folder per home, such as studio/studio.db3.
		return new File(TestSupport.app().getExternalFilesDir(null), "TIS-Smarthome");
	}

	/** The homes on disk and in database.xml: "home" (current) and the given others. */
	private static void homesOnDisk(String... others) {
		for (String name : others) {
			// Creates each extra home's database file and closes the handle straight away.
			myDB.CreateDatabase(name).close();
		}
		// The current home's XML is parsed first and the others are appended after it.
		// createXmlFile then writes the whole list, giving for example [home, office, garage].
		MoreDBSetA9Util.domParseXML("home");
		for (String name : others) {
			HomeSelectInfo h = new HomeSelectInfo();
			h.setDb_name(name);
			h.setDb_networkType("0");
			h.setMac(" ");
			ModifyInfo.mdbList.add(h);
		}
		MoreDBSetA9Util.createXmlFile();
		TestSupport.prefs().edit().putString("networkOneway", "").commit();
	}

	private static List<String> names(ListView list) {
		TestSupport.texts(list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a homeslect_item view, such as the footer, are skipped. The home name
			// is read through GetTextSubnetId.
			View v = list.getChildAt(i).findViewById(R.id.homeslect_item);
			if (v != null) {
				out.add(((HomeSelectItemView) v).GetTextSubnetId());
			}
		}
		return out;
	}

	private static void touch(ListView list, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now, so each call delivers one standalone event.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Swipes the row to the left, which shows its Delete button. */
	private static void swipeLeft(ListView list, int position) {
		// Presses at the middle of the row and moves from x 400 to 200 in two steps, a 200 px drag
		// to the left.
		float y = rowY(list, position);
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 200, y);
	}

	private static float rowY(ListView list, int position) {
		// Children exist only for laid-out rows, so the child index is the position minus the
		// first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	@Test
	public void aNewHomeIsSelectedAndCreatedWithItsTablesAndRooms() throws Exception {
		homesOnDisk();
		HomeSelectActivity a = Robolectric.buildActivity(HomeSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals(1, names(list).size());
		assertEquals("home", names(list).get(0));

		a.findViewById(R.id.btn_add_db_footer).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_home_name)).setText("villa");
		d.findViewById(R.id.bt_add).performClick();
		assertEquals("villa", names(list).get(1));

		// a single tap selects it once no second tap follows within 300 ms
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A single tap takes effect only once the 300 ms double-tap window has passed, so this
		// waits up to 1500 ms for the flag.
		TestSupport.waitFor(1500, () -> "1".equals(ModifyInfo.mdbList.get(1).getDb_isck()));
		assertEquals("0", ModifyInfo.mdbList.get(0).getDb_isck());

		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("villa", TestSupport.prefs().getString("name", null));
		// A newly added home is saved with networkType "3".
		assertEquals("3", TestSupport.prefs().getString("networkType", null));
		assertEquals(UdpReceiveService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		SQLiteDatabase db = TestSupport.db();
		// The new home's database must contain all five named tables, and tbl_Room must hold five
		// rooms, the first being Living Room with icon room_1.
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name in ('tbl_Network', 'tbl_Light', 'tbl_Mood', 'tbl_Tv', 'tbl_Weather')", null);
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
		c = db.rawQuery("select RoomID, RoomName, IconName from tbl_Room order by RoomID", null);
		assertEquals(5, c.getCount());
		c.moveToFirst();
		assertEquals("Living Room", c.getString(1));
		assertEquals("room_1", c.getString(2));
		c.close();
		db.close();
		// The XML is parsed again to confirm that villa was written to it and marked as checked.
		MoreDBSetA9Util.domParseXML("villa");
		assertEquals(2, ModifyInfo.mdbList.size());
		assertEquals("villa", ModifyInfo.mdbList.get(1).getDb_name());
		assertEquals("1", ModifyInfo.mdbList.get(1).getDb_isck());
		// The service is started again after the stop, later on, so this is polled.
		assertTrue(TestSupport.waitFor(2000, () -> shadowOf(a).getNextStartedService() != null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void renameDeleteAndReorderReachTheFoldersAndTheList() throws Exception {
		homesOnDisk("office", "garage");
		HomeSelectActivity a = Robolectric.buildActivity(HomeSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals("[home, office, garage]", names(list).toString());

		// double tap renames
		list.performItemClick(list.getChildAt(1), 1, 1);
		// A second tap inside the 300 ms window is a double tap, and it opens the rename dialog
		// instead of selecting.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_change_home_name)).setText("studio");
		d.findViewById(R.id.bt_change).performClick();
		assertEquals("[home, studio, garage]", names(list).toString());

		// swipe the last row to the left and tap its Delete button
		swipeLeft(list, 2);
		// After the swipe, the row's Delete label is found by its text, and its parent must now be
		// visible.
		TextView delete = findText(list.getChildAt(2), "Delete");
		assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
		delete.performClick();
		assertEquals("[home, studio]", names(list).toString());

		// long press "studio" and drag it onto the first row
		float y = rowY(list, 1);
		touch(list, MotionEvent.ACTION_DOWN, 100, y);
		// Holds the press for 1000 ms so the long press fires before the move starts the drag.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(list, MotionEvent.ACTION_MOVE, 100, rowY(list, 0));
		touch(list, MotionEvent.ACTION_UP, 100, rowY(list, 0));
		assertEquals("[studio, home]", names(list).toString());

		a.findViewById(R.id.btn_submit).performClick();
		// On submit the rename, the delete and the reorder reach the disk. office is now studio
		// with its database file, and garage is gone.
		assertTrue(new File(homes(), "studio/studio.db3").isFile());
		assertFalse(new File(homes(), "office").exists());
		assertFalse(new File(homes(), "garage").exists());
		// The current home is still home, since only a double tap was used here, never a
		// single-tap selection.
		assertEquals("home", TestSupport.prefs().getString("name", null));
		MoreDBSetA9Util.domParseXML("home");
		assertEquals(2, ModifyInfo.mdbList.size());
		// The dragged order is written to the XML: studio first, then home.
		assertEquals("studio", ModifyInfo.mdbList.get(0).getDb_name());
		assertEquals("home", ModifyInfo.mdbList.get(1).getDb_name());
	}

	@Test
	public void aHomeDeletedAndAddedAgainUnderItsNameKeepsTheNewFolder() throws Exception {
		homesOnDisk("office");
		HomeSelectActivity a = Robolectric.buildActivity(HomeSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		assertEquals("[home, office]", names(list).toString());

		swipeLeft(list, 1);
		findText(list.getChildAt(1), "Delete").performClick();
		assertEquals("[home]", names(list).toString());

		a.findViewById(R.id.btn_add_db_footer).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_home_name)).setText("office");
		d.findViewById(R.id.bt_add).performClick();
		assertEquals("[home, office]", names(list).toString());

		a.findViewById(R.id.btn_submit).performClick();
		// A folder made for a re-added home must survive the earlier delete of the same name.
		assertTrue(new File(homes(), "office/office.db3").isFile());
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly. Returns null when none does.
	 */
	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
