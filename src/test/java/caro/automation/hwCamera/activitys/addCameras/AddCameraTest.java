/*
 * Exercises the add-camera flows against simulated cameras: scanning a QR image in the capture
 * fragment, picking one from the gallery, typing an ID, and pairing an offline camera again from
 * its settings. A camera on the LAN is bound to the account straight from its code. A camera off
 * the LAN goes through the ready screen, the Wi-Fi password screen and the sound-wave screen,
 * which pass on the phone's SSID and the typed password. pair and wifiAndWaves chain those screens
 * through Cameras.next. Each test then checks the camera's owner and Wi-Fi fields and which
 * screens finished.
 */
package caro.automation.hwCamera.activitys.addCameras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tiscontrol.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.adapter.AddCameraManger;
import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

	/**
	 * Runs before each test. Robolectric's Wi-Fi shadow reports the SSID "Home-5G", which the
	 * Wi-Fi screen must show and the camera must receive. Every MediaPlayer source reports a 71000
	 * ms duration and no preparation delay, so the sound-wave file can be prepared and played.
	 */
	@Before
	public void phone() {
		// the phone is on the Wi-Fi "Home-5G"; the sound wave file plays
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Home-5G");
		WifiManager wifi = (WifiManager) TestSupport.app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(71000, 0));
	}

	/** A picture of the QR code of text, as a file. */
	private static String qr(String text) throws Exception {
		// Encodes text as a 240 by 240 QR matrix and copies it pixel by pixel into an ARGB bitmap,
		// black where a module is set and white elsewhere. The PNG is named after the text, so
		// each serial gets its own file, and its path is what scanPicture and the gallery result
		// take.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File f = new File(TestSupport.app().getCacheDir(), text + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** Ready (green light on) -> Wi-Fi password -> sound wave; returns the sound wave screen. */
	private static SendSoundWavesActivity pair(Activity ready, String password) throws Exception {
		ready.findViewById(R.id.btn_green).performClick();
		return wifiAndWaves(Cameras.next(ready, ConfigCameraWifiActivity.class), password);
	}

	private static SendSoundWavesActivity wifiAndWaves(ConfigCameraWifiActivity config, String password) throws Exception {
		// The SSID row must show the Wi-Fi set in phone(). The password is typed before
		// btn_con_wifi is clicked so that the next screen gets it.
		assertEquals("Home-5G", ((TextView) config.findViewById(R.id.tv_ssid)).getText().toString());
		((EditText) config.findViewById(R.id.et_wifi_pwd)).setText(password);
		config.findViewById(R.id.btn_con_wifi).performClick();
		SendSoundWavesActivity waves = Cameras.next(config, SendSoundWavesActivity.class);
		waves.findViewById(R.id.btn_send_waves).performClick();
		// Sending the waves must take a wake lock and still hold it; the latest wake lock
		// Robolectric recorded is the one checked.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		return waves;
	}

	@Test
	public void aCameraOnTheLanIsAddedFromTheScannedCode() throws Exception {
		Cameras.world();
		// A null owner leaves the camera unbound, so the owner changing to Cameras.ACCOUNT is the
		// proof that the add went through.
		HWDevSdk.Camera cam = HWDevSdk.addCamera("TIS00002", null);
		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		CaptureFragment preview = (CaptureFragment) qr.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
		preview.scanPicture(qr(cam.sn));
		// The QR screen finishing right after the scan means a camera on the LAN needs no pairing
		// screens.
		assertTrue(Cameras.waitFor(3000, () -> qr.isFinishing()));
		assertEquals(Cameras.ACCOUNT, cam.owner);
	}

	@Test
	public void aGalleryCodeOfACameraOffTheLanPairsItBySoundAndAddsIt() throws Exception {
		Cameras.world();
		HWDevSdk.Camera cam = HWDevSdk.addCamera("TIS00003", null);
		// Taking the camera off the LAN sends the flow through sound-wave pairing instead of a
		// direct add.
		cam.onLan = false;
		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		qr.findViewById(R.id.iv_light).performClick();
		// The iv_light click opens the gallery picker, and the result handed back is a file URI to
		// a QR image of the serial.
		Intent pick = shadowOf(qr).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, TestSupport.started(qr).getAction());
		shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(qr(cam.sn)))));
		// Waits until decoding the picked image has started the next screen, which must be the
		// ready screen.
		assertTrue(Cameras.waitFor(3000, () -> shadowOf(qr).peekNextStartedActivity() != null));

		SendSoundWavesActivity waves = pair(Cameras.next(qr, ReadyConnectActivity.class), "wifi-pass");
		assertTrue(Cameras.waitFor(4000, () -> waves.isFinishing()));
		assertEquals(Cameras.ACCOUNT, cam.owner);
		assertEquals("Home-5G", cam.wifiSsid);
		assertEquals("wifi-pass", cam.wifiPwd);
		assertTrue(qr.isFinishing());
	}

	@Test
	public void aTypedIdIsPairedAndAddedAfterAnEarlierScan() throws Exception {
		Cameras.world();
		HWDevSdk.Camera scanned = HWDevSdk.addCamera("TIS00004", null);
		QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		((CaptureFragment) qr.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).scanPicture(qr(scanned.sn));
		assertTrue(Cameras.waitFor(3000, () -> qr.isFinishing()));

		HWDevSdk.Camera typed = HWDevSdk.addCamera("TIS00005", null);
		typed.onLan = false;
		QrCodeActivity qr2 = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
		qr2.findViewById(R.id.tv_keyboard).performClick();
		KeyboardInputActivity keyboard = Cameras.next(qr2, KeyboardInputActivity.class);
		((EditText) keyboard.findViewById(R.id.et_camera_id)).setText(typed.sn);
		keyboard.findViewById(R.id.btn_add_camera).performClick();
		assertTrue(Cameras.waitFor(3000, () -> shadowOf(keyboard).peekNextStartedActivity() != null));
		SendSoundWavesActivity waves = pair(Cameras.next(keyboard, ReadyConnectActivity.class), "typed-pass");
		assertTrue(Cameras.waitFor(4000, () -> waves.isFinishing()));
		assertEquals(Cameras.ACCOUNT, typed.owner);
		assertEquals("typed-pass", typed.wifiPwd);
		assertTrue(keyboard.isFinishing());
	}

	@Test
	public void aCodeScannedAfterBackingOutOfTheKeyboardScreenAddsTheScannedCamera() throws Exception {
		Cameras.world();
		HWDevSdk.Camera cam = HWDevSdk.addCamera("TIS00006", null);
		ActivityController<QrCodeActivity> c = Robolectric.buildActivity(QrCodeActivity.class).setup();
		QrCodeActivity qr = c.get();
		qr.findViewById(R.id.tv_keyboard).performClick();
		// The keyboard screen is opened and qr is paused, as when one activity covers another.
		// Backing out and resuming then checks that a later scan adds the scanned camera.
		c.pause();
		KeyboardInputActivity keyboard = Cameras.next(qr, KeyboardInputActivity.class);
		keyboard.findViewById(R.id.iv_back).performClick();
		c.resume();
		((CaptureFragment) qr.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).scanPicture(qr(cam.sn));
		assertTrue(Cameras.waitFor(3000, () -> qr.isFinishing()));
		assertEquals(Cameras.ACCOUNT, cam.owner);
	}

	@Test
	public void theGreenLightStopsBlinkingWhenTheReadyScreenIsClosed() throws Exception {
		ActivityController<ReadyConnectActivity> c = Robolectric.buildActivity(ReadyConnectActivity.class).setup();
		View on = c.get().findViewById(R.id.iv_green_on);
		c.get().findViewById(R.id.iv_back).performClick();
		// After Back and the full teardown, 600 ms of main-looper time pass. The green light's
		// visibility must not change, so no blink step may still run after destroy.
		c.pause().stop().destroy();
		int shown = on.getVisibility();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(shown, on.getVisibility());
	}

	@Test
	public void anOfflineCameraIsPairedAgainFromItsSettings() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		// a camera added earlier by its scanned code
		HWDevSdk.Camera earlier = HWDevSdk.addCamera("TIS00002", Cameras.ACCOUNT);
		AddCameraManger.getIntence().deviceId = earlier.sn;
		HWDevSdk.noAnswerMs = 100;
		cam.online = false;
		cam.onLan = false;
		// Settings opened with "no" as the online value; clicking the Wi-Fi row there must lead to
		// RestartCameraActivity.
		CameraSettingActivity settings = Cameras.settings(cam, "no");
		settings.findViewById(R.id.rl_tb_wifi).performClick();
		RestartCameraActivity restart = Cameras.next(settings, RestartCameraActivity.class);
		restart.findViewById(R.id.btn_restart_camera).performClick();
		SendSoundWavesActivity waves = wifiAndWaves(Cameras.next(restart, ConfigCameraWifiActivity.class), "new-pass");
		assertTrue(Cameras.waitFor(4000, () -> waves.isFinishing()));
		// The camera must be online again after the sound waves, with the phone's SSID and the new
		// password, and the settings screen must be closed.
		assertTrue(cam.online);
		assertEquals("Home-5G", cam.wifiSsid);
		assertEquals("new-pass", cam.wifiPwd);
		assertTrue(settings.isFinishing());
		assertEquals("12345678", earlier.wifiPwd);
	}
}
