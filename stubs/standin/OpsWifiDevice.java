// Stand-in answers of a Wi-Fi device's set-up opcodes (WifiDeviceActivity): address, remark, server, restore, AC and IR slots.
package standin;

import java.util.Arrays;

import standin.DeviceStandIn.Device;

/**
 * Each device keeps its set-up in Device.values; writes change it and reads return it. Reply
 * contents are laid out as WifiDeviceActivity reads them (reply frame offsets [n] = content[n-9]):
 * <ul>
 * <li>0x2024 [08] read server: [08, F8, ip(4), port(2), password(4), enable]; [09, ip(4), port(2),
 * password(4), enable] write: [09, F8]; [05] restore factory settings: [05, F8].</li>
 * <li>0xA109 read power-on restore: [n, mode(n), value(n)]; 0xA10B [n, mode(n), value(n)] writes it.</li>
 * <li>0xA10D read relay mode: [mode]; 0xA110 [mode] writes it.</li>
 * <li>0xE0E4 [0] read AC: [F8, 0, acSub, acDev, model, kind, 0, lid, uid]; 0xE0E6 [0, acSub, acDev,
 * model, kind, lid, uid] writes it.</li>
 * <li>0xE0F8 read temperature unit, 0xE0FA [0, acSub, acDev, 10, unit] writes it: both answer [0, acSub,
 * acDev, 10, unit].</li>
 * <li>0xA116 [0] read blackout, 0xA118 [0, blackout] writes it: both answer [0, F8, blackout].</li>
 * <li>0xF003 search: every address answers with the stand-in's MAC, except one marked free (value
 * "absent" true: no device there).</li>
 * <li>0xF005 [mac(8), newSub, newDev]: when the MAC is this stand-in's, the device moves to the new
 * address (which stops being free, and the old one becomes free); the answer [F8] comes from the old one.</li>
 * <li>0x0010 [remark(20)] writes the remark: [F8].</li>
 * <li>0xD906 IR slots (1 AC1, 3 TV, 4 TV box, 6 DVD, 7 projector): [05, slot] reads the remark: [F8, 05,
 * slot, 20, remark(20)]; [06, slot, 0, 20, 1, 1, remark(20)] writes it: [F8, 06, slot]; [07] reads which
 * slots hold a code (value "irSlot" + slot): [F8, 07, 0, 0, flag of slots 1..7]; [04, slot] deletes a slot's
 * code: [F8, 04, slot]. These are added to the IR stand-in's 0xD906 sub-commands (OpsIr, which stores the codes)
 * when it is there; without it this class answers 0xD906 itself, and a code sent in frames of [CB or 03, type,
 * lenH, lenL, index/count, count/index, data] is answered [F8, CB or 03, type, frame index], 03 filling the slot
 * once its last frame arrives.</li>
 * </ul>
 */
public class OpsWifiDevice {

	static {
		DeviceStandIn.on(0x2024, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length == 0) {
					return null;
				}
				switch (c[0]) {
					case 8:
						byte[] r = new byte[13];
						r[0] = 8;
						r[1] = (byte) 0xF8;
						System.arraycopy(bytes(d, "server.ip", 4), 0, r, 2, 4);
						int port = d.getInt("server.port", 6000);
						r[6] = (byte) (port >> 8);
						r[7] = (byte) port;
						System.arraycopy(bytes(d, "server.pwd", 4), 0, r, 8, 4);
						r[12] = (byte) d.getInt("server.en", 0);
						return r;
					case 9:
						d.values.put("server.ip", Arrays.copyOfRange(c, 1, 5));
						d.values.put("server.port", ((c[5] & 0xff) << 8) | (c[6] & 0xff));
						d.values.put("server.pwd", Arrays.copyOfRange(c, 7, 11));
						d.values.put("server.en", c[11] & 0xff);
						return new byte[]{9, (byte) 0xF8};
					case 5:
						d.values.clear();
						return new byte[]{5, (byte) 0xF8};
					default:
						return null;
				}
			}
		});
		DeviceStandIn.on(0xA109, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				int n = d.getInt("restore.n", 1);
				byte[] r = new byte[1 + 2 * n];
				r[0] = (byte) n;
				System.arraycopy(bytes(d, "restore.mode", n), 0, r, 1, n);
				System.arraycopy(bytes(d, "restore.value", n), 0, r, 1 + n, n);
				return r;
			}
		});
		DeviceStandIn.on(0xA10B, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				int n = c[0] & 0xff;
				d.values.put("restore.n", n);
				d.values.put("restore.mode", Arrays.copyOfRange(c, 1, 1 + n));
				d.values.put("restore.value", Arrays.copyOfRange(c, 1 + n, 1 + 2 * n));
				return new byte[]{(byte) 0xF8};
			}
		});
		DeviceStandIn.on(0xA10D, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[]{(byte) d.getInt("relay", 0x0A)};
			}
		});
		DeviceStandIn.on(0xA110, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				d.values.put("relay", c[0] & 0xff);
				return new byte[]{c[0]};
			}
		});
		DeviceStandIn.on(0xE0E4, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[]{(byte) 0xF8, 0, (byte) d.getInt("ac.sub", 0), (byte) d.getInt("ac.dev", 0),
						(byte) d.getInt("ac.model", 0), (byte) d.getInt("ac.kind", 0), 0,
						(byte) d.getInt("ac.lid", 0), (byte) d.getInt("ac.uid", 0)};
			}
		});
		DeviceStandIn.on(0xE0E6, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				d.values.put("ac.sub", c[1] & 0xff);
				d.values.put("ac.dev", c[2] & 0xff);
				d.values.put("ac.model", c[3] & 0xff);
				d.values.put("ac.kind", c[4] & 0xff);
				d.values.put("ac.lid", c[5] & 0xff);
				d.values.put("ac.uid", c[6] & 0xff);
				return new byte[]{(byte) 0xF8};
			}
		});
		DeviceStandIn.on(0xE0F8, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				return unit(d);
			}
		});
		DeviceStandIn.on(0xE0FA, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				d.values.put("ac.unit", c[4] & 0xff);
				return unit(d);
			}
		});
		DeviceStandIn.on(0xA116, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[]{0, (byte) 0xF8, (byte) d.getInt("ac.blackout", 0)};
			}
		});
		DeviceStandIn.on(0xA118, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				d.values.put("ac.blackout", c[1] & 0xff);
				return new byte[]{0, (byte) 0xF8, c[1]};
			}
		});
		DeviceStandIn.on(0xF003, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				return Boolean.TRUE.equals(d.values.get("absent")) ? null : DeviceStandIn.macBytes(d.standIn.mac);
			}
		});
		DeviceStandIn.on(0xF005, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length < 10 || !Arrays.equals(Arrays.copyOf(c, 8), DeviceStandIn.macBytes(d.standIn.mac))) {
					return null;
				}
				Device moved = d.standIn.device(c[8], c[9]);
				if (moved != d) {
					moved.values.remove("absent");
					moved.values.putAll(d.values);
					moved.channels.putAll(d.channels);
					d.values.put("absent", Boolean.TRUE);
				}
				return new byte[]{(byte) 0xF8};
			}
		});
		DeviceStandIn.on(0x0010, new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				d.values.put("remark", Arrays.copyOf(c, 20));
				return new byte[]{(byte) 0xF8};
			}
		});
		DeviceStandIn.Handler slots = new DeviceStandIn.Handler() {
			public byte[] reply(Device d, byte[] c) {
				switch (c[0]) {
					case 5:
						byte[] r = new byte[24];
						r[0] = (byte) 0xF8;
						r[1] = 5;
						r[2] = c[1];
						r[3] = 20;
						System.arraycopy(bytes(d, "irRemark" + c[1], 20), 0, r, 4, 20);
						return r;
					case 6:
						d.values.put("irRemark" + c[1], Arrays.copyOfRange(c, 6, 26));
						return new byte[]{(byte) 0xF8, 6, c[1]};
					case 7:
						byte[] map = new byte[11];
						map[0] = (byte) 0xF8;
						map[1] = 7;
						for (int slot = 1; slot <= 7; slot++) {
							map[3 + slot] = (byte) (d.values.containsKey("irSlot" + slot) ? 1 : 0);
						}
						return map;
					case 4:
						d.values.remove("irSlot" + c[1]);
						return new byte[]{(byte) 0xF8, 4, c[1]};
					default:
						return null;
				}
			}
		};
		try {
			// the IR stand-in answers 0xD906 and takes further sub-commands through its sub(int, Handler)
			java.lang.reflect.Method sub = Class.forName("standin.OpsIr").getMethod("sub", int.class, DeviceStandIn.Handler.class);
			for (int s : new int[]{4, 5, 6, 7}) {
				sub.invoke(null, s, slots);
			}
		} catch (Exception noIrStandIn) {
			DeviceStandIn.on(0xD906, new DeviceStandIn.Handler() {
				public byte[] reply(Device d, byte[] c) {
					if (c.length == 0) {
						return null;
					}
					int sub = c[0] & 0xff;
					if (sub != 0xCB && sub != 3) {
						return slots.reply(d, c);
					}
					int index = c[4] == 1 ? 1 : c[5] & 0xff;
					int count = c[4] == 1 ? c[5] & 0xff : c[4] & 0xff;
					if (sub == 3 && index == count) {
						d.values.put("irSlot" + c[1], Boolean.TRUE);
					}
					return new byte[]{(byte) 0xF8, (byte) sub, c[1], (byte) index};
				}
			});
		}
	}

	private static byte[] unit(Device d) {
		return new byte[]{0, (byte) d.getInt("ac.sub", 0), (byte) d.getInt("ac.dev", 0), 10, (byte) d.getInt("ac.unit", 0)};
	}

	/** A byte array value of the device, or n zero bytes when it has none. */
	private static byte[] bytes(Device d, String key, int n) {
		Object v = d.values.get(key);
		return v instanceof byte[] ? Arrays.copyOf((byte[]) v, n) : new byte[n];
	}
}
