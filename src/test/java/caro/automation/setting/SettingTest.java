/*
 * Exercises the settings menu: each bar is clicked and the intent it starts is checked. The text
 * colour grid, the background choice (built-in or album) and the device address dialog are then
 * driven through to the preferences, files and server frame they produce. Outcomes are read from
 * shared preferences, Robolectric's record of started activities and services, and the byte frames
 * queued by ServerStandIn. Static fields of MyApplication and pblvariables are set back by the
 * test that changes them.
 */
package caro.automation.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.espressif.iot.esptouch.demo_activity.EsptouchDemoActivity;
import com.orhanobut.hawk.Hawk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.entity.HomeSelectInfo;
import caro.automation.modify.ModifyRoomData;
import caro.automation.publicunit.ModifyInfo;
import caro.automation.publicunit.pblvariables;
import caro.automation.utils.MoreDBSetA9Util;
import standin.ServerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu (SettingActivity) and the text colour and background screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * A 32-character client id, which the A9 frame carries as 32 bytes.
	 */
	static final String CLIENT_ID = "0123456789abcdef0123456789abcdef";
	/**
	 * The home MAC written into database.xml, which closes the A9 frame as eight bytes.
	 */
	static final String HOME_MAC = "1C-2F-00-00-00-00-00-07";

	/**
	 * Returns the class name of the next activity started by the given one, or null when
	 * TestSupport.started returns none.
	 */
	private static String next(Activity a) {
		Intent i = TestSupport.started(a);
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void menuBarsOpenTheirScreens() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.diy_sv_change_textcolor).performClick();
		assertEquals(SettingTextColorActivity.class.getName(), next(a));
		a.findViewById(R.id.diy_sv_about).performClick();
		assertEquals(AboutActivity.class.getName(), next(a));
		a.findViewById(R.id.diy_sv_network).performClick();
		assertEquals(NetworkActivity.class.getName(), next(a));
		a.findViewById(R.id.diy_sv_change_pwd).performClick();
		assertEquals(ChangePwdActivity.class.getName(), next(a));

		// upSocket starts at 0, so the value 3 can come only from the wifi bar's click. The same
		// click also starts a service.
		Hawk.put("upSocket", 0);
		a.findViewById(R.id.diy_sv_connect_wifi).performClick();
		Intent nimbus = TestSupport.started(a);
		assertEquals(EsptouchDemoActivity.class.getName(), nimbus.getComponent().getClassName());
		assertEquals(3, (int) Hawk.get("upSocket"));
		assertNotNull(shadowOf(a).getNextStartedService());

		// the home has rooms 1..5: a new room gets 6
		a.findViewById(R.id.diy_sv_add_room).performClick();
		// Add room passes isFrom 2 and the next room id, then finishes the menu. That is why a new
		// SettingActivity is built for the home bar.
		Intent add = TestSupport.started(a);
		assertEquals(ModifyRoomData.class.getName(), add.getComponent().getClassName());
		assertEquals(2, add.getIntExtra("isFrom", 0));
		assertEquals(6, add.getIntExtra("roomId", 0));
		assertTrue(a.isFinishing());

		SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
		b.findViewById(R.id.diy_sv_setting_home).performClick();
		Intent bar = TestSupport.started(b);
		assertEquals(ModifyRoomData.class.getName(), bar.getComponent().getClassName());
		assertEquals(3, bar.getIntExtra("isFrom", 0));
		// The home bar passes isFrom 3 and room id 0.
		assertEquals(0, bar.getIntExtra("roomId", -1));
	}

	@Test
	public void textColourIsStoredAndAnnounced() {
		SettingTextColorActivity a = Robolectric.buildActivity(SettingTextColorActivity.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gv_text_color);
		TestSupport.texts(grid);
		// Cell 3 stores 0xFFFF0000 as textColor and sends the com.setting.textcolor broadcast.
		// Only the latest broadcast is checked.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(0xFFFF0000, TestSupport.prefs().getInt("textColor", 0));
		List<Intent> sent = shadowOf(TestSupport.app()).getBroadcastIntents();
		assertEquals("com.setting.textcolor", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void backgroundFromTheBuiltInsOrTheAlbum() throws Exception {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.diy_sv_change_bg).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_defaul).performClick();
		Intent i = TestSupport.started(a);
		assertEquals(ChangeBgActivity.class.getName(), i.getComponent().getClassName());

		// bgIsDiy is set to true first, so the assertion below proves that picking a built-in
		// background clears it.
		TestSupport.prefs().edit().putBoolean("bgIsDiy", true).commit();
		ChangeBgActivity bg = Robolectric.buildActivity(ChangeBgActivity.class, i).setup().get();
		GridView grid = (GridView) bg.findViewById(R.id.gv_pic);
		TestSupport.texts(grid);
		// The 0-based grid position is stored directly as bgNo, here 2.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals(2, TestSupport.prefs().getInt("bgNo", 0));
		assertFalse(TestSupport.prefs().getBoolean("bgIsDiy", true));
		assertTrue(bg.isFinishing());

		// an album picture is copied to photo_BgImage.png and becomes the background
		a.findViewById(R.id.diy_sv_change_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_albums).performClick();
		// The album choice calls startActivityForResult with ACTION_PICK. A four-byte file in the
		// cache dir is returned as the pick, and a copy of the same length must appear as
		// photo_BgImage.png.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(TestSupport.app().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		out.write(new byte[]{1, 2, 3, 4});
		out.close();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(TestSupport.prefs().getBoolean("bgIsDiy", false));
		assertEquals("photo_BgImage", TestSupport.prefs().getString("bgPicName", null));
		assertEquals(4, new File(a.getExternalFilesDir("TIS-Smarthome/"), "photo_BgImage.png").length());
	}

	@Test
	public void deviceAddressIsStoredAndSentToTheServerInA9() throws Exception {
		// The server is started before the screen so the frame sent after OK is captured.
		ServerStandIn server = TestSupport.server();
		TestSupport.prefs().edit().putString("networkP2p", "1C-2F-00-00-00-00-00-01").putString("clientID", CLIENT_ID).commit();
		homeWithMac(HOME_MAC);
		pblvariables.sendA9 = true;

		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.diy_sv_change_sub_dev_id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_subnet)).setText("12");
		((EditText) d.findViewById(R.id.et_device)).setText("34");
		// OK saves the address as subnet|device ("12|34"), updates MyApplication's self ids and
		// sends a frame to the server.
		d.findViewById(R.id.ok).performClick();

		assertEquals("12|34", TestSupport.prefs().getString("deviceAddress", null));
		assertEquals(12, MyApplication.CONST_SELF_SUBNET_ID);
		assertEquals(34, MyApplication.CONST_SELF_DEVICE_ID);
		// Waits up to three seconds, and poll returns null if nothing has arrived by then.
		byte[] p = server.requests.poll(3, java.util.concurrent.TimeUnit.SECONDS);
		assertNotNull(p);
		assertEquals(59, p.length);
		// Layout as asserted over 59 bytes: 8 fixed header bytes, the eight networkP2p bytes plus
		// subnet 12 and device 34 at offsets 8–17, the client id at 18–49, a 1 at 50 and the home
		// MAC at 51–58.
		assertArrayEquals(new byte[]{(byte) 0xCC, (byte) 0xCC, 0, 0x74, 0, (byte) 0xA9, 1, 2}, java.util.Arrays.copyOf(p, 8));
		assertArrayEquals(new byte[]{0x1C, 0x2F, 0, 0, 0, 0, 0, 1, 12, 34}, java.util.Arrays.copyOfRange(p, 8, 18));
		assertEquals(CLIENT_ID, new String(p, 18, 32));
		assertEquals(1, p[50]);
		assertArrayEquals(new byte[]{0x1C, 0x2F, 0, 0, 0, 0, 0, 7}, java.util.Arrays.copyOfRange(p, 51, 59));
		// Puts the shared statics back so later tests do not run with address 12/34.
		pblvariables.sendA9 = true;
		MyApplication.CONST_SELF_SUBNET_ID = 187;
		MyApplication.CONST_SELF_DEVICE_ID = 187;
	}

	/** database.xml with the one home "home" carrying the given MAC, as the Network screen saves it. */
	static void homeWithMac(String mac) {
		// Loads the home named "home" into ModifyInfo.mdbList, sets every entry's MAC and writes
		// the XML file back.
		MoreDBSetA9Util.domParseXML("home");
		for (HomeSelectInfo h : ModifyInfo.mdbList) {
			h.setMac(mac);
		}
		MoreDBSetA9Util.createXmlFile();
	}
}
