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

	private ServiceController<UdpReceiveService> link;

	@After
	public void stopLink() {
		if (link != null) {
			link.destroy();
		}
	}

	static Intent start(int subnet, int device, String remark, int type) {
		MacInfo mac = new MacInfo();
		mac.mac = DeviceStandIn.macBytes(DeviceStandIn.DEFAULT_MAC);
		return new Intent(TestSupport.app(), WifiDeviceActivity.class).putExtra("subnetID", subnet).putExtra("deviceID", device)
				.putExtra("remark", remark).putExtra("mAirType", type).putExtra("macInfo", mac);
	}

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

	static void pickRoom(WifiDeviceActivity a, int position) {
		a.findViewById(R.id.iv_wifi_room).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		GridView grid = findGrid(d.getWindow().getDecorView());
		TestSupport.texts(grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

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
		link = TestSupport.link();
		DeviceStandIn stand = TestSupport.device();
		DeviceStandIn.Device dev = stand.device(1, 20);
		dev.values.put("server.ip", new byte[]{10, 0, 0, 5});
		dev.values.put("server.pwd", "abcd".getBytes());
		dev.values.put("restore.n", 3);
		dev.values.put("restore.mode", new byte[]{1, 1, 1});
		dev.values.put("restore.value", new byte[]{0, 0, 0});
		dev.values.put("relay", 1);
		stand.device(1, 21).values.put("absent", true);

		WifiDeviceActivity a = org.robolectric.Robolectric.buildActivity(WifiDeviceActivity.class, start(1, 20, "Relay", 7)).setup().get();
		assertEquals("ADS-3R-3Z", text(a, R.id.tv_wifi_device));
		assertEquals(DeviceStandIn.DEFAULT_MAC.toLowerCase(), text(a, R.id.tv_wifi_mac));
		assertTrue(TestSupport.waitFor(6000, () -> "10.0.0.5".equals(text(a, R.id.et_server_ip))
				&& checked(a, R.id.rb_ac_relay_light) && checked(a, R.id.rb_last_status)));
		assertEquals("abcd", text(a, R.id.et_server_pwd));
		assertEquals("CH1", text(a, R.id.tv_tips_one));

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
		stand.requests.clear();
		a.findViewById(R.id.btn_wifi_save).performClick();
		assertEquals(21, TestSupport.prefs().getInt("deviceID", 0));
		assertEquals("Hall relay", TestSupport.prefs().getString("remark", null));
		assertTrue(TestSupport.waitFor(20000, a::isFinishing));

		assertEquals("[1.20 28 47 0 0 0 0 0 1 1 21]", sent(stand, 0xF005).toString());
		DeviceStandIn.Device moved = stand.device(1, 21);
		assertEquals("Hall relay", new String((byte[]) moved.values.get("remark")).trim());
		assertArrayEquals("wxyz".getBytes(), (byte[]) moved.values.get("server.pwd"));
		assertArrayEquals(new byte[]{10, 0, 0, 5}, (byte[]) moved.values.get("server.ip"));
		assertArrayEquals(new byte[]{0, 0, 0}, (byte[]) moved.values.get("restore.mode"));
		assertArrayEquals(new byte[]{100, 100, 100}, (byte[]) moved.values.get("restore.value"));
		assertEquals(1, moved.getInt("relay", 0));

		SQLiteDatabase db = TestSupport.db();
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

	static String row(Cursor c, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(i == 0 ? "" : " ").append(c.getString(i));
		}
		return s.toString();
	}
}
