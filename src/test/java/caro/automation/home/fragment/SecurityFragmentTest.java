/*
 * Drives the security page of HomeControlActivity against a DeviceStandIn on the UDP link. It
 * seeds one security area and one door sensor in the database. It then checks the status read on
 * first show, arming by password, the held panic button, the sensor row, and the failure toast
 * once the link service is gone. The steps share one page, one device request log and the toast
 * history, so their order matters. The last step needs the link destroyed and at least 5.5 s since
 * the vacation send.
 */
package caro.automation.home.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import caro.automation.TestSupport;
import caro.automation.home.HomeControlActivity;
import caro.automation.home.HomeControlTest;
import caro.automation.room.SensorActivity;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

	/**
	 * True only when the view's background is a ColorDrawable of opaque red (ARGB 0xffff0000). A
	 * null background, as the disarm mark has after arming away, gives false.
	 */
	static boolean red(View page, int id) {
		return page.findViewById(id).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) page.findViewById(id).getBackground()).getColor() == 0xffff0000;
	}

	/**
	 * Clicks the mode row, then types into the newest AlertDialog, so it relies on that click
	 * having opened the password dialog at once.
	 */
	static void mode(View page, int buttonId, String password) {
		page.findViewById(buttonId).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.et_unlock_pwd)).setText(password);
		d.findViewById(R.id.dialog_submit).performClick();
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and 5,5 falls inside the view. The pooled event
		// is recycled after dispatch.
		MotionEvent e = MotionEvent.obtain(now, now, action, 5, 5, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void statusArmModesPanicAndTheSensorEntryOfTheHouseModule() throws Exception {
		SQLiteDatabase db = TestSupport.db();
		// UnlockPwd 1234 and SecurityPwd 9999 are the two passwords the mode steps type. AreaNo 1
		// is the first byte of every payload checked below.
		db.execSQL("insert into tbl_Security (RoomID, SubnetID, DeviceID, AreaNo, UnlockPwd, SecurityPwd) values (0, 1, 30, 1, 1234, 9999)");
		// The sensor belongs to room 0, which is why the sensors intent must carry room_id 0.
		db.execSQL("insert into tbl_Sensor (ID, RoomID, SubnetID, DeviceID, SensorID, Channel, SensorRemark, SensorType) values (0, 0, 1, 31, 1, 1, 'Door', 2)");
		db.close();
		Intent intent = HomeControlTest.houseIntent(R.id.iv_home_security);
		ServiceController<UdpReceiveService> link = HomeControlTest.link();
		DeviceStandIn device = TestSupport.device();
		ActivityController<HomeControlActivity> c = Robolectric.buildActivity(HomeControlActivity.class, intent).setup();
		try {
			ViewPager pager = (ViewPager) c.get().findViewById(R.id.viewpager_home);
			View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
			assertEquals(View.VISIBLE, page.findViewById(R.id.ll_security_sensor).getVisibility());

			// first show: the status read (0x011E) highlights the module's mode (disarmed)
			DeviceStandIn.Frame status = HomeControlTest.request(device, 0x011E, 4000);
			// The status read goes to device 30, the DeviceID of the seeded row, and carries only
			// the area number.
			assertEquals(30, status.device);
			assertArrayEquals(new byte[]{1}, status.content);
			assertTrue(HomeControlTest.run(3000, () -> red(page, R.id.iv_security_disarm_check)));

			// away with the unlock password: 0x0104 until 0x0105 answers
			mode(page, R.id.ll_security_away, "1234");
			// Away sends area 1 with second byte 2, while vacation below sends 1, so that byte is
			// what tells the modes apart.
			assertArrayEquals(new byte[]{1, 2, 0, 0}, HomeControlTest.request(device, 0x0104, 3000).content);
			assertTrue(HomeControlTest.run(3000, () -> red(page, R.id.iv_security_away_check)));
			assertEquals("Send success", ShadowToast.getTextOfLatestToast());
			// Arming away removes the disarm mark's background rather than recolouring it.
			assertNull(page.findViewById(R.id.iv_security_disarm_check).getBackground());

			// a wrong password sends nothing
			mode(page, R.id.ll_security_night, "1111");
			assertEquals("Password is wrong", ShadowToast.getTextOfLatestToast());

			// vacation with the security password also sends 0x010C [area, 0, 0x20, 0]
			device.requests.clear();
			// Kept for the last step, which waits until 5.5 s have passed since this send.
			long vacationAt = System.currentTimeMillis();
			mode(page, R.id.ll_security_vacation, "9999");
			assertArrayEquals(new byte[]{1, 1, 0, 0}, HomeControlTest.request(device, 0x0104, 3000).content);
			assertArrayEquals(new byte[]{1, 0, 0x20, 0}, HomeControlTest.request(device, 0x010C, 3000).content);
			assertTrue(HomeControlTest.run(3000, () -> red(page, R.id.iv_security_vacation_check)));

			// panic is held 4 s: 0x010C [area, 4, 0, 0] until 0x010D
			device.requests.clear();
			View panic = page.findViewById(R.id.ll_security_panic);
			touch(panic, MotionEvent.ACTION_DOWN);
			// The touch stays down while waiting up to 6 s for the alarm frame, which covers the 4
			// s hold. The up event is sent only afterwards.
			DeviceStandIn.Frame alarm = HomeControlTest.request(device, 0x010C, 6000);
			touch(panic, MotionEvent.ACTION_UP);
			assertArrayEquals(new byte[]{1, 4, 0, 0}, alarm.content);
			assertTrue(HomeControlTest.run(3000, () -> "Send success".equals(ShadowToast.getTextOfLatestToast())));

			// the sensor row opens the sensors of room 0
			page.findViewById(R.id.ll_security_sensor).performClick();
			Intent sensors = TestSupport.started(c.get());
			assertEquals(SensorActivity.class.getName(), sensors.getComponent().getClassName());
			assertEquals(0, sensors.getIntExtra("room_id", -1));

			// without the link no answer comes back: "Send fail" after 5 s
			HomeControlTest.run(Math.max(0, vacationAt + 5500 - System.currentTimeMillis()), () -> false);
			link.destroy();
			// Nulled so the finally block hands unlink null instead of the service it just
			// destroyed.
			link = null;
			// Clears earlier toasts so only a toast raised by this night send can satisfy the
			// check.
			ShadowToast.reset();
			mode(page, R.id.ll_security_night, "1234");
			assertTrue(HomeControlTest.run(7000, () -> "Send fail".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Runs even when an assertion fails, so the activity is torn down and the link
			// released for the next test.
			c.pause().stop().destroy();
			HomeControlTest.unlink(link);
		}
	}
}
