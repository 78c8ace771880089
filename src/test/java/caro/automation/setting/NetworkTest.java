/*
 * Robolectric tests of the Network settings screen. unlocked() sets up an admin login and a
 * network row, opens the screen and taps the locked MAC field. It then answers the login dialog,
 * which makes the fields editable. A valid save writes tbl_Network, prefs, Hawk, static
 * pblvariables and the home XML. It then stops and restarts the receive service and sends an A9
 * request to the test server.
 */
package caro.automation.setting;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;

import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import caro.automation.TestSupport;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import caro.automation.utils.MoreDBSetA9Util;
import standin.DeviceStandIn;
import standin.ServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Network screen: shows the network row, unlocks after the admin check, saves and restarts the link. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private static String text(NetworkActivity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static void set(NetworkActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static NetworkActivity unlocked() {
		// The login dialog below must be given the same user and password that are set here.
		AboutAndPasswordTest.admin("user", "tis777");
		TestSupport.saveNetworkRow();
		NetworkActivity a = Robolectric.buildActivity(NetworkActivity.class).setup().get();
		// While the screen is locked, tapping the MAC field brings up the login dialog.
		a.findViewById(R.id.et_network_mac).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_setup_username)).setText("user");
		((EditText) d.findViewById(R.id.et_setup_pwd)).setText("tis777");
		d.findViewById(R.id.ok).performClick();
		return a;
	}

	@Test
	public void savesTheRowAndSettingsRestartsTheLinkAndSendsA9() throws Exception {
		ServerStandIn server = TestSupport.server();
		// The client ID is stored and sendA9 is set before the screen opens, so a save sends A9.
		TestSupport.prefs().edit().putString("clientID", SettingTest.CLIENT_ID).commit();
		pblvariables.sendA9 = true;
		NetworkActivity a = unlocked();
		assertEquals("1", text(a, R.id.et_network_subnet));
		assertEquals("254", text(a, R.id.et_network_device));
		assertEquals(DeviceStandIn.DEFAULT_MAC, text(a, R.id.et_network_mac));
		assertEquals("6000", text(a, R.id.et_network_server_send_data_port));
		// Focusable in touch mode shows the login unlocked the fields.
		assertTrue(a.findViewById(R.id.et_network_mac).isFocusableInTouchMode());

		set(a, R.id.et_network_mac, "1C-2F-00-00-00-00-0G-01");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("MAC is wrong. input(0~9,a~f) ", ShadowToast.getTextOfLatestToast());

		set(a, R.id.et_network_subnet, "2");
		set(a, R.id.et_network_device, "100");
		set(a, R.id.et_network_mac, "1C-2F-00-00-00-00-00-09");
		set(a, R.id.et_network_serverip, TestSupport.SERVER_IP);
		set(a, R.id.et_network_server_send_data_port, "6001");
		((CheckBox) a.findViewById(R.id.cb_server_control)).setChecked(true);
		a.findViewById(R.id.btn_submit).performClick();

		SQLiteDatabase db = TestSupport.db();
		Cursor c = db.rawQuery("select subnetID, deviceID, iP_port_mac, serverIP, transfer, priority from tbl_Network", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(2, c.getInt(0));
		assertEquals(100, c.getInt(1));
		assertEquals("1C-2F-00-00-00-00-00-09", c.getString(2));
		assertEquals(TestSupport.SERVER_IP, c.getString(3));
		// With the server-control box checked, transfer and priority are both saved as 1.
		assertEquals(1, c.getInt(4));
		assertEquals(1, c.getInt(5));
		c.close();
		db.close();
		assertEquals("1C-2F-00-00-00-00-00-09", TestSupport.prefs().getString("networkP2p", null));
		assertEquals(TestSupport.SERVER_IP, TestSupport.prefs().getString("120.24.42.209", null));
		assertTrue(TestSupport.prefs().getBoolean("cb_server_control", false));
		assertEquals(6001, (int) Hawk.get("networkPort"));
		// A fresh screen shows the saved port, so it is read back from storage.
		assertEquals("6001", text(Robolectric.buildActivity(NetworkActivity.class).setup().get(), R.id.et_network_server_send_data_port));
		assertEquals(2, pblvariables.IpPort_subnetID);
		// Masked to 0..255 so that a value held in a signed byte compares as unsigned. For 100 the
		// mask changes nothing.
		assertEquals(100, pblvariables.IpPort_deviceID & 0xff);
		MoreDBSetA9Util.domParseXML("home");
		assertEquals("1C-2F-00-00-00-00-00-09", ModifyInfo.mdbList.get(0).getMac());
		assertTrue(a.isFinishing());

		// the receive service is stopped and started again, then A9 carries the new MAC and the home's MAC
		assertEquals(UdpReceiveService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
		// Waits up to 3 s for the server to receive a request. A null result means none arrived.
		byte[] p = server.requests.poll(3, TimeUnit.SECONDS);
		assertNotNull(p);
		// Byte 5 holds the A9 command. Bytes 8 to 15 hold the new MAC, and byte 50 (1) is followed
		// by the home's MAC in bytes 51 to 58.
		assertEquals((byte) 0xA9, p[5]);
		assertArrayEquals(new byte[]{0x1C, 0x2F, 0, 0, 0, 0, 0, 9}, Arrays.copyOfRange(p, 8, 16));
		assertEquals(1, p[50]);
		assertArrayEquals(new byte[]{0x1C, 0x2F, 0, 0, 0, 0, 0, 9}, Arrays.copyOfRange(p, 51, 59));
		assertNotNull(shadowOf(a).getNextStartedService());
		// Puts the static flag back, since other tests share it.
		pblvariables.sendA9 = true;
	}

	@Test
	public void aPortAbove65535IsNotTaken() {
		// The port is preset to 6000 so an unchanged value can be checked. 65536 is one past the
		// largest 16-bit port.
		Hawk.put("networkPort", 6000);
		NetworkActivity a = unlocked();
		set(a, R.id.et_network_server_send_data_port, "65536");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals(6000, (int) Hawk.get("networkPort"));
	}

	@Test
	public void homesAndTransferOpenFromHere() {
		TestSupport.saveNetworkRow();
		NetworkActivity a = Robolectric.buildActivity(NetworkActivity.class).setup().get();
		a.findViewById(R.id.btn_add_db).performClick();
		// TestSupport.started returns the next intent the activity started.
		assertEquals(HomeSelectActivity.class.getName(), TestSupport.started(a).getComponent().getClassName());
		a.findViewById(R.id.iv_database_upload_and_download).performClick();
		android.content.Intent transfer = TestSupport.started(a);
		assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
		TransferActivity t = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
		// The transfer address shown must end with port 8080.
		assertTrue(((android.widget.TextView) t.findViewById(R.id.tv_transfer_address)).getText().toString().endsWith(":8080"));
		t.findViewById(R.id.btn_transfer_upload).performClick();
		assertEquals(caro.automation.modify.DatabaseSelectUpload.class.getName(), TestSupport.started(t).getComponent().getClassName());
	}
}
