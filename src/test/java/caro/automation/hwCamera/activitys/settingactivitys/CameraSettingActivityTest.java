/*
 * Tests the camera settings hub and the screens it opens against a simulated camera from
 * Cameras.world(). Each test opens CameraSettingActivity through Cameras.settings, clicks a row
 * and follows into the started screen with Cameras.next. After driving that screen, it checks the
 * camera's fields, polling with Cameras.waitFor because answers come back later. Choice and
 * confirm dialogs are answered by press(), which clicks in the most recently shown dialog. It must
 * therefore run right after the click that opens that dialog.
 */
package caro.automation.hwCamera.activitys.settingactivitys;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.widget.spinner.NiceSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {

	/** The value a row shows. */
	private static String row(Activity a, int id) {
		return String.join(" ", TestSupport.texts(a.findViewById(id)));
	}

	private static void press(int buttonId) {
		// Always uses the last dialog shown, so an older dialog still on screen is never the one
		// pressed.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(buttonId).performClick();
	}

	@Test
	public void hubLoadsTheRowsMirrorsUpdatesAndUnbinds() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		cam.version = "V1.0.7";
		HWDevSdk.noAnswerMs = 3000;
		// The name row must show the name stored in preferences under the camera's serial.
		TestSupport.prefs().edit().putString(cam.sn, "Front door").commit();
		CameraSettingActivity a = Cameras.settings(cam, "yes");
		// the rows keep the camera's values after the slowest answer
		Cameras.pass(3500);
		assertEquals("Front door", row(a, R.id.tb_camera_name));
		assertEquals("TIS-Home", row(a, R.id.tb_wifi));
		assertEquals("OFF", row(a, R.id.tb_motion_detection));
		assertEquals("V1.0.7", row(a, R.id.tb_firmware_version));
		// With V1.0.7 the update marker must show, and confirming the firmware row must move the
		// camera to V1.0.8.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_update_version).getVisibility());

		// Each click flips the camera's rotate value, so two clicks take it from 0 to 1 and back
		// to 0.
		a.findViewById(R.id.tb_pictrue_mirror).performClick();
		assertTrue(Cameras.waitFor(2000, () -> cam.rotate == 1));
		a.findViewById(R.id.tb_pictrue_mirror).performClick();
		assertTrue(Cameras.waitFor(2000, () -> cam.rotate == 0));

		a.findViewById(R.id.tb_firmware_version).performClick();
		press(R.id.ok);
		assertTrue(Cameras.waitFor(2000, () -> cam.version.equals("V1.0.8")));

		a.findViewById(R.id.tb_unbind_camera).performClick();
		press(R.id.ok);
		assertTrue(Cameras.waitFor(2000, () -> a.isFinishing()));
		// Unbinding must clear the owner and close the hub.
		assertNull(cam.owner);
	}

	@Test
	public void renameAndWifiScreensChangeTheCamera() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		CameraSettingActivity a = Cameras.settings(cam, "yes");
		Cameras.pass(300);

		a.findViewById(R.id.tb_camera_name).performClick();
		ModifyCameraNameActivity rename = Cameras.next(a, ModifyCameraNameActivity.class);
		((EditText) rename.findViewById(R.id.et_camera_name)).setText("Garden");
		rename.findViewById(R.id.btn_modify_camera_name).performClick();
		assertTrue(Cameras.waitFor(2000, () -> rename.isFinishing()));
		assertEquals("Garden", cam.name);
		// Renaming must change both the camera's name and the preference under its serial.
		assertEquals("Garden", TestSupport.prefs().getString(cam.sn, ""));

		a.findViewById(R.id.tb_wifi).performClick();
		WiFiSwitchActivity wifi = Cameras.next(a, WiFiSwitchActivity.class);
		NiceSpinner spinner = (NiceSpinner) wifi.findViewById(R.id.nice_spinner_wifi_list);
		// the networks the camera sees, strongest first, without the one with no name
		assertTrue(Cameras.waitFor(2000, () -> "TIS-Home".contentEquals(spinner.getText())));
		// Index 1 is the second network in the spinner's order, which must be "TIS-Office".
		spinner.setSelectedIndex(1);
		assertEquals("TIS-Office", spinner.getText().toString());
		((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("office-pass");
		wifi.findViewById(R.id.btn_con_wifi).performClick();
		assertTrue(Cameras.waitFor(2000, () -> wifi.isFinishing()));
		assertEquals("TIS-Office", cam.wifiSsid);
		assertEquals("office-pass", cam.wifiPwd);
	}

	@Test
	public void motionRecordPowerAndDeviceScreensChangeTheCamera() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		CameraSettingActivity a = Cameras.settings(cam, "yes");
		Cameras.pass(300);

		a.findViewById(R.id.tb_motion_detection).performClick();
		ModifyMotionActivity motion = Cameras.next(a, ModifyMotionActivity.class);
		motion.findViewById(R.id.tb_motion).performClick();
		assertTrue(Cameras.waitFor(2000, () -> cam.armFlag == 1));
		motion.findViewById(R.id.rl_sensi_mode).performClick();
		// tv_albums is the option picked in the dialog, and the camera's sensitiveLevel must
		// become 2. The unchecked waitFor below only lets the answer arrive, and the assertEquals
		// after it is what fails.
		press(R.id.tv_albums);
		assertTrue(Cameras.waitFor(2000, () -> cam.sensitiveLevel == 2));
		// the screen shows the camera's answer once its callback reaches the main thread
		Cameras.waitFor(2000, () -> "Medium".equals(((TextView) motion.findViewById(R.id.tv_sensi)).getText().toString()));
		assertEquals("Medium", ((TextView) motion.findViewById(R.id.tv_sensi)).getText().toString());

		a.findViewById(R.id.tb_record).performClick();
		ModifyRecordActivity record = Cameras.next(a, ModifyRecordActivity.class);
		assertEquals("14.6484375 G", ((TextView) record.findViewById(R.id.tv_sd_total)).getText().toString());
		record.findViewById(R.id.rl_record_mode).performClick();
		press(R.id.tv_albums);
		assertTrue(Cameras.waitFor(2000, () -> cam.isOnlyAlarmRec == 1));
		// the screen shows the camera's answer once its callback reaches the main thread
		Cameras.waitFor(2000, () -> "Alarm".equals(((TextView) record.findViewById(R.id.tv_record_mode)).getText().toString()));
		assertEquals("Alarm", ((TextView) record.findViewById(R.id.tv_record_mode)).getText().toString());
		record.findViewById(R.id.cb_btn).performClick();
		assertTrue(Cameras.waitFor(2000, () -> cam.isAudioRec == 0));
		record.findViewById(R.id.rl_format_sd).performClick();
		press(R.id.ok);
		assertTrue(Cameras.waitFor(2000, () -> cam.formats == 1));

		a.findViewById(R.id.tb_more_setting).performClick();
		ModifyMoreSettingActivity more = Cameras.next(a, ModifyMoreSettingActivity.class);
		// The screen must first show 50 Hz, and picking the tv_albums option must set 60.
		assertEquals("50", ((TextView) more.findViewById(R.id.tv_power_hz)).getText().toString());
		more.findViewById(R.id.rl_power_mode).performClick();
		press(R.id.tv_albums);
		assertTrue(Cameras.waitFor(2000, () -> cam.pwrFreq == 60));

		a.findViewById(R.id.tb_device_info).performClick();
		ModifyDeviceInfoActivity info = Cameras.next(a, ModifyDeviceInfoActivity.class);
		assertEquals(cam.sn, ((TextView) info.findViewById(R.id.tv_device_info_id)).getText().toString());
		assertEquals("WiFi connection", ((TextView) info.findViewById(R.id.tv_device_net)).getText().toString());
		assertEquals("192.168.1.101", ((TextView) info.findViewById(R.id.tv_device_ip)).getText().toString());
		info.findViewById(R.id.rl_reset_camera).performClick();
		press(R.id.ok);
		// Resetting must put back pwrFreq 50 and armFlag 0, both changed earlier in this test, and
		// restarting must count exactly one reboot.
		assertTrue(Cameras.waitFor(2000, () -> cam.pwrFreq == 50 && cam.armFlag == 0));
		info.findViewById(R.id.rl_restart_camera).performClick();
		press(R.id.ok);
		assertTrue(Cameras.waitFor(2000, () -> cam.reboots == 1));
	}

	@Test
	public void sharingListsAddsAndRemovesAccounts() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		HWDevSdk.addAccount("guest@tis.com", "g");
		HWDevSdk.addAccount("friend@tis.com", "f");
		cam.shares.put("guest@tis.com", "0000-00-00 00:00:00");
		CameraSettingActivity a = Cameras.settings(cam, "yes");
		a.findViewById(R.id.tb_share).performClick();
		ShareCameraActivity share = Cameras.next(a, ShareCameraActivity.class);
		View screen = share.getWindow().getDecorView();
		assertTrue(Cameras.waitFor(2000, () -> TestSupport.texts(screen).contains("guest@tis.com")));
		// The heading counts the accounts in the share list, so it starts at 1 with guest.
		assertTrue(TestSupport.texts(screen).contains("To share 1 devices"));

		((EditText) share.findViewById(R.id.et_share_username)).setText("friend@tis.com");
		share.findViewById(R.id.btn_share_camera).performClick();
		assertTrue(Cameras.waitFor(2000, () -> TestSupport.texts(screen).contains("To share 2 devices")));
		assertTrue(cam.shares.containsKey("friend@tis.com"));
		RecyclerView list = (RecyclerView) share.findViewById(R.id.recyclerview_share_list);
		assertEquals(2, list.getAdapter().getItemCount());

		// Child 0 is guest, which was shared first. The confirm button's id is concel as the
		// layout spells it, and both the count and the list must drop back to 1.
		list.getChildAt(0).findViewById(R.id.tv_share_cancel).performClick();
		press(R.id.concel);
		assertTrue(Cameras.waitFor(2000, () -> !cam.shares.containsKey("guest@tis.com")));
		assertTrue(Cameras.waitFor(2000, () -> TestSupport.texts(screen).contains("To share 1 devices")));
		assertEquals(1, list.getAdapter().getItemCount());
	}
}
