/*
 * Robolectric tests of LightingListActivity in room 1. The @Before method writes six tbl_Light
 * rows for four lights: Lamp on 1/20 channel 1, Spot on 1/20 channel 2, Strip spread over three
 * rows on 1/201 channels 1 to 3, and Porch on 1/30. It also seeds the device's levels. Each test
 * opens the lighting tab with open(), acts on a list row or a dialog, and then checks three
 * things: the requests the device records, its channel levels and what the row shows. The four
 * lights appear as list positions 0 to 3, because the three Strip rows make one list row.
 */
package caro.automation.room;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import caro.automation.TestSupport;
import caro.automation.dialog.ColorPickerDialog;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightingTest {

	/**
	 * Stored as Brightness on each Strip row; the channel levels seeded below (100, 50 and an
	 * unset third) must read back to this same packed colour.
	 */
	private static final int RGB = Color.rgb(100, 50, 0);
	private ServiceController<UdpReceiveService> link;
	private DeviceStandIn device;

	@Before
	public void rows() throws Exception {
		// Clears the room's rows before the inserts, so each test sees exactly these six.
		RoomRows.clear();
		// Parameter order: ID, SubnetID, DeviceID, Channel, LightID, LightRemark, LightType,
		// Brightness, USID, Rgb; the Strip rows share ID 2 and LightID 3 and differ only in
		// Channel and Rgb.
		String insert = "insert into tbl_Light (ID, RoomID, SubnetID, DeviceID, Channel, LightID, LightRemark, LightType,"
				+ " IconNameOfLightOn, IconNameOfLightOff, Brightness, USID, Fade, Rgb) values (?, 1, ?, ?, ?, ?, ?, ?,"
				+ " 'light_01_on', 'light_01_off', ?, ?, 0, ?)";
		RoomRows.sql(insert, 0, 1, 20, 1, 1, "Lamp", 1, 0, 0, 0);
		RoomRows.sql(insert, 1, 1, 20, 2, 2, "Spot", 0, 0, 0, 0);
		RoomRows.sql(insert, 2, 1, 201, 1, 3, "Strip", 2, RGB, 0, 1);
		RoomRows.sql(insert, 2, 1, 201, 2, 3, "Strip", 2, RGB, 0, 2);
		RoomRows.sql(insert, 2, 1, 201, 3, 3, "Strip", 2, RGB, 0, 3);
		RoomRows.sql(insert, 3, 1, 30, 1, 4, "Porch", 3, 50, 5, 0);
		link = TestSupport.link();
		device = TestSupport.device();
		// Only the levels put below are set; the Spot's channel 2 is left unset and the tests
		// expect it shown as off.
		device.device(1, 20).channels.clear();
		device.device(1, 20).channels.put(1, 40);
		device.device(1, 201).channels.clear();
		device.device(1, 201).channels.put(1, 100);
		device.device(1, 201).channels.put(2, 50);
		// Porch reads its level under this key, built from its USID 5 and channel 1; 70 is what
		// the first test expects at position 3.
		device.device(1, 30).values.put("upb5ch1", 70);
	}

	@After
	public void stop() {
		link.destroy();
	}

	/** The room's lighting tab, one second after it shows (when it starts its first status read). */
	private LightingListActivity open() throws Exception {
		RoomControlActivity room = RoomRows.room(1, "Living Room", "lighting").get();
		LightingListActivity lights = RoomRows.tab(room, "lighting", LightingListActivity.class).get();
		// idleFor runs every main-looper task due within that second without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return lights;
	}

	private static ListView list(LightingListActivity lights) {
		return (ListView) lights.findViewById(R.id.listView);
	}

	private static View row(LightingListActivity lights, int position) {
		TestSupport.texts(lights.getWindow().getDecorView());
		// getChildAt takes a child index, which equals the list position only while the list is
		// scrolled to its top.
		return list(lights).getChildAt(position);
	}

	private static String percent(LightingListActivity lights, int position) {
		return ((android.widget.TextView) row(lights, position).findViewById(R.id.txtPercent)).getText().toString();
	}

	private static int switchIcon(LightingListActivity lights, int position) {
		ImageView iv = (ImageView) row(lights, position).findViewById(R.id.iv_light_switvh);
		// Gives the resource the icon's drawable was created from, compared against
		// light_switch_close and light_switch_open.
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	private static void tap(LightingListActivity lights, int position) {
		ListView lv = list(lights);
		lv.performItemClick(row(lights, position), position, position);
	}

	private void await(String what, TestSupport.Check check) throws Exception {
		// The message names the condition, so a timeout shows which step failed.
		assertTrue(what, TestSupport.waitFor(6000, check));
	}

	@Test
	public void readsTheStatusOnFirstShowAndTogglesLights() throws Exception {
		LightingListActivity lights = open();
		// The first status read is a 0x0033 request, sent within 4 s of opening.
		assertNotNull(device.awaitRequest(0x0033, 4000));
		await("status shown", () -> percent(lights, 0).equals("40%") && percent(lights, 3).equals("70%"));
		assertEquals(R.drawable.light_switch_close, switchIcon(lights, 1));
		// the RGB light's three channels may be read after the other rows
		TestSupport.waitFor(6000, () -> lightLevel(lights, 2) == Color.rgb(100, 50, 0));
		assertEquals(Color.rgb(100, 50, 0), lightLevel(lights, 2));

		device.requests.clear();
		tap(lights, 0);
		DeviceStandIn.Frame f = device.awaitRequest(0x0031, 3000);
		assertEquals(20, f.device);
		// The second content byte is the level: tapping a dimmer at 40 sends 0.
		assertArrayEquals(new byte[] { 1, 0, 0, 0 }, f.content);
		await("dimmer off", () -> percent(lights, 0).equals("0%"));
		tap(lights, 0);
		// The second tap restores the last level, 40, rather than full on.
		await("dimmer back at its last level", () -> device.device(1, 20).channel(1) == 40 && percent(lights, 0).equals("40%"));

		tap(lights, 1);
		// The Spot is a switch: one tap sets its channel to 100 and swaps the icon.
		await("switch on", () -> device.device(1, 20).channel(2) == 100 && switchIcon(lights, 1) == R.drawable.light_switch_open);

		// the spot is switched off at the wall: a pull reads it again
		device.device(1, 20).channels.put(2, 0);
		device.requests.clear();
		// Pulling the scroll view starts another 0x0033 read, which picks up the level changed at
		// the device.
		RoomRows.pull(lights.findViewById(R.id.sv_light));
		assertNotNull(device.awaitRequest(0x0033, 3000));
		await("pulled status", () -> switchIcon(lights, 1) == R.drawable.light_switch_close);
	}

	private static int lightLevel(LightingListActivity lights, int position) {
		// For the RGB row this is the packed colour int, not a percentage.
		return lights.marraylistHashMap.get(position).getCurrentlevel();
	}

	@Test
	public void colourPickerAndTapDriveTheThreeChannelsOfAnRgbLight() throws Exception {
		LightingListActivity lights = open();
		await("status shown", () -> lightLevel(lights, 2) == RGB);

		// Tapping the colour circle opens a ColorPickerDialog.
		row(lights, 2).findViewById(R.id.circleRelativeLayout).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		SeekBar[] bars = seekBars((ViewGroup) picker.getWindow().getDecorView());
		// The bars come in view-tree order; 255 on a bar becomes level 100 on its channel, so 0,
		// 255, 255 gives channels 0, 100, 100.
		bars[0].setProgress(0);
		bars[1].setProgress(255);
		bars[2].setProgress(255);
		Button ok = findButton((ViewGroup) picker.getWindow().getDecorView());
		assertEquals("OK", ok.getText().toString());
		device.requests.clear();
		ok.performClick();
		await("colour sent", () -> device.device(1, 201).channel(1) == 0 && device.device(1, 201).channel(2) == 100
				&& device.device(1, 201).channel(3) == 100);
		// The key carries room 1 and LightID 3; the stored colour packs the channel levels, not
		// the 0..255 bar values.
		assertEquals(Color.rgb(0, 100, 100), TestSupport.prefs().getInt("RoomId1LightId3Color", 0));

		tap(lights, 2);
		// Off sends black to all three channels; the next tap sends the colour last chosen.
		await("off: black sent", () -> device.device(1, 201).channel(2) == 0 && device.device(1, 201).channel(3) == 0);
		tap(lights, 2);
		await("on: the chosen colour again", () -> device.device(1, 201).channel(2) == 100 && device.device(1, 201).channel(3) == 100);
	}

	private static SeekBar[] seekBars(ViewGroup root) {
		java.util.List<SeekBar> out = new java.util.ArrayList<SeekBar>();
		// Depth-first, so bars are listed in the order they appear in the dialog's layout.
		collect(root, SeekBar.class, out);
		return out.toArray(new SeekBar[0]);
	}

	private static Button findButton(ViewGroup root) {
		java.util.List<Button> out = new java.util.ArrayList<Button>();
		collect(root, Button.class, out);
		// The first Button in depth-first order; the test asserts it reads OK.
		return out.get(0);
	}

	/**
	 * Pre-order recursion: a view is added before its children, and a match inside a ViewGroup is
	 * still searched.
	 */
	private static <T> void collect(View v, Class<T> cls, java.util.List<T> out) {
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cls, out);
			}
		}
	}

	@Test
	public void aUpbLightThatIsOffTurnsOnWhenTapped() throws Exception {
		// Level 0 makes Porch start off.
		device.device(1, 30).values.put("upb5ch1", 0);
		LightingListActivity lights = open();
		await("status shown", () -> percent(lights, 3).equals("0%"));
		device.requests.clear();
		tap(lights, 3);
		DeviceStandIn.Frame f = device.awaitRequest(0x201A, 3000);
		// 5 and 1 are Porch's USID and channel, and 100 is the level sent when an off light is
		// tapped on.
		assertArrayEquals(new byte[] { 1, 5, 1, 100, 0 }, f.content);
		await("shown on", () -> percent(lights, 3).equals("100%"));
	}

	@Test
	public void theDimmingDialogSendsTheLevelWhenTheSliderIsReleased() throws Exception {
		LightingListActivity lights = open();
		await("status shown", () -> percent(lights, 0).equals("40%"));
		row(lights, 0).findViewById(R.id.seekbar_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's bar starts at the row's current level, 40.
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar111);
		assertEquals(40, bar.getProgress());
		device.requests.clear();
		// Where 0.75 lands depends on the bar's track bounds, so the progress is only checked to
		// lie within 74 to 76.
		RoomRows.slide(bar, 0.75f);
		DeviceStandIn.Frame f = device.awaitRequest(0x0031, 3000);
		// The level goes out once the slider is released, and it equals the bar's final progress.
		assertEquals(bar.getProgress(), f.content[1]);
		assertTrue(Arrays.asList(74, 75, 76).contains(bar.getProgress()));
		await("level shown", () -> percent(lights, 0).equals(bar.getProgress() + "%"));
	}

	@Test
	public void slidingADimmerRowSidewaysSetsItsLevelAndTheNextTapStillToggles() throws Exception {
		LightingListActivity lights = open();
		await("status shown", () -> percent(lights, 0).equals("40%"));
		device.requests.clear();
		// a quarter of the list's width to the right: 40% + 25
		ListView list = list(lights);
		View row = row(lights, 0);
		// The move spans a quarter of the list's width, which adds 25 points: 40 + 25 = 65.
		float x = list.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f, dx = list.getWidth() / 4f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Runs the handlers that the touch sequence posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new byte[] { 1, 65, 0, 0 }, device.awaitRequest(0x0031, 3000).content);

		// The sideways slide must not swallow the next tap: row 1 still toggles on.
		tap(lights, 1);
		await("switch on", () -> device.device(1, 20).channel(2) == 100);
	}

	@Test
	public void draggingALightRewritesTheRoomsRowsInTheNewOrder() throws Exception {
		LightingListActivity lights = open();
		await("status shown", () -> percent(lights, 0).equals("40%") && lightLevel(lights, 2) == RGB);
		// Lamp moves below Strip, so each light's rows get new IDs in list order; each listed
		// entry is LightID|LightRemark|Rgb, ordered by ID.
		RoomRows.drag(list(lights), 0, 0, 2);
		assertEquals(Arrays.asList("2|Spot|0", "3|Strip|1", "3|Strip|2", "3|Strip|3", "1|Lamp|0", "4|Porch|0"),
				RoomRows.rows("select LightID, LightRemark, coalesce(Rgb, 0) from tbl_Light where RoomID = 1 order by ID, Rgb"));
		// the RGB light keeps its remembered colour on the row it is read back from
		assertEquals(Arrays.asList(RGB + ""), RoomRows.rows("select Brightness from tbl_Light where LightID = 3 and Rgb = 3"));
	}
}
