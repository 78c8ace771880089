/*
 * Test helpers for the room screens that keep Robolectric's paused main looper in step with
 * wall-clock time. This lets the screens' Handler delays and the real UDP traffic of background
 * threads move together. waitFor is the core loop, and pass is waitFor with a condition that never
 * holds. sent filters DeviceStandIn.requests without consuming them, and link resets two
 * pblvariables statics before the service starts.
 */
package caro.automation.room;

import android.os.Looper;

import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import caro.automation.MyApplication;
import caro.automation.TestSupport;
import caro.automation.publicunit.pblvariables;
import caro.automation.service.UdpReceiveService;
import standin.DeviceStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the device screens' tests: waits that move the main looper's clock with real time, and sent frames. */
final class DeviceJobs {
	private DeviceJobs() {
	}

	/** Runs the main looper, its clock advancing with real time (the screens' delayed messages), until cond holds. */
	static boolean waitFor(long ms, TestSupport.Check cond) throws Exception {
		// last is the wall time the looper has been advanced to, and each pass idles only the time
		// elapsed since then. So a 20 ms sleep becomes a 20 ms idle on the next pass.
		long last = System.currentTimeMillis();
		long end = last + ms;
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (cond.ok()) {
				return true;
			}
			// The timeout is tested after the condition, so a condition met by the final idle
			// still returns true, and an ms of 0 gives exactly one check.
			if (now >= end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Lets ms pass on both clocks. */
	static void pass(long ms) throws Exception {
		waitFor(ms, () -> false);
	}

	/** The requests with this opcode that reached the stand-in so far (since TestSupport.device()). */
	static List<DeviceStandIn.Frame> sent(DeviceStandIn device, int op) {
		List<DeviceStandIn.Frame> out = new ArrayList<DeviceStandIn.Frame>();
		for (DeviceStandIn.Frame f : device.requests) {
			if (f.opcode == op) {
				out.add(f);
			}
		}
		return out;
	}

	/**
	 * TestSupport.link() after the fresh-process values of two more statics that an earlier test may have changed:
	 * the "an activity is shown" flag (the LAN answer 0xF004 counts only while it is set; it is cleared when a
	 * test's activities stop) and the network mode (a failed search leaves it on the server/domain modes).
	 */
	static ServiceController<UdpReceiveService> link() throws Exception {
		pblvariables.activitylife = true;
		pblvariables.currentNetworkMode = 0;
		return TestSupport.link();
	}

	/** Closes the app's UDP socket, so the next test's socket is the only one on port 6000. */
	static void closeSocket() {
		((MyApplication) TestSupport.app()).CloseSocket();
	}
}
