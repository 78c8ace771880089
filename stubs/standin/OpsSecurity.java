// Stand-in answers of security modules and sensors (0x0104, 0x010C, 0x011E, 0x012C, 0xDB00), from per-device state.
package standin;

import standin.DeviceStandIn.Device;

/**
 * Security module state (any address), per area N: values "area<N>.mode" (as the screens send them: 1 vacation, 2 away,
 * 3 night, 6 disarm; 6 until set) and "area<N>.alarm" (the last 0x010C code: 4 panic,
 * 0 cleared).
 * <ul>
 * <li>0x0104 [area, mode, ...] sets the mode; 0x0105 [area, mode].</li>
 * <li>0x010C [area, code, ...] raises (4) or clears (0) the alarm; 0x010D [area, code].</li>
 * <li>0x011E [area] reads the mode; 0x011F [area, mode].</li>
 * </ul>
 * Sensor inputs are the device's channels (channel number -> state):
 * <ul>
 * <li>0x012C [] (dry-contact module): 0x012D [0xF8, n, n channel types (0, not read by the app),
 * state of channel 1..n], n = "inputCount" (default 4, or the highest channel set).</li>
 * <li>0xDB00 [selector] (motion sensor; a request without its selector byte gets no answer):
 * 0xDB01 [state 1, state 2, 0, state 3].</li>
 * </ul>
 */
public class OpsSecurity {

	static {
		DeviceStandIn.on(0x0104, (d, c) -> {
			if (c.length < 2) {
				return null;
			}
			d.values.put(area(c[0]) + ".mode", c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
		DeviceStandIn.on(0x010C, (d, c) -> {
			if (c.length < 2) {
				return null;
			}
			d.values.put(area(c[0]) + ".alarm", c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
		DeviceStandIn.on(0x011E, (d, c) -> {
			if (c.length < 1) {
				return null;
			}
			return new byte[] { c[0], (byte) mode(d, c[0] & 0xff) };
		});
		DeviceStandIn.on(0x012C, (d, c) -> {
			int n = inputCount(d);
			byte[] r = new byte[2 + 2 * n];
			r[0] = (byte) 0xF8;
			r[1] = (byte) n;
			for (int ch = 1; ch <= n; ch++) {
				r[1 + n + ch] = (byte) d.channel(ch);
			}
			return r;
		});
		DeviceStandIn.on(0xDB00, (d, c) -> {
			if (c.length < 1) {
				return null;
			}
			return new byte[] { (byte) d.channel(1), (byte) d.channel(2), 0, (byte) d.channel(3) };
		});
	}

	/** The mode of an area (6, disarmed, until one is set). */
	public static int mode(Device d, int area) {
		return d.getInt(area(area) + ".mode", 6);
	}

	private static String area(int area) {
		return "area" + (area & 0xff);
	}

	private static int inputCount(Device d) {
		int n = d.getInt("inputCount", 4);
		for (int ch : d.channels.keySet()) {
			n = Math.max(n, ch);
		}
		return n;
	}
}
