/*
 * Drives WifiDeviceActivity against a DeviceStandIn that answers the app's frames and records
 * every request, with UdpReceiveService started as the link. Each test preloads the device's
 * values, opens the screen with a type number and remark, waits for the read-back to fill the
 * form, then edits and saves. Results are checked three ways: the frames sent for each opcode, the
 * values the device holds after the writes, and the rows the save adds to the local database.
 */
package caro.automation.setting.wifidevice;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tiscontrol.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import caro.automation.TestSupport;
import caro.automation.entity.MacInfo;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Wi-Fi device set-up: reads the device's settings, shows them by type, writes the changes and the channel rows. */
@RunWith(RobolectricTestRunner.class)
public class WifiDeviceTest {

	/**
	 * The link service of the current test, destroyed after each test so the next test starts its
	 * own.
	 */
	private ServiceController<UdpReceiveService> link;

	@After
	public void stopLink() {
		// Stays null when a test never started the link.
		if (link != null) {
			link.destroy();
		}
	}

	/**
	 * Builds the launch intent: the target subnet and device, a remark, the device type under
	 * mAirType, and a MacInfo holding DeviceStandIn.DEFAULT_MAC as bytes. The screen shows that
	 * MAC in lower case.
	 */
	static Intent start(int subnet, int device, String remark, int type) {
		MacInfo mac = new MacInfo();
		mac.mac = DeviceStandIn.macBytes(DeviceStandIn.DEFAULT_MAC);
		return new Intent(TestSupport.app(), WifiDeviceActivity.class).putExtra("subnetID", subnet).putExtra("deviceID", device)
				.putExtra("remark", remark).putExtra("mAirType", type).putExtra("macInfo", mac);
	}

	/**
	 * Returns the current text of a TextView or EditText by id.
	 */
	static String text(WifiDeviceActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void set(WifiDeviceActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	static boolean checked(WifiDeviceActivity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/** The requests of the given opcode that reached the stand-in so far, as "sub.dev [content]". */
	static List<String> sent(DeviceStandIn d, int opcode) {
		// Keeps only frames with the given opcode, in arrival order. Content bytes are masked with
		// 0xff, so they print unsigned, for example 255 and not -1.
		List<String> out = new ArrayList<String>();
		for (DeviceStandIn.Frame f : d.requests) {
			if (f.opcode == opcode) {
				StringBuilder s = new StringBuilder(f.subnet + "." + f.device);
				for (byte b : f.content) {
					s.append(' ').append(b & 0xff);
				}
				out.add(s.toString());
			}
		}
		return out;
	}

	/**
	 * Opens the room dialog from the room icon and clicks a 0-based grid cell. The dialog's grid
	 * is found by searching its view tree.
	 */
	static void pickRoom(WifiDeviceActivity a, int position) {
		a.findViewById(R.id.iv_wifi_room).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = findGrid(d.getWindow().getDecorView());
		TestSupport.texts(grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * Depth-first search that returns the first GridView under v, or null if there is none.
	 */
	private static GridView findGrid(android.view.View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	@Test
	public void relayModuleShowsItsSettingsAndSavesAddressRemarkServerRestoreAndChannels() throws Exception {
		// The link and the device are started before the activity so its read requests are
		// answered.
		link = TestSupport.link();
		DeviceStandIn stand = TestSupport.device();
		DeviceStandIn.Device dev = stand.device(1, 20);
		dev.values.put("server.ip", new byte[]{10, 0, 0, 5});
		dev.values.put("server.pwd", "abcd".getBytes());
		dev.values.put("restore.n", 3);
		dev.values.put("restore.mode", new byte[]{1, 1, 1});
		dev.values.put("restore.value", new byte[]{0, 0, 0});
		dev.values.put("relay", 1);
		// Device 21, the target of the id change below, is preloaded with absent set.
		stand.device(1, 21).values.put("absent", true);

		WifiDeviceActivity a = org.robolectric.Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 20, "Relay", 7)).setup().get();
		assertEquals("ADS-3R-3Z", text(a, R.id.tv_wifi_device));
		assertEquals(DeviceStandIn.DEFAULT_MAC.toLowerCase(), text(a, R.id.tv_wifi_mac));
		// The read-back is asynchronous, so the test polls up to 6 s until it shows the server IP,
		// the relay type and the last-status option (restore.mode 1 on every channel).
		assertTrue(TestSupport.waitFor(6000, () -> "10.0.0.5".equals(text(a, R.id.et_server_ip))
				&& checked(a, R.id.rb_ac_relay_light) && checked(a, R.id.rb_last_status)));
		assertEquals("abcd", text(a, R.id.et_server_pwd));
		assertEquals("CH1", text(a, R.id.tv_tips_one));

		// Cell 1 is Kitchen, and its room id 2 appears in the light and sensor rows written on
		// save.
		pickRoom(a, 1);
		assertEquals("Kitchen", text(a, R.id.tv_wifi_room_name));
		set(a, R.id.et_wifi_device_id, "21");
		set(a, R.id.et_wifi_remark, "Hall relay");
		set(a, R.id.et_server_pwd, "wxyz");
		set(a, R.id.et_wifi_channel_1_remark, "Lamp A");
		set(a, R.id.et_wifi_channel_2_remark, "Lamp B");
		set(a, R.id.et_wifi_sensor_channel_1_remark, "Door");
		((RadioGroup) a.findViewById(R.id.rg_socket_restore)).check(R.id.rb_specified_value);
		((RadioGroup) a.findViewById(R.id.rg_socket_restore_value)).check(R.id.rb_socket_restore_value_100);
		// Frames from the read-back are dropped so only those sent by save are checked.
		stand.requests.clear();
		a.findViewById(R.id.btn_wifi_save).performClick();
		// Save puts the new device id and remark into prefs at once. The device writes follow, and
		// the screen finishes only once they are done, hence the 20 s wait.
		assertEquals(21, TestSupport.prefs().getInt("deviceID", 0));
		assertEquals("Hall relay", TestSupport.prefs().getString("remark", null));
		assertTrue(TestSupport.waitFor(20000, a::isFinishing));

		// Exactly one 0xF005 frame goes to the old address 1.20, and its content ends with subnet
		// 1 and the new device 21.
		assertEquals("[1.20 28 47 0 0 0 0 0 1 1 21]", sent(stand, 0xF005).toString());
		// Later writes land at 1.21. The "specified value 100" restore choice is stored as mode 0
		// with 100 on each of the three channels.
		DeviceStandIn.Device moved = stand.device(1, 21);
		assertEquals("Hall relay", new String((byte[]) moved.values.get("remark")).trim());
		assertArrayEquals("wxyz".getBytes(), (byte[]) moved.values.get("server.pwd"));
		assertArrayEquals(new byte[]{10, 0, 0, 5}, (byte[]) moved.values.get("server.ip"));
		assertArrayEquals(new byte[]{0, 0, 0}, (byte[]) moved.values.get("restore.mode"));
		assertArrayEquals(new byte[]{100, 100, 100}, (byte[]) moved.values.get("restore.value"));
		assertEquals(1, moved.getInt("relay", 0));

		SQLiteDatabase db = TestSupport.db();
		// The two channels with remarks each get a tbl_Light row, numbered by channel, in room 2
		// with the light_01_on icon. The sensor channel gets one tbl_Sensor row of type 2.
		Cursor c = db.rawQuery("select RoomID, LightID, SubnetID, DeviceID, Channel, LightRemark, IconNameOfLightOn from tbl_Light order by Channel", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("2 1 1 21 1 Lamp A light_01_on", row(c, 7));
		c.moveToNext();
		assertEquals("2 2 1 21 2 Lamp B light_01_on", row(c, 7));
		c.close();
		c = db.rawQuery("select RoomID, SensorID, SubnetID, DeviceID, Channel, SensorRemark, SensorType from tbl_Sensor", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2 1 1 21 1 Door 2", row(c, 7));
		c.close();
		db.close();
	}

	@Test
	public void acModuleShowsItsAcSettingsAndWritesThemTheServerAndTheAcRow() throws Exception {
		link = TestSupport.link();
		standin.ServerStandIn server = TestSupport.server();
		// sendA9 is cleared for this test and set back to true at its end. The client id is set so
		// the frame sent later carries it.
		TestSupport.prefs().edit().putString("clientID", "0123456789abcdef0123456789abcdef").commit();
		caro.automation.publicunit.pblvariables.sendA9 = false;
		DeviceStandIn stand = TestSupport.device();
		DeviceStandIn.Device dev = stand.device(1, 30);
		dev.values.put("server.pwd", "abcd".getBytes());
		dev.values.put("ac.sub", 1);
		dev.values.put("ac.dev", 40);
		dev.values.put("ac.kind", 1);
		dev.values.put("ac.model", 2);
		dev.values.put("ac.lid", 5);
		dev.values.put("ac.uid", 6);
		dev.values.put("ac.blackout", 1);
		dev.values.put("relay", 3);

		WifiDeviceActivity a = Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 30, "AC panel", 8)).setup().get();
		assertEquals("VEN-AC-3R-HC", text(a, R.id.tv_wifi_device));
		// Polls up to 8 s until the AC target id 40, the blackout restore option, Celsius and the
		// HVAC relay type show the preloaded values.
		assertTrue(TestSupport.waitFor(8000, () -> "40".equals(text(a, R.id.et_ac_device_id))
				&& checked(a, R.id.rb_ac_power_restore) && checked(a, R.id.rb_ac_tempt_type_c) && checked(a, R.id.rb_ac_relay_hvac)));
		assertTrue(checked(a, R.id.rb_ac_fcu));
		// ac.kind 1 shows as FCU, and ac.model 2 selects spinner index 2.
		assertEquals(2, ((caro.automation.hwCamera.widget.spinner.NiceSpinner) a.findViewById(R.id.nice_spinner_fcu)).getSelectedIndex());
		assertEquals("5", text(a, R.id.et_ac_lid));
		assertEquals("6", text(a, R.id.et_ac_uid));

		// the server address is unlocked through the notice ("Confirm") and set to the server stand-in
		a.findViewById(R.id.btn_wifi_edit).performClick();
		// On this notice, the button with id concel is the one that unlocks editing. Afterwards
		// the server IP field is enabled.
		ShadowDialog.getLatestDialog().findViewById(R.id.concel).performClick();
		assertTrue(a.findViewById(R.id.et_server_ip).isEnabled());
		set(a, R.id.et_server_ip, TestSupport.SERVER_IP);
		((android.widget.CheckBox) a.findViewById(R.id.cb_server_ip)).setChecked(true);
		set(a, R.id.et_ac_device_id, "41");
		((RadioGroup) a.findViewById(R.id.rg_ac_setting)).check(R.id.rb_ac_ir);
		((caro.automation.hwCamera.widget.spinner.NiceSpinner) a.findViewById(R.id.nice_spinner_ir)).setSelectedIndex(1);
		((RadioGroup) a.findViewById(R.id.rg_ac_tempt_type_cf)).check(R.id.rb_ac_tempt_type_f);
		((RadioGroup) a.findViewById(R.id.rg_ac_black_out_setting)).check(R.id.rb_ac_power_on);
		((android.widget.CheckBox) a.findViewById(R.id.cb_ac1_ac_setting)).setChecked(true);
		// Read-back frames are cleared so only the frames from save remain.
		stand.requests.clear();
		a.findViewById(R.id.btn_wifi_save).performClick();
		assertTrue(TestSupport.waitFor(20000, a::isFinishing));

		// Save sends the AC settings with the new target 41, lid 5 and uid 6, then 0xA110 with
		// relay 3, 0xA118 with two zeros and 0xE0FA with the new target. The device ends with
		// target 41, unit 1, blackout 0, server enable 1 and the server address as four bytes.
		assertEquals("[1.30 0 1 41 1 2 5 6]", sent(stand, 0xE0E6).toString());
		assertEquals("[1.30 3]", sent(stand, 0xA110).toString());
		assertEquals("[1.30 0 0]", sent(stand, 0xA118).toString());
		assertEquals("[1.30 0 1 41 10 1]", sent(stand, 0xE0FA).toString());
		assertEquals(41, dev.getInt("ac.dev", 0));
		assertEquals(1, dev.getInt("ac.unit", 0));
		assertEquals(0, dev.getInt("ac.blackout", 1));
		assertArrayEquals(new byte[]{127, 0, 0, 3}, (byte[]) dev.values.get("server.ip"));
		assertEquals(1, dev.getInt("server.en", 0));

		SQLiteDatabase db = TestSupport.db();
		// The AC row is keyed by the module's own address 1.30, not by the AC target 41.
		Cursor c = db.rawQuery("select RoomID, Channel, AirConditionerNO, SubnetID, DeviceID from tbl_AirConditioner", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("1 1 0 1 30", row(c, 5));
		c.close();
		// The network row records the server address, a lower-case MAC string and transfer 1.
		c = db.rawQuery("select serverIP, iP_port_mac, transfer from tbl_Network", null);
		c.moveToFirst();
		assertEquals(TestSupport.SERVER_IP + " 1c-2f-00-00-00-00-00-01 1", row(c, 3));
		c.close();
		db.close();

		// the link restarts under server control and the A9 of this screen (direction byte 0) reaches the server
		byte[] p = server.requests.poll(5, java.util.concurrent.TimeUnit.SECONDS);
		assertNotNull(p);
		assertEquals(114, p.length);
		assertEquals((byte) 0xA9, p[5]);
		assertEquals(0, p[6]);
		assertArrayEquals(DeviceStandIn.macBytes(DeviceStandIn.DEFAULT_MAC), Arrays.copyOfRange(p, 8, 16));
		assertEquals(TestSupport.SERVER_IP, TestSupport.prefs().getString("120.24.42.209", null));
		assertTrue(TestSupport.prefs().getBoolean("cb_server_control", false));
		caro.automation.publicunit.pblvariables.sendA9 = true;
	}

	@Test
	public void aServerShownByItsLabelIsWrittenAsItsAddress() throws Exception {
		link = TestSupport.link();
		DeviceStandIn stand = TestSupport.device();
		DeviceStandIn.Device dev = stand.device(1, 31);
		dev.values.put("server.ip", new byte[]{(byte) 203, 0, 113, 10});
		dev.values.put("server.pwd", "abcd".getBytes());

		WifiDeviceActivity a = Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 31, "Socket", 5)).setup().get();
		// A stored IP that matches a known server is shown as that server's label, with the
		// address in parentheses.
		assertTrue(TestSupport.waitFor(6000, () -> "Example Server China(203.0.113.10)".equals(text(a, R.id.et_server_ip))));
		set(a, R.id.et_server_pwd, "wxyz");
		stand.requests.clear();
		a.findViewById(R.id.btn_wifi_save).performClick();
		assertTrue(TestSupport.waitFor(20000, a::isFinishing));
		// On save, the label is turned back into the four IP bytes. The frame content is 9, the
		// IP, 23 and 112, the bytes of wxyz, then 0.
		assertEquals("[1.31 9 203 0 113 10 23 112 119 120 121 122 0]", sent(stand, 0x2024).toString());
	}

	@Test
	public void irEmitterShowsItsSlotsAndEditsRemarksBrandsAndCodes() throws Exception {
		link = TestSupport.link();
		DeviceStandIn stand = TestSupport.device();
		DeviceStandIn.Device dev = stand.device(1, 40);
		dev.values.put("irRemark1", "Daikin".getBytes());
		dev.values.put("irRemark3", "Sony".getBytes());
		dev.values.put("irSlot1", Boolean.TRUE);
		// The screen reads REMARK_BRAND when it resumes, as shown below. It is cleared here and
		// again at the end so no value carries between tests.
		caro.automation.publicunit.pblvariables.REMARK_BRAND = null;

		org.robolectric.android.controller.ActivityController<WifiDeviceActivity> ctl =
				Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 40, "IR", 24)).setup();
		WifiDeviceActivity a = ctl.get();
		assertEquals(" AIR-IR-Emitter ", text(a, R.id.tv_wifi_device));
		// Polls up to 15 s for three things: the slot 1 and slot 3 remarks, a 0xD906 frame with
		// content 5 7 sent to 1.40, and slot 1's delete icon, visible because irSlot1 is set. Slot
		// 3 has no code yet, so its delete icon stays invisible.
		assertTrue(TestSupport.waitFor(15000, () -> "Daikin".equals(text(a, R.id.et_learn_ir_ac1_remark))
				&& "Sony".equals(text(a, R.id.et_learn_ir_tv_remark)) && sent(stand, 0xD906).contains("1.40 5 7")
				&& a.findViewById(R.id.iv_learn_ir_ac1_delete).getVisibility() == android.view.View.VISIBLE));
		assertEquals(android.view.View.INVISIBLE, a.findViewById(R.id.iv_learn_ir_tv_delete).getVisibility());

		// a brand for the TV slot comes from the brand dialog, which stores its code and names the remark
		a.findViewById(R.id.iv_learn_ir_tv_setting).performClick();
		// The brand dialog is requested with code 12, isModify TV and this device id.
		org.robolectric.shadows.ShadowActivity.IntentForResult dialog = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(caro.automation.modify.activitydialog.DialogAddBrandModify.class.getName(), dialog.intent.getComponent().getClassName());
		assertEquals("TV", dialog.intent.getStringExtra("isModify"));
		assertEquals(40, dialog.intent.getIntExtra("deviceID", 0));
		assertEquals(12, dialog.requestCode);
		// Acts out what the dialog leaves behind: slot 3 gains a code and REMARK_BRAND holds the
		// name. A pause and resume makes the screen copy that name into the TV remark.
		dev.values.put("irSlot3", Boolean.TRUE);
		caro.automation.publicunit.pblvariables.REMARK_BRAND = "Sony-3";
		ctl.pause().resume();
		assertEquals("Sony-3", text(a, R.id.et_learn_ir_tv_remark));

		// leaving the remark field (a touch elsewhere) writes the remark to the slot
		android.view.View field = a.findViewById(R.id.et_learn_ir_tv_remark);
		TestSupport.texts(a.getWindow().getDecorView());
		// Focuses the remark field, then dispatches a touch just below it. The activity treats
		// this as a tap outside the focused field and writes the remark to slot 3.
		field.requestFocus();
		org.robolectric.Shadows.shadowOf(a).setCurrentFocus(field);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + field.getHeight() + 5, 0));
		assertTrue(TestSupport.waitFor(15000, () -> "Sony-3".equals(new String((byte[]) dev.values.get("irRemark3")).trim())));

		// the AC1 code is deleted on the device
		a.findViewById(R.id.iv_learn_ir_ac1_delete).performClick();
		// Delete removes irSlot1 on the device, hides the icon and shows a "Delete success" toast.
		assertTrue(TestSupport.waitFor(5000, () -> a.findViewById(R.id.iv_learn_ir_ac1_delete).getVisibility() == android.view.View.INVISIBLE));
		assertTrue(!dev.values.containsKey("irSlot1"));
		assertEquals("Delete success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// Save keeps the ticked slots as the room's AC and remote controls
		((android.widget.CheckBox) a.findViewById(R.id.cb_learn_ir_ac1)).setChecked(true);
		((android.widget.CheckBox) a.findViewById(R.id.cb_learn_ir_tv)).setChecked(true);
		// Save adds the ticked AC1 slot as an AC row carrying its loaded remark and the TV slot as
		// a type 3 remote control named Sony-3. It also sets tv_version 1 for room 1.
		a.findViewById(R.id.btn_add_brand).performClick();
		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select RoomID, Channel, AirConditionerNO, SubnetID, DeviceID, Remark from tbl_AirConditioner", null);
		c.moveToFirst();
		assertEquals("1 1 0 1 40 Daikin", row(c, 6));
		c.close();
		c = db.rawQuery("select RoomID, SubnetID, DeviceID, Type, Remark from tbl_RemoteControl", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("1 1 40 3 Sony-3", row(c, 5));
		c.close();
		c = db.rawQuery("select RoomID, tv_version from tbl_Version", null);
		c.moveToFirst();
		assertEquals("1 1", row(c, 2));
		c.close();
		db.close();
		caro.automation.publicunit.pblvariables.REMARK_BRAND = null;
	}

	@Test
	public void newCurtainsTakeTheNextFreeIds() throws Exception {
		link = TestSupport.link();
		DeviceStandIn stand = TestSupport.device();
		// relay value 0x0D makes the screen show the two-curtain option.
		stand.device(1, 50).values.put("relay", 0x0D);
		SQLiteDatabase db = TestSupport.db();
		// An existing curtain with id 3 on another device means the new curtains must continue
		// from 4.
		db.execSQL("insert into tbl_Curtain (RoomID, CurtainID, SubnetID, DeviceID, CurtainType, CurtainRemark) values (?, ?, ?, ?, ?, ?)",
				new Object[]{1, 3, 1, 9, 3, "Old"});
		db.close();

		WifiDeviceActivity a = Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 50, "Curtains", 15)).setup().get();
		assertTrue(TestSupport.waitFor(6000, () -> checked(a, R.id.rb_ac_relay_2curtain)));
		set(a, R.id.et_wifi_curtain_channel_1_remark, "Left");
		set(a, R.id.et_wifi_curtain_channel_2_remark, "Right");
		a.findViewById(R.id.btn_wifi_save).performClick();
		assertTrue(TestSupport.waitFor(20000, a::isFinishing));

		db = TestSupport.db();
		Cursor c = db.rawQuery("select CurtainID, CurtainRemark, SwitchNo, SwitchNo2 from tbl_Curtain where DeviceID = 50 order by CurtainID", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(row(c, 4));
		}
		c.close();
		db.close();
		// The new curtains get ids 4 and 5. The first uses switches 1 and 2, the second uses 3 and
		// 4.
		assertEquals("[4 Left 1 2, 5 Right 3 4]", rows.toString());
	}

	/**
	 * Joins the first n columns of the current row with single spaces, each read as a string, so
	 * numbers print in decimal.
	 */
	static String row(Cursor c, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(i == 0 ? "" : " ").append(c.getString(i));
		}
		return s.toString();
	}
}
