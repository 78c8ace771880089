/*
 * Reads the frames recorded in DeviceStandIn.requests. next consumes the queue while the main
 * looper runs, first only looks at it, and handlers reaches the class's private static handler map
 * by reflection.
 */
package caro.automation.room;

import java.lang.reflect.Field;
import java.util.Map;

import caro.automation.TestSupport;
import standin.DeviceStandIn;
import standin.DeviceStandIn.Frame;

/** Requests that reached the device stand-in, for the room screens' tests. */
final class Frames {
	private Frames() {
	}

	/** The next request with this opcode to this device within ms (earlier other requests are dropped). */
	static Frame next(DeviceStandIn device, int op, int dev, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			TestSupport.waitFor(10, () -> false);
			// poll removes every frame it sees, so non-matching requests ahead of the match are
			// lost to later calls.
			Frame f = device.requests.poll();
			if (f != null && f.opcode == op && f.device == dev) {
				return f;
			}
		}
		return null;
	}

	static Frame next(DeviceStandIn device, int op, int dev) throws Exception {
		return next(device, op, dev, 15000);
	}

	/** A request with this opcode still queued, or null. */
	static Frame first(DeviceStandIn device, int op) {
		for (Frame f : device.requests) {
			if (f.opcode == op) {
				return f;
			}
		}
		return null;
	}

	/** The stand-in's handlers by request opcode (a test may silence one and must put it back). */
	@SuppressWarnings("unchecked")
	static Map<Integer, DeviceStandIn.Handler> handlers() throws Exception {
		// The field is static, hence get(null); a swapped handler answers every later request
		// until it is put back.
		Field f = DeviceStandIn.class.getDeclaredField("HANDLERS");
		f.setAccessible(true);
		return (Map<Integer, DeviceStandIn.Handler>) f.get(null);
	}
}
