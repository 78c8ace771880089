/*
 * Tests the mood page of HomeControlActivity. The database holds two house moods, Welcome and Good
 * night in RoomID 0, and one mood of room 1. Welcome's flags enable its lights, Ac1 and Diy
 * groups, each backed by the light, air and command rows that follow. A tap on Welcome must send
 * one UDP request per row to DeviceStandIn and show a toast per group. A long press and drag must
 * then swap the two house moods both on screen and in tbl_Mood, leaving room 1 alone.
 */
package caro.automation.home.fragment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.HomeControlTest;
import caro.automation.publicunit.pblvariables;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoodFragmentTest {

	/** The app's UDP socket outlives the test's application object: close it so the next test's socket is alone on port 6000. */
	@After
	public void closeSocket() {
		HomeControlTest.unlink(null);
	}

	static void touch(ListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at x 20 and the given y, with down and event time both set to
		// now. It is recycled after dispatch because the list does not keep it.
		MotionEvent e = MotionEvent.obtain(now, now, action, 20, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void aTapRunsTheMoodsGroupsAndADragReordersTheHouseMoodsOnly() throws Exception {
		DeviceStandIn device = TestSupport.device();
		pblvariables.currentNetworkMode = 0;
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, Ac2Bool, FloorBool, AudioBool, DiyBool) values (0, 0, 1, 'Welcome', 'mood_welcome', 1, 1, 0, 0, 0, 1)");
		db.execSQL("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool, Ac1Bool, Ac2Bool, FloorBool, AudioBool, DiyBool) values (1, 0, 2, 'Good night', 'mood_good_night', 1, 0, 0, 0, 0, 0)");
		db.execSQL("insert into tbl_Mood (ID, RoomID, MoodID, MoodName, MoodIconName, LightBool) values (0, 1, 1, 'Reading', 'mood_sun', 1)");
		db.execSQL("insert into tbl_MoodLightStatus (RoomID, MoodID, SubnetID, DeviceID, Channel, Brightness, LightID) values (0, 1, 1, 10, 1, 100, 1)");
		db.execSQL("insert into tbl_MoodLightStatus (RoomID, MoodID, SubnetID, DeviceID, Channel, Brightness, LightID) values (0, 1, 1, 10, 2, 50, 2)");
		db.execSQL("insert into tbl_MoodAirStatus (RoomID, MoodID, AirConditionerNO, SubnetID, DeviceID, Channel, status, currentCoolTemperature, currentHeatTemperature, currentAutoTemperature, currentDryTemperature, mode, speed, AirConditionerType)"
				+ " values (0, 1, 0, 1, 20, 1, 1, 24, 20, 22, 23, 0, 2, 0)");
		db.execSQL("insert into tbl_MoodCommand (RoomID, MoodID, CommandID, SubnetID, DeviceID, CommandType, Parameter1, Parameter2, Parameter3, Parameter4) values (0, 1, 1, 1, 11, 1, 1, 3, 0, 0)");
		db.close();
		// the user was in room 1 before opening the house page
		((MyApplication) TestSupport.app()).SetRoomID(1);

		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, HomeControlTest.houseIntent(R.id.iv_home_mood)).setup();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewpager_home);
		MoodFragment mood = (MoodFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		ListView list = (ListView) mood.getView().findViewById(R.id.lv_fragment_mood);
		// The house page lists the house moods even though the app's room is 1.
		assertTrue(TestSupport.texts(c.get().getWindow().getDecorView()).contains("Good night"));

		// a tap on "Welcome": its lights, air conditioner and custom command, one toast per group
		device.requests.clear();
		list.performItemClick(list.getChildAt(0), 0, 0);
		DeviceStandIn.Frame light = device.awaitRequest(0x0031, 3000);
		assertNotNull(light);
		assertEquals(10, light.device);
		// The frame goes to DeviceID 10, and its first two bytes are the Channel and Brightness of
		// the first tbl_MoodLightStatus row; the second frame carries 2 and 50 from the other row.
		assertArrayEquals(new byte[]{1, 100, 0, 0}, light.content);
		assertArrayEquals(new byte[]{2, 50, 0, 0}, device.awaitRequest(0x0031, 3000).content);
		assertTrue(TestSupport.waitFor(2000, () -> "Welcome Lights has been executed".equals(ShadowToast.getTextOfLatestToast())));
		DeviceStandIn.Frame ac = device.awaitRequest(0xE0EE, 3000);
		assertEquals(20, ac.device);
		// The air conditioner frame goes to DeviceID 20 of the tbl_MoodAirStatus row, and its
		// bytes come from that row's values.
		assertArrayEquals(new byte[]{1, 24, 2, 1, 20, 22, 23, 0}, ac.content);
		DeviceStandIn.Frame scene = device.awaitRequest(0x0002, 3000);
		assertEquals(11, scene.device);
		// Parameter1 and Parameter2 of the tbl_MoodCommand row, 1 and 3, sent to DeviceID 11.
		assertArrayEquals(new byte[]{1, 3}, scene.content);
		assertTrue(TestSupport.waitFor(3000, () -> "Welcome Diy Commands has been executed".equals(ShadowToast.getTextOfLatestToast())));

		// hold "Welcome" and drag it below "Good night"
		int rowHeight = list.getChildAt(0).getHeight();
		// Presses the middle of row 0, idles 1000 ms so the hold becomes a drag, then moves to and
		// releases at the middle of row 1.
		touch(list, MotionEvent.ACTION_DOWN, rowHeight / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		touch(list, MotionEvent.ACTION_MOVE, rowHeight * 1.5f);
		touch(list, MotionEvent.ACTION_UP, rowHeight * 1.5f);
		// Lays the list out again so getChildAt(0) shows the new order.
		TestSupport.texts(c.get().getWindow().getDecorView());
		assertEquals("Good night", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		db = TestSupport.db();
		// Ordered by RoomID, then ID: the drag must have swapped the IDs of the two house moods
		// and left room 1's Reading as it was.
		Cursor rows = db.rawQuery("select RoomID, MoodName from tbl_Mood order by RoomID, ID", null);
		String order = "";
		while (rows.moveToNext()) {
			order += rows.getInt(0) + ":" + rows.getString(1) + ",";
		}
		rows.close();
		db.close();
		assertEquals("0:Good night,0:Welcome,1:Reading,", order);
		c.destroy();
	}
}
