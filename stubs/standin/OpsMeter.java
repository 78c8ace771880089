// Stand-in answers of power meters (0x2010 sub-commands and the 0xDA00 clock), from per-device state.
package standin;

import java.nio.ByteBuffer;
import java.util.Calendar;

import standin.DeviceStandIn.Device;

/**
 * A power meter module (any address). The app asks the module (its tbl_PowerMeter address) for
 * the meter addresses and the tariff, then asks each meter address for live values, time bands,
 * history and the clock; with one address (the default: the module's own) one device holds all.
 * Every reply to 0x2010 echoes the request's leading bytes and then 0xF8 (OK), then the data.
 * Floats are 4-byte IEEE big-endian.
 * <ul>
 * <li>D2: [D2, F8, n, sub1, dev1 ... subn, devn] from "meter.addresses" (int[] pairs).</li>
 * <li>E2 reads, E3 [E3, alert, action] sets the panel switches: [E2|E3, F8, alert, action]
 * ("meter.alert", "meter.action").</li>
 * <li>{DC, 0}: [DC, 0, F8, summer start month, summer end month] ("meter.summer" int[2]);
 * {DC, 1}: [DC, 1, F8, monthly rent float] ("meter.rent"); {DC, 2}: [DC, 2, F8, price type]
 * ("meter.priceType": 0 tiers, 1 time bands, 2 both).</li>
 * <li>{D4, season, k}: k 0/1: [D4, season, k, F8, 4 price floats] ("meter.prices" float[4][4],
 * row season*2+k); k 2: [D4, season, 2, F8, 3 bytes price unit] ("meter.unit").</li>
 * <li>{D8, season}: [D8, season, F8, tier 1..3 as 2 bytes big-endian] ("meter.tiers" int[2][3]).</li>
 * <li>01: [01, F8, volts, amps, watts] ("meter.live" float[3]).</li>
 * <li>C9: [C9, F8, 10 x (level 1-4, hour, minute)] ("meter.bands" byte[30]).</li>
 * <li>03..0F: [code, F8, total kWh, band 1..4 kWh] cumulative readings at the end of month
 * code-3 before the current one ("meter.history" float[13][5], row 0 = now).</li>
 * <li>0xDA00 []: 0xDA01 [F8, year (2 digits), month, day, hour, minute, second, weekday]
 * ("clock" int[7] if set, otherwise the host's clock).</li>
 * </ul>
 */
public class OpsMeter {

	static {
		DeviceStandIn.on(0x2010, (d, c) -> c.length < 1 ? null : reply(d, c));
		DeviceStandIn.on(0xDA00, (d, c) -> {
			int[] t = clock(d);
			byte[] r = new byte[8];
			r[0] = (byte) 0xF8;
			for (int i = 0; i < 7; i++) {
				r[1 + i] = (byte) t[i];
			}
			return r;
		});
	}

	private static byte[] reply(Device d, byte[] c) {
		int code = c[0] & 0xff;
		switch (code) {
		case 0xD2: {
			int[] a = (int[]) get(d, "meter.addresses", new int[] { d.subnet, d.device });
			ByteBuffer b = ByteBuffer.allocate(3 + a.length);
			b.put(c[0]).put((byte) 0xF8).put((byte) (a.length / 2));
			for (int v : a) {
				b.put((byte) v);
			}
			return b.array();
		}
		case 0xE3:
			if (c.length < 3) {
				return null;
			}
			d.values.put("meter.alert", c[1] & 0xff);
			d.values.put("meter.action", c[2] & 0xff);
			// fall through: answer with the new state
		case 0xE2:
			return new byte[] { c[0], (byte) 0xF8, (byte) d.getInt("meter.alert", 0), (byte) d.getInt("meter.action", 0) };
		case 0xDC: {
			if (c.length < 2 || (c[1] & 0xff) > 2) {
				return null;
			}
			ByteBuffer b = ByteBuffer.allocate(7).put(c[0]).put(c[1]).put((byte) 0xF8);
			if (c[1] == 0) {
				int[] s = (int[]) get(d, "meter.summer", new int[] { 6, 9 });
				b.put((byte) s[0]).put((byte) s[1]);
			} else if (c[1] == 1) {
				b.putFloat((Float) get(d, "meter.rent", 10f));
			} else {
				b.put((byte) d.getInt("meter.priceType", 0));
			}
			return trim(b);
		}
		case 0xD4: {
			if (c.length < 3 || (c[1] & 0xff) > 1 || (c[2] & 0xff) > 2) {
				return null;
			}
			ByteBuffer b = ByteBuffer.allocate(20).put(c[0]).put(c[1]).put(c[2]).put((byte) 0xF8);
			if (c[2] == 2) {
				b.put(((String) get(d, "meter.unit", "USD")).getBytes(), 0, 3);
			} else {
				for (float p : prices(d)[c[1] * 2 + c[2]]) {
					b.putFloat(p);
				}
			}
			return trim(b);
		}
		case 0xD8: {
			if (c.length < 2 || (c[1] & 0xff) > 1) {
				return null;
			}
			ByteBuffer b = ByteBuffer.allocate(9).put(c[0]).put(c[1]).put((byte) 0xF8);
			for (int t : tiers(d)[c[1]]) {
				b.putShort((short) t);
			}
			return b.array();
		}
		case 0x01: {
			ByteBuffer b = ByteBuffer.allocate(14).put(c[0]).put((byte) 0xF8);
			for (float v : (float[]) get(d, "meter.live", new float[] { 220.5f, 4.2f, 926.1f })) {
				b.putFloat(v);
			}
			return b.array();
		}
		case 0xC9: {
			ByteBuffer b = ByteBuffer.allocate(32).put(c[0]).put((byte) 0xF8);
			b.put((byte[]) get(d, "meter.bands", new byte[] { 1, 0, 0, 2, 7, 0, 3, 10, 0, 4, 14, 0, 3, 17, 0,
					4, 19, 0, 2, 21, 0, 1, 23, 0, 1, 23, 30, 1, 23, 45 }));
			return b.array();
		}
		default:
			if (code < 0x03 || code > 0x0F) {
				return null;
			}
			ByteBuffer b = ByteBuffer.allocate(22).put(c[0]).put((byte) 0xF8);
			for (float v : history(d)[code - 0x03]) {
				b.putFloat(v);
			}
			return b.array();
		}
	}

	/** The state value under key, first set to def. */
	public static Object get(Device d, String key, Object def) {
		Object v = d.values.putIfAbsent(key, def);
		return v == null ? def : v;
	}

	/** Rows: summer set 1, summer set 2, winter set 1, winter set 2; four prices each. */
	public static float[][] prices(Device d) {
		return (float[][]) get(d, "meter.prices", new float[][] { { 0.5f, 0.6f, 0.8f, 1.0f }, { 0.3f, 0.4f, 0.5f, 0.6f },
				{ 0.45f, 0.55f, 0.7f, 0.9f }, { 0.25f, 0.35f, 0.45f, 0.55f } });
	}

	/** Rows: summer, winter; tier limits 1..3 in kWh. */
	public static int[][] tiers(Device d) {
		return (int[][]) get(d, "meter.tiers", new int[][] { { 200, 400, 600 }, { 180, 360, 540 } });
	}

	/**
	 * Cumulative readings (total, bands 1..4) at the end of each month, row 0 the current month.
	 * The default use of month i is USE[i] kWh, split 40/30/20/10 % over the bands.
	 */
	public static float[][] history(Device d) {
		Object v = d.values.get("meter.history");
		if (v == null) {
			float[][] h = new float[13][5];
			float total = 5000;
			for (int i = 12; i >= 0; i--) {
				total += USE[i];
				h[i][0] = total;
				h[i][1] = total * 0.4f;
				h[i][2] = total * 0.3f;
				h[i][3] = total * 0.2f;
				h[i][4] = total * 0.1f;
			}
			v = get(d, "meter.history", h);
		}
		return (float[][]) v;
	}

	/** Default use per month in kWh, index 0 the current month. */
	public static final float[] USE = { 96, 210, 185, 240, 170, 150, 260, 300, 280, 190, 160, 175, 200 };

	/** {year (2 digits), month 1-12, day, hour, minute, second, weekday 1-7 from Sunday}. */
	public static int[] clock(Device d) {
		Object v = d.values.get("clock");
		if (v != null) {
			return (int[]) v;
		}
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK) };
	}

	private static byte[] trim(ByteBuffer b) {
		byte[] r = new byte[b.position()];
		System.arraycopy(b.array(), 0, r, 0, r.length);
		return r;
	}
}
