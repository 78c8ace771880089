package caro.automation.hwCamera.activitys.playfragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.activitys.PlayingActivity;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;
import standin.OpsSecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live view's side pages: the house security module and the house sensors, over the smart-bus. */
@RunWith(RobolectricTestRunner.class)
public class CameraPagesTest {
	/**
	 * SUB and DEV address the security module on the bus, and AREA is its area number, which the
	 * mode query sends as its only content byte.
	 */
	private static final int SUB = 1, DEV = 80, AREA = 2;
	private ServiceController<UdpReceiveService> link;
	private ActivityController<PlayingActivity> screen;

	@After
	public void tearDown() {
		// Relies on page() having set screen and link. The activity goes through pause, stop and
		// destroy before the service is destroyed and the app's socket is closed.
		screen.pause().stop().destroy();
		link.destroy();
		((MyApplication) TestSupport.app()).CloseSocket();
	}

	/** The live view of the camera, with the LAN link up; returns the view of its page of the given class. */
	private View page(Class<? extends Fragment> kind) throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		link = TestSupport.link();
		Intent intent = new Intent(TestSupport.app(), PlayingActivity.class);
		intent.putExtra("device_ID", cam.sn);
		intent.putExtra("device_Info", cam.devIndex);
		intent.putExtra("isFromShare", false);
		intent.putExtra("version", cam.latestVersion);
		screen = Robolectric.buildActivity(PlayingActivity.class, intent).setup();
		TestSupport.texts(screen.get().getWindow().getDecorView());
		// The side pages are fragments already attached by setup(). The first instance of kind
		// wins, and null comes back when none is attached.
		for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static List<DeviceStandIn.Frame> sent(DeviceStandIn device, int op) {
		List<DeviceStandIn.Frame> out = new ArrayList<DeviceStandIn.Frame>();
		for (DeviceStandIn.Frame f : device.requests) {
			if (f.opcode == op) {
				out.add(f);
			}
		}
		return out;
	}

	private static int marker(View page, int id) {
		View v = page.findViewById(id);
		// Returns the marker's background colour when it is a ColorDrawable and 0 for any other
		// background. The selected mode's marker is expected as opaque red, 0xFFFF0000.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	@Test
	public void securityPageShowsTheHouseModeArmsAwayAndSendsPanic() throws Exception {
		DeviceStandIn device = TestSupport.device();
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_Security");
		// One security row: room 0, module SUB/DEV, area AREA, unlock password 1234 and security
		// password 9999. The away dialog below is given 9999.
		db.execSQL("insert into tbl_Security (RoomID, SubnetID, DeviceID, AreaNo, UnlockPwd, SecurityPwd) values (?, ?, ?, ?, ?, ?)",
				new Object[]{0, SUB, DEV, AREA, 1234, 9999});
		db.close();
		device.device(SUB, DEV).values.clear();
		device.device(SUB, DEV).values.put("area" + AREA + ".mode", 3);
		View page = page(SecurityCameraFragment.class);

		// the first refresh reads the mode: night
		assertTrue(Cameras.waitFor(5000, () -> marker(page, R.id.iv_security_light_check) == 0xFFFF0000));
		// The mode query 0x011E carries only the area byte, and the sensor block stays hidden on
		// this page.
		assertArrayEquals(new byte[]{AREA}, sent(device, 0x011E).get(0).content);
		assertEquals(View.GONE, page.findViewById(R.id.ll_security_sensor).getVisibility());

		// away, with the security password: the mode, then the alarm clear
		page.findViewById(R.id.ll_security_away).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_unlock_pwd)).setText("9999");
		dialog.findViewById(R.id.dialog_submit).performClick();
		assertTrue(Cameras.waitFor(5000, () -> marker(page, R.id.iv_security_away_check) == 0xFFFF0000));
		assertEquals(0, marker(page, R.id.iv_security_light_check));
		// Arming away must leave mode 2 stored in the module for the area. A 0x010C frame must
		// then follow, and its content is checked byte for byte.
		assertEquals(2, OpsSecurity.mode(device.device(SUB, DEV), AREA));
		assertTrue(Cameras.waitFor(3000, () -> !sent(device, 0x010C).isEmpty()));
		assertArrayEquals(new byte[]{AREA, 0, 0x20, 0}, sent(device, 0x010C).get(0).content);

		// panic held four seconds
		device.requests.clear();
		View panic = page.findViewById(R.id.ll_security_panic);
		long t = SystemClock.uptimeMillis();
		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(Cameras.waitFor(7000, () -> !sent(device, 0x010C).isEmpty()));
		assertArrayEquals(new byte[]{AREA, 4, 0, 0}, sent(device, 0x010C).get(0).content);
		assertTrue(Cameras.waitFor(3000, () -> "Send success".equals(ShadowToast.getTextOfLatestToast())));
		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(4, device.device(SUB, DEV).getInt("area" + AREA + ".alarm", -1));
	}

	@Test
	public void sensorPageReadsTheHouseSensorsLatchesAnAlarmAndReorders() throws Exception {
		DeviceStandIn device = TestSupport.device();
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_Sensor");
		String insert = "insert into tbl_Sensor (ID, RoomID, SensorID, SubnetID, DeviceID, Channel, Condition, SensorRemark, SensorType)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		db.execSQL(insert, new Object[]{0, 0, 1, 1, 60, 1, 0, "Door", 2});
		db.execSQL(insert, new Object[]{1, 0, 2, 1, 60, 2, 0, "Window", 2});
		db.close();
		// The stored values under keys built from subnet, device and channel are removed, so a
		// value left by an earlier run cannot show Alarm.
		TestSupport.prefs().edit().remove("1-60-1").remove("1-60-2").commit();
		device.device(1, 60).channels.clear();
		device.device(1, 60).channels.put(1, 0);
		device.device(1, 60).channels.put(2, 1);
		View page = page(SensorCameraFragment.class);

		// the refresh after the page resumes asks the module (0x012C, no content): the door is normal, the
		// window is open and its alarm is latched
		assertTrue(Cameras.waitFor(5000, () -> TestSupport.texts(page).contains("Alarm")));
		assertEquals(0, sent(device, 0x012C).get(0).content.length);
		List<String> rows = TestSupport.texts(page);
		// Each status text must come straight after its sensor's name in the page's text order.
		assertEquals(rows.indexOf("Door") + 1, rows.indexOf("Normal"));
		assertEquals(rows.indexOf("Window") + 1, rows.indexOf("Alarm"));
		// The window's key must now hold 2 after its alarm was read.
		assertEquals(2, TestSupport.prefs().getInt("1-60-2", 0));

		// dragging the door below the window rewrites the house sensors in the new order
		ListView list = (ListView) page.findViewById(R.id.lv_sensor_device);
		View first = list.getChildAt(0);
		View second = list.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// Holding longer than the system long-press timeout picks up the door row. The move to the
		// window row's top and the up then drop it there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() + 10, 0));
		Cameras.pass(ViewConfiguration.getLongPressTimeout() + 100);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, second.getTop() + 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, second.getTop() + 10, 0));
		Cameras.pass(200);
		db = TestSupport.db();
		// Ordering by ID reads the stored order back, so after the drop the window must come
		// first.
		android.database.Cursor c = db.rawQuery("select SensorRemark from tbl_Sensor where RoomID = 0 order by ID", null);
		List<String> order = new ArrayList<String>();
		while (c.moveToNext()) {
			order.add(c.getString(0));
		}
		c.close();
		db.close();
		assertEquals("[Window, Door]", order.toString());
	}
}
