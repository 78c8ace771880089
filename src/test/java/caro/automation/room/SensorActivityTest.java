/*
 * Drives SensorActivity for room 1 with two sensors in tbl_Sensor: a door contact on device 60
 * input 2 and a motion sensor on device 61 channel 1, whose live states are set on the
 * DeviceStandIn before each test. Over the receive link the screen polls each sensor, shows one
 * row per sensor, and stores an alarm in preferences. Pull-to-refresh starts another poll.
 * pblvariables.isCanMobileNetwork decides whether polling happens on mobile data, and dragging a
 * row's handle rewrites the stored sensor order.
 */
package caro.automation.room;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import com.tiscontrol.R;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SensorActivityTest {
	private static final int ROOM = 1;
	private DeviceStandIn device;
	private ServiceController<UdpReceiveService> link;
	private ActivityController<SensorActivity> screen;

	@Before
	public void setUp() throws Exception {
		device = TestSupport.device();
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_Sensor");
		String insert = "insert into tbl_Sensor (ID, RoomID, SensorID, SubnetID, DeviceID, Channel, Condition, SensorRemark, SensorType)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// a door contact on input 2 of a dry-contact module, normal when open (0); a motion sensor, normal when still
		db.execSQL(insert, new Object[]{1, ROOM, 1, 1, 60, 2, 0, "Door", 2});
		// The two sensors are polled with different requests: 0x012C with empty content to device
		// 60, and 0xDB00 with content {0} to device 61, as the first test checks.
		db.execSQL(insert, new Object[]{2, ROOM, 2, 1, 61, 1, 0, "Hall", 1});
		db.close();
		device.device(1, 60).channels.clear();
		// Input 2 reads 1 while its Condition is 0, so the door is off its normal state and shows
		// Alarm; the motion channel reads 0, matching its Condition, so Hall shows Normal.
		device.device(1, 60).channels.put(2, 1);
		device.device(1, 61).channels.clear();
		device.device(1, 61).channels.put(1, 0);
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (link != null) {
			link.destroy();
		}
		DeviceJobs.closeSocket();
	}

	private SensorActivity open() {
		// as SecurityActivity, SecurityFragment and SecurityCameraFragment start it
		Intent i = new Intent(TestSupport.app(), SensorActivity.class);
		i.putExtra("room_id", ROOM);
		screen = Robolectric.buildActivity(SensorActivity.class, i).setup();
		return screen.get();
	}

	private static String rows(SensorActivity a) {
		// Each row contributes three texts, "=", the remark and the state, joined by spaces.
		return String.join(" ", TestSupport.texts(a.findViewById(R.id.lv_sensor_device)));
	}

	@Test
	public void pollsEachSensorAndKeepsAnAlarm() throws Exception {
		link = DeviceJobs.link();
		SensorActivity a = open();
		// The text matches only after both devices have answered, hence the long wait.
		assertTrue(DeviceJobs.waitFor(8000, () -> rows(a).equals("= Door Alarm = Hall Normal")));
		assertEquals(0, DeviceJobs.sent(device, 0x012C).get(0).content.length);
		assertEquals(60, DeviceJobs.sent(device, 0x012C).get(0).device);
		assertArrayEquals(new byte[]{0}, DeviceJobs.sent(device, 0xDB00).get(0).content);
		assertEquals(61, DeviceJobs.sent(device, 0xDB00).get(0).device);
		// The door alarm is also stored in preferences under this key with the value 2.
		assertEquals(2, TestSupport.prefs().getInt("home-1-2-1-60-2-0", 0));

		// the door closes again and the list is pulled: the alarm stays until it is cleared
		PullToRefreshScrollView pull = a.findViewById(R.id.sv_sensor);
		// Waits for the first refresh to end so that setRefreshing(true) below starts a new poll
		// instead of joining the running one.
		assertTrue(DeviceJobs.waitFor(5000, () -> !pull.isRefreshing()));
		device.device(1, 60).channels.put(2, 0);
		// Clearing the requests means the 0xDB00 check below can only be met by the second poll.
		device.requests.clear();
		pull.setRefreshing(true);
		assertTrue(DeviceJobs.waitFor(8000, () -> DeviceJobs.sent(device, 0xDB00).size() > 0 && !pull.isRefreshing()));
		// Input 2 now reads 0, matching Condition, yet Door still shows Alarm: the alarm stays
		// latched after the input returns to normal.
		assertEquals("= Door Alarm = Hall Normal", rows(a));
	}

	@Test
	public void onMobileDataThatIsNotAllowedTheSensorsAreNotPolled() throws Exception {
		link = DeviceJobs.link();
		// the phone is on mobile data with Wi-Fi off; mobile use is not allowed (the setting's default)
		pblvariables.isCanMobileNetwork = false;
		ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		((WifiManager) TestSupport.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		SensorActivity a = open();
		PullToRefreshScrollView pull = a.findViewById(R.id.sv_sensor);
		assertTrue(DeviceJobs.waitFor(5000, () -> !pull.isRefreshing()));
		// An extra 1.5 s after the refresh ends leaves room for any late poll; neither request
		// type may appear.
		DeviceJobs.pass(1500);
		assertEquals(0, DeviceJobs.sent(device, 0x012C).size() + DeviceJobs.sent(device, 0xDB00).size());
	}

	@Test
	public void dragOnTheHandleReordersTheSensors() throws Exception {
		// No receive link is created here; only the rows read from the database matter.
		SensorActivity a = open();
		TestSupport.texts(a.getWindow().getDecorView());
		ListView list = a.findViewById(R.id.lv_sensor_device);
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 10, 0));
		// Holding past the long-press timeout plus 100 ms starts the drag on the first row before
		// the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, second.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, second.getTop() + 10, 0));
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(rows(a).startsWith("= Hall "));
		SQLiteDatabase db = TestSupport.db();
		// Ordered by ID, the remarks come back as Hall then Door, so the drag is saved by changing
		// which sensor sits under each ID.
		Cursor c = db.rawQuery("select SensorRemark from tbl_Sensor where RoomID = ? order by ID", new String[]{"" + ROOM});
		List<String> order = new ArrayList<String>();
		while (c.moveToNext()) {
			order.add(c.getString(0));
		}
		c.close();
		db.close();
		assertEquals("[Hall, Door]", order.toString());
	}
}
