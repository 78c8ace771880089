/*
 * Drives SecurityActivity under Robolectric against a DeviceStandIn. setUp writes one tbl_Security
 * area row and one tbl_Sensor row for the room into the app database, then sets that room on
 * MyApplication. Each test opens the screen, taps or touches its controls, and checks both the
 * views and the frames the device received. The UdpReceiveService from DeviceJobs.link() carries
 * the device's replies back to the screen; the last test leaves it out on purpose. tearDown
 * destroys the screen, then the service, then closes the DeviceJobs socket, so no link stays open
 * into the next test.
 */
package caro.automation.room;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import com.tiscontrol.R;
import standin.DeviceStandIn;
import standin.OpsSecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {
	/**
	 * AREA is both the area number stored in tbl_Security and the first byte of every security
	 * frame the screen sends, which is why the assertions expect it at content[0].
	 */
	private static final int ROOM = 1, SUB = 1, DEV = 80, AREA = 2;
	private DeviceStandIn device;
	private ServiceController<UdpReceiveService> link;
	private ActivityController<SecurityActivity> screen;

	@Before
	public void setUp() throws Exception {
		device = TestSupport.device();
		SQLiteDatabase db = TestSupport.db();
		db.execSQL("delete from tbl_Security");
		// UnlockPwd 1234 and SecurityPwd 9999 are the passwords the tests type: 9999 arms away,
		// 1234 is accepted for vacation, and 1111 matches neither.
		db.execSQL("insert into tbl_Security (RoomID, SubnetID, DeviceID, AreaNo, UnlockPwd, SecurityPwd) values (?, ?, ?, ?, ?, ?)",
				new Object[]{ROOM, SUB, DEV, AREA, 1234, 9999});
		db.execSQL("insert into tbl_Sensor (ID, RoomID, SensorID, SubnetID, DeviceID, Channel, Condition, SensorRemark, SensorType) values (1, ?, 1, 1, 60, 1, 0, 'Door', 2)",
				new Object[]{ROOM});
		db.close();
		// Clearing the stored values leaves area mode and alarm unset, so only a test that puts a
		// mode explicitly gives the screen one to show.
		device.device(SUB, DEV).values.clear();
		((MyApplication) TestSupport.app()).SetRoomID(ROOM);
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

	private SecurityActivity open() {
		// the room screen's "security" tab: a plain Intent, the room comes from MyApplication
		screen = Robolectric.buildActivity(SecurityActivity.class, new Intent(TestSupport.app(), SecurityActivity.class)).setup();
		return screen.get();
	}

	private static int background(View v) {
		// Gives the ColorDrawable colour, or 0 for any other background, so an unhighlighted check
		// mark and one with no colour background both read as 0.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	private void enterPassword(String pwd) {
		// Acts on the most recently shown AlertDialog, so it must be called right after the click
		// that opens the password prompt.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_unlock_pwd)).setText(pwd);
		dialog.findViewById(R.id.dialog_submit).performClick();
	}

	@Test
	public void showsTheModeThenArmsAwayWithTheSecurityPassword() throws Exception {
		// The device reports mode 3 for the area, and the screen shows it by turning the light
		// check 0xFFFF0000.
		device.device(SUB, DEV).values.put("area" + AREA + ".mode", 3);
		link = DeviceJobs.link();
		SecurityActivity a = open();
		assertTrue(DeviceJobs.waitFor(5000, () -> background(a.findViewById(R.id.iv_security_light_check)) == 0xFFFF0000));
		// The first 0x011E request carries only the area byte.
		assertArrayEquals(new byte[]{AREA}, DeviceJobs.sent(device, 0x011E).get(0).content);

		a.findViewById(R.id.ll_security_away).performClick();
		enterPassword("9999");
		// Once away succeeds it is highlighted and light loses its colour, so only one mode check
		// is coloured at a time.
		assertTrue(DeviceJobs.waitFor(5000, () -> background(a.findViewById(R.id.iv_security_away_check)) == 0xFFFF0000));
		assertEquals(0, background(a.findViewById(R.id.iv_security_light_check)));
		assertEquals("Send success", ShadowToast.getTextOfLatestToast());
		assertEquals(2, OpsSecurity.mode(device.device(SUB, DEV), AREA));
		// Polled, because this frame is not yet present at the moment the away check turns red.
		assertTrue(DeviceJobs.waitFor(3000, () -> !DeviceJobs.sent(device, 0x010C).isEmpty()));
		assertArrayEquals(new byte[]{AREA, 0, 0x20, 0}, DeviceJobs.sent(device, 0x010C).get(0).content);

		a.findViewById(R.id.ll_security_sensor).performClick();
		// The sensor tile starts SensorActivity with the room as the "room_id" extra, the same
		// extra SensorActivityTest opens it with.
		Intent next = TestSupport.started(a);
		assertEquals(SensorActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ROOM, next.getIntExtra("room_id", -1));
	}

	@Test
	public void panicIsSentOnlyAfterFourSecondsHeld() throws Exception {
		link = DeviceJobs.link();
		SecurityActivity a = open();
		View panic = a.findViewById(R.id.ll_security_panic);
		long t = SystemClock.uptimeMillis();
		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A 1.5 s hold is released early, then 3 s more pass: 4.5 s in all is past the 4 s
		// threshold, so an empty 0x010C list shows that the release cancels the pending send
		// rather than delaying it.
		DeviceJobs.pass(1500);
		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		DeviceJobs.pass(3000);
		assertTrue(DeviceJobs.sent(device, 0x010C).isEmpty());

		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Held without release, the alarm frame arrives within the 7 s wait.
		assertTrue(DeviceJobs.waitFor(7000, () -> !DeviceJobs.sent(device, 0x010C).isEmpty()));
		assertArrayEquals(new byte[]{AREA, 4, 0, 0}, DeviceJobs.sent(device, 0x010C).get(0).content);
		assertTrue(DeviceJobs.waitFor(3000, () -> "Send success".equals(ShadowToast.getTextOfLatestToast())));
		panic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// The device records alarm 4 for the area, the same value as the second byte of the frame.
		assertEquals(4, device.device(SUB, DEV).getInt("area" + AREA + ".alarm", -1));
	}

	@Test
	public void aShortPullThatStartsOnPanicSendsNoAlarm() throws Exception {
		link = DeviceJobs.link();
		SecurityActivity a = open();
		DeviceJobs.pass(200);
		View root = a.getWindow().getDecorView();
		int[] at = new int[2];
		a.findViewById(R.id.ll_security_panic).getLocationInWindow(at);
		// The coordinates come from panic's window location so the gesture can be dispatched
		// through the decor view, where every parent gets to intercept it, unlike the direct
		// dispatch in the previous test.
		float x = at[0] + 5, y = at[1] + 5;
		// the finger lands on panic, then drags down: the pull list takes the gesture (panic gets a cancel)
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of 10 px, 20 ms apart, drag 40 px down in 100 ms.
		for (int i = 1; i <= 4; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 10 * i, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + 40, 0));
		// 5000 ms is past the 4 s hold, so any send the down event had scheduled would have fired
		// by now.
		DeviceJobs.pass(5000);
		assertTrue(DeviceJobs.sent(device, 0x010C).isEmpty());
	}

	@Test
	public void wrongPasswordSendsNothingAndNoReplySaysSendFail() throws Exception {
		// no link: the device's replies never reach the screen
		SecurityActivity a = open();
		a.findViewById(R.id.ll_security_vacation).performClick();
		enterPassword("1111");
		// The rejection is reported while the dialog is still up, and the test then closes it with
		// its cancel button.
		assertEquals("Password is wrong", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_cancel1).performClick();
		DeviceJobs.pass(600);
		// 600 ms with no 0x0104 frame shows that a rejected password sends nothing.
		assertTrue(DeviceJobs.sent(device, 0x0104).isEmpty());

		a.findViewById(R.id.ll_security_vacation).performClick();
		enterPassword("1234");
		assertTrue(DeviceJobs.waitFor(2000, () -> !DeviceJobs.sent(device, 0x0104).isEmpty()));
		// With 1234 the vacation frame {AREA, 1, 0, 0} goes out.
		assertArrayEquals(new byte[]{AREA, 1, 0, 0}, DeviceJobs.sent(device, 0x0104).get(0).content);
		// With no link no reply arrives, so after a timeout the screen reports Send fail, leaves
		// vacation unhighlighted and sends no 0x010C frame.
		assertTrue(DeviceJobs.waitFor(7000, () -> "Send fail".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, background(a.findViewById(R.id.iv_security_vacation_check)));
		assertTrue(DeviceJobs.sent(device, 0x010C).isEmpty());
	}
}
