/*
 * Exercises the room's HVAC screen end to end against DeviceStandIn. Rows in tbl_AirConditioner
 * decide which pages appear (Hvac1Fragment, Hvac2Fragment, FloorFragment) and which device each
 * page talks to, while the device's stored values answer the status reads. The tests click the
 * pages' buttons and check both the frames sent and the text shown. Frames are taken in order with
 * next, which drops whatever comes before its match, so the assertions also fix the order of
 * requests. Shared static state (the handler map, pblvariables, preferences) is reset or restored
 * by each test.
 */
package caro.automation.room;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import caro.automation.MyApplication;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.room.fragment.hvacFragment.FloorFragment;
import caro.automation.room.fragment.hvacFragment.Hvac1Fragment;
import caro.automation.room.fragment.hvacFragment.Hvac2Fragment;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;
import standin.DeviceStandIn.Frame;

import com.tiscontrol.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietStrictMode.class)
public class HvacTest {
	private static final int ROOM = 1;
	private ServiceController<UdpReceiveService> link;
	private DeviceStandIn device;

	@Before
	public void setUp() throws Exception {
		link = TestSupport.link();
		device = TestSupport.device();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
		// A static that outlives a single test, set to false before each one.
		pblvariables.mblnNeedCancelToWaitInUDPSocket = false;
	}

	@After
	public void tearDown() {
		link.destroy();
	}

	/**
	 * The screen as the room's HVAC tab starts it. A page starts its one-second status pass when it is shown,
	 * before its onCreate has run; the first build of these screens in a JVM can take longer than that, so one
	 * throwaway build loads the classes first and its frames are dropped.
	 */
	ActivityController<HvacFragmentActivity> start() throws Exception {
		// warm is static, so only the first start in the loaded class pays for the throwaway
		// build.
		if (!warm) {
			warm = true;
			ActivityController<HvacFragmentActivity> c = Robolectric.buildActivity(HvacFragmentActivity.class).setup();
			TestSupport.waitFor(2000, () -> false);
			c.pause().stop().destroy();
			// Clears the throwaway screen's status frames, so later calls see only the real
			// screen's frames.
			device.requests.clear();
		}
		return Robolectric.buildActivity(HvacFragmentActivity.class).setup();
	}

	private static boolean warm;

	/** Rows of tbl_AirConditioner for the room: {AirConditionerNO, DeviceID, Channel, AirConditionerType}, subnet 1. */
	static void acRows(int[]... rows) {
		SQLiteDatabase db = TestSupport.db();
		// Deleting first leaves exactly the given rows for the room.
		db.execSQL("delete from tbl_AirConditioner where RoomID=?", new Object[] { ROOM });
		for (int[] r : rows) {
			// r[0] is the AirConditionerNO but binds to the fourth placeholder. So {0, 30, 1, 0}
			// becomes number 0 on device 30, channel 1, type 0.
			db.execSQL("insert into tbl_AirConditioner (RoomID, SubnetID, DeviceID, Channel, AirConditionerNO, AirConditionerType) values (?, 1, ?, ?, ?, ?)",
					new Object[] { ROOM, r[1], r[2], r[0], r[3] });
		}
		db.close();
	}

	static <T extends Fragment> T page(HvacFragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Returns the first fragment of the given type, or null when the manager holds none
			// yet.
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	Frame next(int op, int dev) throws Exception {
		return Frames.next(device, op, dev);
	}

	Frame first(int op) {
		return Frames.first(device, op);
	}

	@Test
	public void acPagesReadTheStatusAndSendSetpointPowerAndMode() throws Exception {
		// Number 0 on device 30 is the first page and number 1 on device 31 the second. Each
		// device's values are cleared so that only the setpoints given here answer.
		acRows(new int[] { 0, 30, 1, 0 }, new int[] { 1, 31, 2, 0 });
		DeviceStandIn.Device old = device.device(1, 30);
		old.values.clear();
		old.values.put("ac1.cool", 24);
		DeviceStandIn.Device neu = device.device(1, 31);
		neu.values.clear();
		neu.values.put("ac1.cool", 20);
		neu.values.put("ac1.heat", 28);
		// Removed so that the power-off save is seen against the default 0.
		TestSupport.prefs().edit().remove("mbytCoolSettingsTMP").commit();

		HvacFragmentActivity a = start().get();
		Hvac1Fragment ac1 = page(a, Hvac1Fragment.class);
		assertNotNull(ac1);
		// the old protocol's reads, then the status shown
		assertNotNull(next(0xE124, 30));
		assertNotNull(next(0xE0EC, 30));
		assertTrue(TestSupport.waitFor(5000, () -> "24".equals(text(ac1, R.id.txtSetTEMP))));
		// Lets the rest of the status pass finish before the first click.
		TestSupport.waitFor(1500, () -> false);

		click(ac1, R.id.imgTempUp);
		Frame up = next(0xE0EE, 30);
		// Byte 0 is the power state (0 on power off, 1 on power on below), and byte 1 is the new
		// setpoint, 24 + 1 = 25.
		assertArrayEquals(new byte[] { 1, 25, 0x00, 1, 26, 25, 0x10, 0 }, up.content);
		assertTrue(TestSupport.waitFor(3000, () -> "25".equals(text(ac1, R.id.txtSetTEMP))));

		// power off saves the settings, power on sends them back
		click(ac1, R.id.imgPowerOff);
		assertEquals(0, next(0xE0EE, 30).content[0]);
		assertEquals("OFF", text(ac1, R.id.txtPowerStatus));
		assertEquals(25, TestSupport.prefs().getInt("mbytCoolSettingsTMP", 0));
		// The device now holds 18, yet power on sends and shows 25, the value saved in
		// preferences.
		old.values.put("ac1.cool", 18);
		click(ac1, R.id.imgPowerOn);
		Frame on = next(0xE0EE, 30);
		assertEquals(1, on.content[0]);
		assertEquals(25, on.content[1]);
		assertTrue(TestSupport.waitFor(3000, () -> "25".equals(text(ac1, R.id.txtSetTEMP))));

		// the second page speaks the new protocol (AC number 1 in front)
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
		Hvac2Fragment ac2 = page(a, Hvac2Fragment.class);
		Frame read = next(0xE0EC, 31);
		// The new protocol's status read carries only the AC number, 1.
		assertArrayEquals(new byte[] { 1 }, read.content);
		assertTrue(TestSupport.waitFor(5000, () -> "20".equals(text(ac2, R.id.txtSetTEMP))));
		TestSupport.waitFor(1500, () -> false);
		click(ac2, R.id.imgModeHeat);
		Frame heat = next(0xE0EE, 31);
		// Nine bytes, one more than the first page's eight-byte frame, with the AC number in byte
		// 0. The setpoint shown then comes from the device's ac1.heat value, 28.
		assertEquals(9, heat.content.length);
		assertEquals(1, heat.content[0]);
		assertEquals(0x10, heat.content[3]);
		assertTrue(TestSupport.waitFor(3000, () -> "28".equals(text(ac2, R.id.txtSetTEMP))));
	}

	@Test
	public void irBoardSendsE01CCodesWithTheModeOffset() throws Exception {
		acRows(new int[] { 0, 40, 2, 1 });
		// Presets mode, heat setpoint and fan for AC 1, so the screen opens showing the preset
		// heat setpoint, 25.
		TestSupport.prefs().edit().putInt("AC1_MODE", 32).putInt("AC1_HEAT_TEM", 25).putInt("AC1_FAN", 6).commit();

		HvacFragmentActivity a = start().get();
		Hvac1Fragment ac1 = page(a, Hvac1Fragment.class);
		assertEquals("25", text(ac1, R.id.txtSetTEMP));

		click(ac1, R.id.imgPowerOn);
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++) {
			// Each key is byte 0 of the next 0xE01C frame. The 200 ms idle lets queued main-looper
			// messages for the following key run.
			keys[i] = next(0xE01C, 40).content[0];
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertArrayEquals(new int[] { 11, 16, 12, 26 }, keys);

		// heat setpoint 26 goes out as 26 + 20
		click(ac1, R.id.imgTempUp);
		assertArrayEquals(new byte[] { 46, (byte) 0xFF }, next(0xE01C, 40).content);
		assertEquals("26", text(ac1, R.id.txtSetTEMP));
		// The device records the code's second byte, 0xFF, as 255 under switch46.
		assertEquals(255, device.device(1, 40).getInt("switch46", 0));
	}

	@Test
	public void floorHeatingReadsLimitsAndConfirmsTheSetpoint() throws Exception {
		// Number 2 makes a floor-heating page, on device 50, channel 0.
		acRows(new int[] { 2, 50, 0, 0 });
		DeviceStandIn.Device floor = device.device(1, 50);
		floor.values.clear();
		// panel.24 is the setpoint shown, and floor.max is the upper limit.
		floor.values.put("panel.24", 22);
		floor.values.put("floor.max", 23);

		HvacFragmentActivity a = start().get();
		FloorFragment f = page(a, FloorFragment.class);
		assertNotNull(next(0x1944, 50));
		assertNotNull(next(0xA13E, 50));
		assertTrue(TestSupport.waitFor(3000, () -> "22".equals(text(f, R.id.tv_set_temp))));
		TestSupport.waitFor(300, () -> false);

		click(f, R.id.ib_power_on_off);
		// Power toggles with {20, 1}. A setpoint goes out as {24, value}, and the device stores it
		// under panel.24, as the last assertion shows.
		assertArrayEquals(new byte[] { 20, 1 }, next(0xE3D8, 50).content);
		assertTrue(TestSupport.waitFor(3000, () -> f.getView().findViewById(R.id.ll_is_visiable).getVisibility() == View.VISIBLE));

		click(f, R.id.ib_temp_up);
		assertArrayEquals(new byte[] { 24, 23 }, next(0xE3D8, 50).content);
		assertTrue(TestSupport.waitFor(3000, () -> "23".equals(text(f, R.id.tv_set_temp))));
		// the device's maximum is 23: a further step sends nothing
		click(f, R.id.ib_temp_up);
		TestSupport.waitFor(500, () -> false);
		// first only looks at the queue, so null means no 0xE3D8 came after the one taken above.
		assertEquals(null, first(0xE3D8));
		assertEquals(23, floor.getInt("panel.24", 0));
	}

	@Test
	public void acTwoOnTheOldProtocolKeepsItsDrySetpointAndSendsNothingBeforeItsStatus() throws Exception {
		acRows(new int[] { 1, 33, 1, 0 });
		DeviceStandIn.Device ac = device.device(1, 33);
		ac.values.clear();
		ac.values.put("ac1.auto", 25);
		ac.values.put("ac1.dry", 22);
		// the status request goes unanswered; the fan/mode table and the range are read
		Map<Integer, DeviceStandIn.Handler> handlers = Frames.handlers();
		// Kept so it can be put back both before the refresh and in finally, since the handler map
		// is shared by every test.
		DeviceStandIn.Handler status = handlers.get(0xE0EC);
		handlers.put(0xE0EC, (d, c) -> null);
		try {
			ActivityController<HvacFragmentActivity> c = start();
			Hvac2Fragment ac2 = page(c.get(), Hvac2Fragment.class);
			assertNotNull(next(0x1900, 33));
			TestSupport.waitFor(300, () -> false);
			click(ac2, R.id.imgTempUp);
			TestSupport.waitFor(300, () -> false);
			// With no status answered, a setpoint step sends no 0xE0EE.
			assertEquals(null, first(0xE0EE));

			handlers.put(0xE0EC, status);
			((PullToRefreshScrollView) ac2.getView().findViewById(R.id.ScrollView01)).setRefreshing();
			assertTrue(TestSupport.waitFor(5000, () -> "24".equals(text(ac2, R.id.txtSetTEMP))));
			// the screen leaves the foreground: its snapshot for the mood editor
			c.pause();
			// The snapshot holds bytes, hence the casts; dry 22 and auto 25 are kept as the device
			// reported them.
			assertEquals((byte) 22, pblvariables.ac2DataToDB.get(0).get("DrySettingsTMP"));
			assertEquals((byte) 25, pblvariables.ac2DataToDB.get(0).get("AutoSettingsTMP"));
		} finally {
			handlers.put(0xE0EC, status);
		}
	}

}
