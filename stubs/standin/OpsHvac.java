// Stand-in answers for air conditioners, floor heating and panel control, from per-device state.
package standin;

import standin.DeviceStandIn.Device;
import standin.DeviceStandIn.Handler;

/**
 * Air conditioner state of a device (keys "ac&lt;n&gt;.*", n = AC number; the old protocol is AC 1):
 * power (0/1), cool, heat, auto, dry (setpoints), modefan (mode&lt;&lt;4|fan: mode 0 cool, 1 heat, 2 fan,
 * 3 auto; fan 0 auto, 1 high, 2 medium, 3 low), room (room temperature); per device "ac.unit"
 * (0 Celsius, 1 Fahrenheit) and the setpoint ranges "ac.coolMin".."ac.dryMax".
 * Floor heating: "panel.20" power and "panel.24" setpoint (the panel control types the app sends),
 * "floor.unit", "floor.room", "floor.min", "floor.max".
 * (The IR keys of IR air conditioners and TV remotes, 0xE01C, are answered by OpsRoom's universal switch.)
 *
 * Replies, laid out as the screens read them (offsets counted in the content):
 * 0xE0ED old [power, cool, modefan, local, room, heat, modefan, auto, dry], new [0xF8, ac, same 9];
 * 0xE0EF old [0xF8, same 9], new [0xF8, ac, same 9]; 0xE125 old [4, fans 0..3, 4, modes 0..3],
 * new [0xF8, ac, 4 fan flags, 5 mode flags]; 0x1901 old [cool min/max, heat min/max, auto min/max,
 * dry min/max, floor min/max], new [0xF8, ac, cool/heat/auto min/max]; 0xE121 [unit];
 * 0xE3E8 [0, room]; 0x1945 [unit, room, power, 0, setpoint]; 0xA13F [0, min, max, 1, 0];
 * 0xE3D9 [type, value].
 */
public class OpsHvac {

	static {
		DeviceStandIn.on(0xE0EC, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length == 0) {
					return status(d, 1);
				}
				return withNo(c[0], status(d, c[0] & 0xff));
			}
		});
		DeviceStandIn.on(0xE0EE, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length >= 9) {
					int ac = c[0] & 0xff;
					set(d, ac, c, 1);
					return withNo(c[0], status(d, ac));
				}
				if (c.length < 8) {
					return null;
				}
				set(d, 1, c, 0);
				byte[] s = status(d, 1);
				byte[] r = new byte[s.length + 1];
				r[0] = (byte) 0xF8;
				System.arraycopy(s, 0, r, 1, s.length);
				return r;
			}
		});
		DeviceStandIn.on(0xE124, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length == 0) {
					return new byte[] { 4, 0, 1, 2, 3, 4, 0, 1, 2, 3 };
				}
				return new byte[] { (byte) 0xF8, c[0], 1, 1, 1, 1, 1, 1, 1, 1, 1 };
			}
		});
		DeviceStandIn.on(0x1900, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				byte[] range = { b(d, "ac.coolMin", 16), b(d, "ac.coolMax", 30), b(d, "ac.heatMin", 16),
						b(d, "ac.heatMax", 30), b(d, "ac.autoMin", 16), b(d, "ac.autoMax", 30) };
				if (c.length == 0) {
					byte[] r = new byte[10];
					System.arraycopy(range, 0, r, 0, 6);
					r[6] = b(d, "ac.dryMin", 16);
					r[7] = b(d, "ac.dryMax", 30);
					r[8] = b(d, "floor.min", 5);
					r[9] = b(d, "floor.max", 35);
					return r;
				}
				return withNo(c[0], range);
			}
		});
		DeviceStandIn.on(0xE120, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[] { b(d, "ac.unit", 0) };
			}
		});
		DeviceStandIn.on(0xE3E7, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[] { c.length > 0 ? c[0] : 0, b(d, "ac1.room", 23) };
			}
		});
		DeviceStandIn.on(0x1944, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[] { b(d, "floor.unit", 0), b(d, "floor.room", 21), b(d, "panel.20", 0), 0,
						b(d, "panel.24", 24) };
			}
		});
		DeviceStandIn.on(0xA13E, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[] { 0, b(d, "floor.min", 5), b(d, "floor.max", 35), 1, 0 };
			}
		});
		DeviceStandIn.on(0xE3D8, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length < 2) {
					return null;
				}
				d.values.put("panel." + (c[0] & 0xff), c[1] & 0xff);
				return new byte[] { c[0], c[1] };
			}
		});
	}

	private OpsHvac() {
	}

	static byte b(Device d, String key, int def) {
		return (byte) d.getInt(key, def);
	}

	/** The nine status fields of AC n. */
	static byte[] status(Device d, int n) {
		String p = "ac" + n + ".";
		byte modeFan = b(d, p + "modefan", 0x00);
		return new byte[] { b(d, p + "power", 1), b(d, p + "cool", 24), modeFan, 0, b(d, p + "room", 23),
				b(d, p + "heat", 26), modeFan, b(d, p + "auto", 25), b(d, p + "dry", 24) };
	}

	/** A control command's eight fields from off: power, cool, modefan, 1, heat, auto, dry, 0. */
	static void set(Device d, int n, byte[] c, int off) {
		String p = "ac" + n + ".";
		d.values.put(p + "power", c[off] & 0xff);
		d.values.put(p + "cool", c[off + 1] & 0xff);
		d.values.put(p + "modefan", c[off + 2] & 0xff);
		d.values.put(p + "heat", c[off + 4] & 0xff);
		d.values.put(p + "auto", c[off + 5] & 0xff);
		d.values.put(p + "dry", c[off + 6] & 0xff);
	}

	/** [0xF8, ac number] followed by the fields (the new protocol's success mark). */
	static byte[] withNo(byte ac, byte[] fields) {
		byte[] r = new byte[fields.length + 2];
		r[0] = (byte) 0xF8;
		r[1] = ac;
		System.arraycopy(fields, 0, r, 2, fields.length);
		return r;
	}
}
