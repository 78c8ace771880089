/*
 * Builds the state every camera test starts from and helps drive screens in real time. world()
 * resets HWDevSdk, registers the account and one camera, signs in, opens the SDK, creates the
 * album folders and installs the host codecs, so each test calls it first. waitFor and pass move
 * the main looper's clock along with wall time. next and settings launch screens with the intents
 * the app uses, and surface gives a play view its texture. decoded is shared static state that
 * world() sets back to zero.
 */
package caro.automation.hwCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;

import com.galnovik.fivesmart.hwsdk.HWDevSdk;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import caro.automation.TestSupport;

import caro.automation.hwCamera.activitys.settingactivitys.CameraSettingActivity;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.beans.User;
import caro.automation.hwCamera.widget.HWDevPlayView;

import static org.junit.Assert.assertEquals;

/** Set-up shared by the camera tests: the camera cloud of the SDK stand-in, its account and the host's codecs. */
public final class Cameras {
	public static final String ACCOUNT = "owner@tis.com";
	public static final String PASSWORD = "secret1";
	public static final String SN = "TIS00001";
	/** Access units the host's H.264 decoder was given. */
	public static final AtomicInteger decoded = new AtomicInteger();

	private Cameras() {
	}

	/**
	 * A fresh cloud with the account and one own camera (SN, online), the account in User as the camera page
	 * leaves it, the SDK opened as the camera page opens it, and the album folders present.
	 */
	public static HWDevSdk.Camera world() {
		HWDevSdk.reset();
		// Set on every world() call, so a test that changes it afterwards changes it only for
		// itself.
		HWDevSdk.noAnswerMs = 1000;
		HWDevSdk.addAccount(ACCOUNT, PASSWORD);
		HWDevSdk.Camera cam = HWDevSdk.addCamera(SN, ACCOUNT);
		User.name = ACCOUNT;
		User.password = PASSWORD;
		// Opened only after User holds the account, matching the order the camera page uses.
		HWSDKHelper.GetInstance().open();
		new File(Constant.VIDEO_FOLDER).mkdirs();
		new File(Constant.SCREENSHOT_FOLDER).mkdirs();
		new File(Constant.PREPICTURE_FOLDER).mkdirs();
		decoders();
		return cam;
	}

	/** The host's codecs: an H.264 decoder with room for a whole picture, and an AAC encoder. */
	private static void decoders() {
		decoded.set(0);
		// The decoder takes 1 << 20 (1,048,576) byte input buffers and 1 << 10 byte output
		// buffers. It counts each access unit and consumes all input without writing any output.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 10,
				(ByteBuffer in, ByteBuffer out) -> {
					decoded.incrementAndGet();
					in.position(in.limit());
				}));
		ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(1 << 12, 1 << 12,
				(ByteBuffer in, ByteBuffer out) -> {
					// The encoder writes one zero byte for every 8 input bytes, capped by the
					// output room. For example, 2048 input bytes give 256 output bytes.
					int n = Math.min(in.remaining() / 8, out.remaining());
					in.position(in.limit());
					out.put(new byte[n]);
				}));
	}

	/**
	 * Like TestSupport.waitFor, and the main looper's clock moves on with real time, so the screens' delayed
	 * messages come due as they would on a phone.
	 */
	public static boolean waitFor(long ms, TestSupport.Check cond) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Each round advances looper time by 20 ms and then sleeps 20 ms, so delayed messages
			// fall due at about the real pace.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (cond.ok()) {
				return true;
			}
			Thread.sleep(20);
		}
		// After the deadline, runs whatever is due and checks once more, so a condition met right
		// at the end still counts.
		ShadowLooper.idleMainLooper();
		return cond.ok();
	}

	/** Lets ms of real and looper time pass. */
	public static void pass(long ms) throws Exception {
		waitFor(ms, () -> false);
	}

	/** The screen that from started, started with that Intent, after checking it is the expected one. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = TestSupport.started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is set up with the very Intent object that was started, not a parcelled copy.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The camera's settings hub as the camera list's settings icon opens it, with isOnline "yes" or "no". */
	public static CameraSettingActivity settings(HWDevSdk.Camera cam, String isOnline) {
		Intent intent = new Intent(TestSupport.app(), CameraSettingActivity.class);
		intent.putExtra("strSN", cam.sn);
		intent.putExtra("devId", cam.devIndex);
		intent.putExtra("version", cam.latestVersion);
		intent.putExtra("strCameraName", cam.name);
		intent.putExtra("isOnline", isOnline);
		return Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
	}

	/** The surface the window gives a shown TextureView (Robolectric draws no TextureView). */
	public static void surface(HWDevPlayView view) {
		// Calls the listener directly because no window ever lays the TextureView out. The
		// listener reports a size of 320 by 240.
		SurfaceTexture texture = new SurfaceTexture(0);
		view.setSurfaceTexture(texture);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 240);
	}
}
