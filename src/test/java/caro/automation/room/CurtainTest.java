/*
 * Checks room 1's curtain tab for the four curtain types. The rule that types 0 to 3 are stored
 * one below the screen's value is already noted in the code. The @Before method stores five
 * curtains through RoomRows and starts the link and the device. It also gives devices 42 and 43
 * channel-1 positions, which the tab reads one second after it shows. Each test clicks row
 * buttons, then checks the frames sent with expect() and the row icons by drawable resource ID.
 * pick() drives the percentage picker that some buttons start and hands its result back to the
 * tab.
 */
package caro.automation.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import caro.automation.TestSupport;
import caro.automation.service.UdpReceiveService;
import caro.automation.view.CurtainSelectPercentage;
import caro.automation.view.WheelView;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurtainTest {

	private ServiceController<UdpReceiveService> link;
	private DeviceStandIn device;

	@Before
	public void rows() throws Exception {
		RoomRows.clear();
		// Per row: ID, CurtainID, type, remark, SwitchNo, SwitchNo2; reverseControl is always 0.
		String insert = "insert into tbl_Curtain (ID, RoomID, SubnetID, DeviceID, CurtainID, CurtainType, CurtainRemark,"
				+ " SwitchNo, SwitchNo2, reverseControl) values (?, 1, 1, ?, ?, ?, ?, ?, ?, 0)";
		// stored types are one less than the screen's: 0 switch, 1 universal switch, 2 single channel A, 3 single channel B
		RoomRows.sql(insert, 0, 40, 1, 0, "Blind", 1, 1);
		// The universal-switch curtain uses switch 3 for open and switch 4 for close, as its
		// 0xE01C frames show.
		RoomRows.sql(insert, 1, 41, 2, 1, "Drape", 3, 4);
		RoomRows.sql(insert, 2, 42, 3, 2, "Shade", 1, 1);
		RoomRows.sql(insert, 3, 43, 4, 2, "Shutter", 1, 1);
		RoomRows.sql(insert, 4, 44, 5, 3, "Screen", 1, 2);
		link = TestSupport.link();
		device = TestSupport.device();
		// Positions 30 and 80 are read back as the "three" and "eight" single-channel icons.
		device.device(1, 42).channels.put(1, 30);
		device.device(1, 43).channels.put(1, 80);
	}

	@After
	public void stop() {
		link.destroy();
	}

	/** The room's curtain tab, one second after it shows (when it reads the single-channel curtains). */
	private CurtainListActivity open() {
		RoomControlActivity room = RoomRows.room(1, "Living Room", "curtain").get();
		CurtainListActivity curtains = RoomRows.tab(room, "curtain", CurtainListActivity.class).get();
		// The main looper advances one second of virtual time, so the delayed position reads run
		// before open() returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return curtains;
	}

	private static View row(Activity curtains, int position) {
		// Laying out the window first means the list's child views exist when getChildAt is
		// called.
		TestSupport.texts(curtains.getWindow().getDecorView());
		ListView list = (ListView) curtains.findViewById(android.R.id.list);
		return list.getChildAt(position);
	}

	private static int icon(View v) {
		ImageView iv = (ImageView) v.findViewById(R.id.imageViewicon);
		// 0 stands for a row with no drawable, so checks fail instead of throwing.
		return iv.getDrawable() == null ? 0 : shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private void await(String what, TestSupport.Check check) throws Exception {
		assertTrue(what, TestSupport.waitFor(5000, check));
	}

	private void expect(int opcode, int deviceId, int... content) throws Exception {
		DeviceStandIn.Frame f = device.awaitRequest(opcode, 3000);
		// On a timeout, the failure message names the opcode in four hex digits.
		assertNotNull(String.format("%04X", opcode), f);
		assertEquals(deviceId, f.device);
		byte[] b = new byte[content.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) content[i];
		}
		// Only the leading bytes given are compared. expect(0x0031, 44, 2, 100) checks two bytes
		// and ignores the rest.
		assertArrayEquals(b, Arrays.copyOf(f.content, b.length));
	}

	/** The user picks a percentage in the picker the curtain screen started; the screen gets its result. */
	private void pick(CurtainListActivity curtains, int expectedStart, int steps) {
		ShadowActivity.IntentForResult started = shadowOf(curtains).getNextStartedActivityForResult();
		assertEquals(CurtainSelectPercentage.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(expectedStart, started.intent.getIntExtra("percent", -1));
		CurtainSelectPercentage picker = Robolectric.buildActivity(CurtainSelectPercentage.class, started.intent).setup().get();
		WheelView wheel = (WheelView) picker.findViewById(R.id.wv_percent);
		TestSupport.texts(picker.getWindow().getDecorView());
		// The wheel shows five items, so one item is a fifth of its height. Dragging up steps ×
		// item + 1 pixels moves the value forward by steps, each step 10%: from 30, 3 steps give
		// 60; from 0, 4 steps give 40.
		float item = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - steps * item - 1, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - steps * item - 1, 0));
		picker.findViewById(R.id.btn_execute).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are delivered to the tab by hand, as if the picker
		// had returned to it.
		shadowOf(curtains).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void singleChannelCurtainsShowTheirReadPositionAndGoToThePickedPercentage() throws Exception {
		CurtainListActivity curtains = open();
		await("positions shown", () -> icon(row(curtains, 2)) == R.drawable.curtain_single_channel_three
				&& icon(row(curtains, 3)) == R.drawable.curtain_single_channel_eight);

		// Clearing requests drops the position reads, so expect() sees only frames the clicks
		// send.
		device.requests.clear();
		row(curtains, 2).findViewById(R.id.btn_execute).performClick();
		pick(curtains, 30, 3);
		// Channel 1 of device 42 goes to 60, and the row icon becomes the "six" image.
		expect(0x0031, 42, 1, 60, 0, 0);
		await("moved", () -> device.device(1, 42).channel(1) == 60 && icon(row(curtains, 2)) == R.drawable.curtain_single_channel_six);
		await("60% shown", () -> "60%".equals(ShadowToast.getTextOfLatestToast()));

		// single channel B: close drives channel 2 to 100, stop sets both channels to 0
		device.requests.clear();
		row(curtains, 4).findViewById(R.id.btn_close).performClick();
		expect(0x0031, 44, 2, 100);
		assertEquals(R.drawable.curtain_close_b, icon(row(curtains, 4)));
		row(curtains, 4).findViewById(R.id.btn_stop).performClick();
		// Stop sends two frames in order: channel 1 to 0, then channel 2 to 0.
		expect(0x0031, 44, 1, 0);
		expect(0x0031, 44, 2, 0);
		await("stopped", () -> device.device(1, 44).channel(2) == 0);
	}

	@Test
	public void switchAndUniversalSwitchCurtainsSendTheirCommands() throws Exception {
		CurtainListActivity curtains = open();
		device.requests.clear();
		row(curtains, 0).findViewById(R.id.btn_open).performClick();
		// The switch curtain sends 0xE3E0 with curtain 1: open is 1, stop is 0, and close from the
		// dialog is 2.
		expect(0xE3E0, 40, 1, 1);
		await("open", () -> device.device(1, 40).getInt("curtain1", -1) == 1);
		assertEquals(R.drawable.curtain_switch_open, icon(row(curtains, 0)));
		row(curtains, 0).findViewById(R.id.btn_stop).performClick();
		expect(0xE3E0, 40, 1, 0);
		row(curtains, 0).findViewById(R.id.btn_execute).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_btn_close).performClick();
		expect(0xE3E0, 40, 1, 2);

		row(curtains, 1).findViewById(R.id.btn_open).performClick();
		// Open drives switch 3 to 0, and close drives switch 4 to 0xFF.
		expect(0xE01C, 41, 3, 0);
		row(curtains, 1).findViewById(R.id.btn_close).performClick();
		expect(0xE01C, 41, 4, 0xFF);
		await("closed", () -> device.device(1, 41).getInt("switch4", 0) == 0xFF);
		assertEquals(R.drawable.curtain_university_switch_close, icon(row(curtains, 1)));
		row(curtains, 1).findViewById(R.id.btn_execute).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_university_btn_execute).performClick();
		// The universal switch's dialog starts the picker at 0, and the chosen 40 goes out on
		// 0x0031 channel 1.
		pick(curtains, 0, 4);
		expect(0x0031, 41, 1, 40);
		await("level", () -> "40%".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void singleChannelBDialogDrivesAndShowsItsOwnRowInARoomWithoutSwitchCurtains() throws Exception {
		// Only "Screen" is left, the single channel B curtain, so it is row 0.
		RoomRows.sql("delete from tbl_Curtain where RoomID = 1 and CurtainType <> 3");
		CurtainListActivity curtains = open();
		device.requests.clear();
		row(curtains, 0).findViewById(R.id.btn_open).performClick();
		// Here open goes through a dialog, whose open button drives channel 1 to 100; close in the
		// first test drove channel 2 directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_open).performClick();
		expect(0x0031, 44, 1, 100);
		assertEquals(R.drawable.curtain_open_b, icon(row(curtains, 0)));
	}

	@Test
	public void draggingACurtainRewritesTheRoomsRowsInTheNewOrder() throws Exception {
		CurtainListActivity curtains = open();
		// Dragging row 4 to position 1 rewrites the ID order. Each curtain keeps its CurtainID, so
		// Screen, CurtainID 5, now comes second by ID.
		RoomRows.drag((ListView) curtains.findViewById(android.R.id.list), R.id.drag_handle, 4, 1);
		assertEquals(Arrays.asList("1|Blind|0", "5|Screen|3", "2|Drape|1", "3|Shade|2", "4|Shutter|2"),
				RoomRows.rows("select CurtainID, CurtainRemark, CurtainType from tbl_Curtain where RoomID = 1 order by ID"));
		assertEquals("Screen", ((android.widget.TextView) row(curtains, 1).findViewById(R.id.textremark)).getText().toString());
	}
}
