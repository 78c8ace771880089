/*
 * Drives the live camera screen, PlayingActivity, against the HWDevSdk camera from
 * Cameras.world(). It covers streaming and preview saving, and recovery after the camera goes
 * offline. It also covers the panel's sound, talk-back, recording, screenshot, full-screen and
 * HD/SD tools. Three edge cases follow: a surface replaced at once, a recording that cannot create
 * its file, and leaving after a start that got no answer. Each test opens the screen with the
 * camera list's extras and gives the play view its surface through Cameras.surface. cam.streams()
 * counts the camera's open streams and is the main proof that the screen starts and stops them.
 */
package caro.automation.hwCamera.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.tiscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import caro.automation.TestSupport;
import caro.automation.hwCamera.Cameras;
import caro.automation.hwCamera.activitys.playfragments.CameraPanelFragment;
import caro.automation.hwCamera.base.Constant;
import caro.automation.hwCamera.widget.HWDevPlayView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayingActivityTest {

	private static ActivityController<PlayingActivity> open(HWDevSdk.Camera cam) {
		Intent intent = new Intent(TestSupport.app(), PlayingActivity.class);
		intent.putExtra("device_ID", cam.sn);
		intent.putExtra("device_Info", cam.devIndex);
		intent.putExtra("isFromShare", false);
		intent.putExtra("version", cam.latestVersion);
		return Robolectric.buildActivity(PlayingActivity.class, intent).setup();
	}

	private static void touch(View v, int action) {
		// Down time and event time are both now, and 1,1 falls inside the view.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void liveViewPlaysTheFramesSavesThePreviewRetriesAndStopsOnPause() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		// The title comes from the preference stored under the camera's SN.
		TestSupport.prefs().edit().putString(cam.sn, "Front door").commit();
		ActivityController<PlayingActivity> c = open(cam);
		PlayingActivity a = c.get();
		HWDevPlayView view = (HWDevPlayView) a.findViewById(R.id.surfaceView1);
		Cameras.surface(view);

		// Needs more than 25 access units through the host decoder, not just the playing flag.
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying() && Cameras.decoded.get() > 25));
		assertEquals(1, cam.streams());
		assertEquals("Front door", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.pb_calling).getVisibility());
		// The preview is named after devIndex, so a devIndex of 3 gives 3_0.jpg. It is written
		// asynchronously, so the test waits for a non-empty file.
		File preview = new File(Constant.PREPICTURE_FOLDER, cam.devIndex + "_0.jpg");
		assertTrue(Cameras.waitFor(3000, () -> preview.length() > 0));

		// the camera drops off: no frames for 10 s, the SDK is reopened and the retry panel shows
		HWDevSdk.setOnline(cam.sn, false);
		View retry = a.findViewById(R.id.rl_reset_calling);
		// 13 s covers the 10 s without frames plus time to reopen the SDK and show the panel.
		assertTrue(Cameras.waitFor(13000, () -> retry.getVisibility() == View.VISIBLE));
		assertFalse(view.isPlaying());
		HWDevSdk.setOnline(cam.sn, true);
		// The camera is put back online first, so the retry can reach a playing state.
		retry.performClick();
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying()));

		// Pausing alone must close the stream and stop the view.
		c.pause();
		assertTrue(Cameras.waitFor(2000, () -> cam.streams() == 0));
		assertFalse(view.isPlaying());
	}

	@Test
	public void liveToolsSoundTalkRecordScreenshotLandscapeAndHdSd() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		PlayingActivity a = open(cam).get();
		HWDevPlayView view = (HWDevPlayView) a.findViewById(R.id.surfaceView1);
		Cameras.surface(view);
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying()));
		View panel = null;
		// The panel's view is found among the support fragments. The last CameraPanelFragment
		// found is the one used.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof CameraPanelFragment) {
				panel = f.getView();
			}
		}
		HWAudioTrack speaker = HWAudioTrack.GetInstance();
		assertTrue(Cameras.waitFor(1000, () -> speaker.bOpen));

		// sound is on: the first tap mutes, the second turns it back on
		panel.findViewById(R.id.cb_mute).performClick();
		// The default of true makes a missing key fail, so muting must store false under SN +
		// "isVoice".
		assertFalse(TestSupport.prefs().getBoolean(cam.sn + "isVoice", true));
		// waitFor returning false means the speaker stayed closed for the whole 500 ms.
		assertFalse(Cameras.waitFor(500, () -> speaker.bOpen));
		panel.findViewById(R.id.cb_mute).performClick();
		assertTrue(Cameras.waitFor(1000, () -> speaker.bOpen));

		// talk-back while the speak row is held: G.711 A-law chunks reach the camera
		View speak = panel.findViewById(R.id.ll_speak);
		touch(speak, MotionEvent.ACTION_DOWN);
		assertTrue(Cameras.waitFor(2000, () -> cam.talkBack.size() >= 640));
		touch(speak, MotionEvent.ACTION_UP);
		// The first 200 ms lets chunks already in flight arrive. The size must then stay unchanged
		// for 300 ms, which shows sending stopped on release.
		Cameras.pass(200);
		int talked = cam.talkBack.size();
		Cameras.pass(300);
		assertEquals(talked, cam.talkBack.size());

		// recording into Video/, a screenshot into ScreenShots/
		((CheckBox) panel.findViewById(R.id.cb_recording)).setChecked(true);
		Cameras.pass(1500);
		((CheckBox) panel.findViewById(R.id.cb_recording)).setChecked(false);
		File[] videos = new File(Constant.VIDEO_FOLDER).listFiles((d, n) -> n.startsWith("TIS_") && n.endsWith(".mp4"));
		assertEquals(1, videos.length);
		assertTrue(videos[0].length() > 0);
		panel.findViewById(R.id.btn_screenshots).performClick();
		// The screenshot is written asynchronously, so the test waits up to 2 s for exactly one
		// TIS_ jpg.
		assertTrue(Cameras.waitFor(2000, () -> new File(Constant.SCREENSHOT_FOLDER).list((d, n) -> n.startsWith("TIS_") && n.endsWith(".jpg")).length == 1));

		// full screen turns the screen to landscape
		panel.findViewById(R.id.iv_full_screen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

		// SD: the HD stream stops, an SD stream plays, and the choice is kept
		panel.findViewById(R.id.tv_pixel).performClick();
		PopupWindow popup = shadowOf(TestSupport.app()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_sd).performClick();
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying()));
		// The extra 500 ms gives the HD stream time to close, so exactly one stream is counted.
		Cameras.pass(500);
		assertEquals(1, cam.streams());
		// SD is stored as 1 under SN + "channel". The default of 0 makes a missing key fail.
		assertEquals(1, TestSupport.prefs().getInt(cam.sn + "channel", 0));
		assertEquals("SD", ((TextView) panel.findViewById(R.id.tv_pixel)).getText().toString());
	}

	/** The threads now running a play view's play loop. */
	private static Set<Thread> playThreads() {
		Set<Thread> threads = new HashSet<>();
		// Scans every live thread's stack for a HWDevPlayView.PlayThread frame and adds each
		// matching thread once.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().equals(HWDevPlayView.PlayThread.class.getName())) {
					threads.add(t.getKey());
					break;
				}
			}
		}
		return threads;
	}

	@Test
	public void surfaceBackAtOnceKeepsOnePlayThread() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		PlayingActivity a = open(cam).get();
		HWDevPlayView view = (HWDevPlayView) a.findViewById(R.id.surfaceView1);
		// Play threads that already exist are recorded here and removed later, so only this view's
		// threads are counted.
		Set<Thread> others = playThreads();
		Cameras.surface(view);
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying()));

		// the window takes the surface away and gives it back before the play thread checks its flag
		SurfaceTexture texture = new SurfaceTexture(0);
		// Destroyed and made available again back to back, with no looper pass between the two
		// calls.
		view.getSurfaceTextureListener().onSurfaceTextureDestroyed(view.getSurfaceTexture());
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 240);
		Cameras.pass(500);
		Set<Thread> mine = playThreads();
		mine.removeAll(others);
		// Exactly one play thread must remain: the loop neither died with the old surface nor got
		// a second copy.
		assertEquals(1, mine.size());
	}

	@Test
	public void aRecordingThatCannotStartTurnsTheToggleOff() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		PlayingActivity a = open(cam).get();
		HWDevPlayView view = (HWDevPlayView) a.findViewById(R.id.surfaceView1);
		Cameras.surface(view);
		assertTrue(Cameras.waitFor(3000, () -> view.isPlaying()));

		// the Video folder was removed, so the recording file cannot be made
		File folder = new File(Constant.VIDEO_FOLDER);
		// The files are deleted first because File.delete does not remove a folder that is not
		// empty.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		CheckBox record = (CheckBox) a.findViewById(R.id.cb_recording);
		record.setChecked(true);
		// The toggle must uncheck itself within 2 s once the file cannot be made.
		assertTrue(Cameras.waitFor(2000, () -> !record.isChecked()));
	}

	@Test
	public void leavingAfterAFailedStartStopsQuietly() throws Exception {
		HWDevSdk.Camera cam = Cameras.world();
		// Lowered after world() and set before opening, with the camera offline, so the start gets
		// no answer within 100 ms.
		HWDevSdk.noAnswerMs = 100;
		HWDevSdk.setOnline(cam.sn, false);
		ActivityController<PlayingActivity> c = open(cam);
		// Lets the failed start play out before teardown, then waits again to check that no stream
		// was left open.
		Cameras.pass(500);
		c.pause().stop().destroy();
		Cameras.pass(500);
		assertEquals(0, cam.streams());
	}
}
