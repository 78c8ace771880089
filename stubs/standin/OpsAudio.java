// Stand-in answers for the audio players (old 0x192E text protocol and list downloads, new 0x2012 protocol), from per-device state.
package standin;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.DeviceStandIn.Device;
import standin.DeviceStandIn.Frame;
import standin.DeviceStandIn.Handler;

/**
 * State of an audio device (Device.values): "au.src" source (old commands: 1 SD, 2 audio in, 3 FTP, 4 FM;
 * new: 1 SD, 2 AUX1, 4 FM, 7 AUX2, 8 USB), "au.vol" volume 0-100 (the old protocol's attenuation 0-79 is
 * 79 - vol*79/100), "au.play" 0 stopped, 1 playing, 2 paused, "au.fi"/"au.ti" current folder and track
 * (from 0), "au.pos" position in s, "au.ch" FM channel 1-25 and "au.mhz" its frequency in 0.1 MHz,
 * "au.style" EQ 1-5, "au.mode" play mode 1-5, "au.mute", "au.sources" the 0x0222 source mask (bit 0 SD,
 * 4 FM, 5 AUX1, 6 AUX2, 7 USB) and "au.new" (set by the first 0x2012: folders are then numbered from 2).
 * Lists: "au.lib.1" (SD), "au.lib.2" (FTP), "au.lib.8" (USB), each a Map folder name -&gt; song names;
 * a default library is made on first use. FM presets: channel n at 87.5 + 0.8(n-1) MHz, "Radio n".
 *
 * Old protocol (layouts as AudioPlayerActivity reads them, offsets in the reply content):
 * 0x192F ASCII "#Z1,ON,SRCn,VOLaa" (n: 1 SD, 2 FTP, 5 FM, 6 audio in; aa attenuation) answers "*Z1STATUS?",
 * followed by "#SnDISPINFO,DURd,POSp,STATUSs" (tenths of s; s 1 paused, 2 playing) and "#SnDISPLINEl,"
 * lines in UTF-16LE (SD: "Folder f/n", "Track: t/n"; FTP: "Dir f/n", "Trk t/n"; FM: "FM 98.5",
 * "Channel: c" 0x03; a save: "  Successed"). 0x0219 echoes 0x0218 commands; [5,1,1] (a volume read) answers
 * [5,1,1,attenuation]. 0x02E1 [src, 1 package]; 0x02E3 [0, 0, src, 1, folders+1, (no, L, UTF-16BE name of
 * L-8 bytes, 8 zero bytes)..., 0, 0]; 0x02E5 [src, folder, packages]; 0x02E7 [0, 0, src, folder, package,
 * songs, 0, 0, (L, UTF-16BE name of L bytes, song no hi, lo)...], 3 songs a package; 0xE141 [0, channel,
 * MHz*10 hi, lo, name UTF-16LE 20 chars].
 * New protocol: 0x2013 [zone, source, item, ...]: 1 play state, 2 mute, 3 source, 4 volume, 5 status (sent
 * with 1, 3, 4 and 0x70/0x71/0x72 or 0x81), 6 EQ, 0x0A mode, 0x70 folder [.., 0, 0, "fff/nnn" 3 name 3],
 * 0x71 track (same), 0x72 [.., length hi, lo, position hi, lo] in s, 0x81 FM [.., 0, "cc" 3 "98.5M" 3];
 * 0x0223 [0xF8, mask]; 0x02E1 [src, 1, folders+1] / [src, 2, folder, tracks]; 0x02E3 [src, 1|2, folder,
 * 1|track, 0, 0, name, 3].
 */
public class OpsAudio {

	private static final Map<Device, Frame> LAST = new ConcurrentHashMap<Device, Frame>();

	static {
		DeviceStandIn.on(0x192E, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return text(d, new String(c, StandardCharsets.US_ASCII).trim());
			}
		});
		DeviceStandIn.on(0x0218, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return control(d, c);
			}
		});
		DeviceStandIn.on(0x02E0, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length == 1) {
					return new byte[] { c[0], 1 };
				}
				List<String> folders = folders(d, c[0]);
				if (c[1] == 1) {
					return new byte[] { c[0], 1, (byte) (folders.size() + 1) };
				}
				int f = (c[2] & 0xff) - 2;
				int n = f >= 0 && f < folders.size() ? songs(d, c[0], f).size() : 0;
				return new byte[] { c[0], 2, c[2], (byte) n };
			}
		});
		DeviceStandIn.on(0x02E2, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length == 2) {
					return oldFolders(d, c[0]);
				}
				List<String> folders = folders(d, c[0]);
				int f = (c[2] & 0xff) - 2;
				if (f < 0 || f >= folders.size()) {
					return null;
				}
				String name = folders.get(f);
				if (c[1] == 2) {
					List<String> songs = songs(d, c[0], f);
					int t = (c[3] & 0xff) - 1;
					if (t < 0 || t >= songs.size()) {
						return null;
					}
					name = songs.get(t);
				}
				ByteArrayOutputStream r = new ByteArrayOutputStream();
				r.write(c, 0, 4);
				r.write(0);
				r.write(0);
				byte[] b = name.getBytes(StandardCharsets.UTF_8);
				r.write(b, 0, b.length);
				r.write(3);
				return r.toByteArray();
			}
		});
		DeviceStandIn.on(0x02E4, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				int f = (c[1] & 0xff) - 1;
				int n = f >= 0 && f < folders(d, c[0]).size() ? songs(d, c[0], f).size() : 0;
				return new byte[] { c[0], c[1], (byte) ((n + 2) / 3) };
			}
		});
		DeviceStandIn.on(0x02E6, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				int f = (c[1] & 0xff) - 1;
				if (f < 0 || f >= folders(d, c[0]).size()) {
					return null;
				}
				List<String> songs = songs(d, c[0], f);
				int first = ((c[2] & 0xff) - 1) * 3;
				int n = Math.max(0, Math.min(3, songs.size() - first));
				ByteArrayOutputStream r = new ByteArrayOutputStream();
				r.write(0);
				r.write(0);
				r.write(c[0]);
				r.write(c[1]);
				r.write(c[2]);
				r.write(n);
				r.write(0);
				r.write(0);
				for (int i = first; i < first + n; i++) {
					byte[] b = songs.get(i).getBytes(StandardCharsets.UTF_16BE);
					r.write(b.length);
					r.write(b, 0, b.length);
					r.write((i + 1) >> 8);
					r.write(i + 1);
				}
				return r.toByteArray();
			}
		});
		DeviceStandIn.on(0xE140, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				int ch = c.length > 1 ? c[1] & 0xff : 1;
				if (ch < 1 || ch > 25) {
					return null;
				}
				int mhz = preset(d, ch);
				byte[] r = new byte[4 + 40];
				r[1] = (byte) ch;
				r[2] = (byte) (mhz >> 8);
				r[3] = (byte) mhz;
				byte[] name = ("Radio " + ch).getBytes(StandardCharsets.UTF_16LE);
				System.arraycopy(name, 0, r, 4, Math.min(40, name.length));
				return r;
			}
		});
		DeviceStandIn.on(0x0222, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				return new byte[] { (byte) 0xF8, (byte) d.getInt("au.sources", 0xF1) };
			}
		});
		DeviceStandIn.on(0x2012, new Handler() {
			public byte[] reply(Device d, byte[] c) {
				if (c.length < 2) {
					return null;
				}
				d.values.put("au.new", 1);
				return item(d, c[0] & 0xff, c[1] & 0xff);
			}
		});
	}

	private OpsAudio() {
	}

	/* ******************** old protocol: text and 0x0218 ******************** */

	static byte[] text(Device d, String cmd) {
		int src = d.getInt("au.src", 1);
		if (cmd.startsWith("*Z") && cmd.endsWith("STATUS?")) {
			int n = statusSource(src);
			send(d, 0x192F, ascii("#S" + n + "DISPINFO," + dispInfo(d, src)));
			if (n == 1 || n == 2) {
				List<String> folders = folders(d, n);
				int fi = d.getInt("au.fi", 0);
				int count = fi < folders.size() ? songs(d, n, fi).size() : 0;
				int ti = d.getInt("au.ti", 0) + 1;
				send(d, 0x192F, line(n, 1, (n == 1 ? "Folder" : "Dir") + (fi + 1) + "/" + folders.size()));
				send(d, 0x192F, line(n, 3, (n == 1 ? "Track: " : "Trk") + ti + "/" + count));
			} else if (n == 5) {
				send(d, 0x192F, line(5, 2, fm(d.getInt("au.mhz", preset(d, d.getInt("au.ch", 1))))));
				send(d, 0x192F, line(5, 3, "Channel: " + d.getInt("au.ch", 1) + "\u0003"));
			}
			return ascii("#Z1,ON,SRC" + n + ",VOL" + String.format("%02d", attenuation(d)));
		}
		int mhz = d.getInt("au.mhz", preset(d, d.getInt("au.ch", 1)));
		if (cmd.equals("*S5SAVE")) {
			d.values.put("au.preset." + d.getInt("au.ch", 1), mhz);
			return line(5, 3, "  Successed");
		}
		int step = cmd.endsWith("CHANNELSCAN") ? 10 : cmd.endsWith("CHADJ") ? 1 : 0;
		if (step == 0) {
			return null;
		}
		mhz += cmd.startsWith("*S5PREV") ? -step : step;
		mhz = Math.max(875, Math.min(1080, mhz));
		d.values.put("au.mhz", mhz);
		return line(5, 2, fm(mhz));
	}

	static byte[] control(Device d, byte[] c) {
		if (c.length == 3 && c[0] == 5) {
			return new byte[] { c[0], c[1], c[2], (byte) attenuation(d) };
		}
		if (c.length < 4) {
			return null;
		}
		int p1 = c[1] & 0xff;
		int p2 = c[2] & 0xff;
		int p3 = c[3] & 0xff;
		switch (c[0]) {
		case 1:
			d.values.put("au.src", p1);
			break;
		case 3:
			if (p1 == 3) {
				d.values.put("au.fi", p2 - 1);
				d.values.put("au.ti", 0);
			} else if (p1 == 4 || p1 == 5) {
				channel(d, (d.getInt("au.ch", 1) + (p1 == 4 ? 23 : 1)) % 25 + 1);
			} else if (p1 == 6) {
				channel(d, p2);
			}
			break;
		case 4:
			int play = d.getInt("au.play", 2);
			if (p1 == 1 || p1 == 2) {
				track(d, p1 == 1 ? -1 : 1);
			} else if (p1 == 3) {
				play = 1;
			} else if (p1 == 4) {
				play = 0;
			} else if (p1 == 5) {
				play = play == 1 ? 2 : 1;
			}
			d.values.put("au.play", play);
			break;
		case 5:
			d.values.put("au.vol", Math.round((79 - Math.min(79, p3)) * 100 / 79f));
			break;
		case 6:
			d.values.put("au.fi", p1 - (d.getInt("au.new", 0) == 1 ? 2 : 1));
			d.values.put("au.ti", (p2 << 8 | p3) - 1);
			d.values.put("au.pos", 0);
			d.values.put("au.play", 1);
			break;
		default:
			break;
		}
		return c.clone();
	}

	/* ******************** new protocol: 0x2012 ******************** */

	static byte[] item(Device d, int item, int val) {
		switch (item) {
		case 1:
			d.values.put("au.play", val == 1 ? 1 : 2);
			return state(d, 1, d.getInt("au.play", 2));
		case 2:
			if (val < 2) {
				d.values.put("au.mute", val);
			}
			return state(d, 2, d.getInt("au.mute", 0));
		case 3:
			d.values.put("au.src", val);
			return state(d, 3, val);
		case 4:
			d.values.put("au.vol", Math.min(100, val));
			return state(d, 4, d.getInt("au.vol", 76));
		case 5:
			send(d, 0x2013, state(d, 1, d.getInt("au.play", 2)));
			send(d, 0x2013, state(d, 3, d.getInt("au.src", 1)));
			send(d, 0x2013, state(d, 4, d.getInt("au.vol", 76)));
			if (d.getInt("au.src", 1) == 4) {
				send(d, 0x2013, fmState(d));
			} else if (lib(d.getInt("au.src", 1)) != 0) {
				send(d, 0x2013, folderState(d));
				send(d, 0x2013, trackState(d));
				send(d, 0x2013, timeState(d));
			}
			return state(d, 5, 0);
		case 6:
			if (val != 0xC0) {
				d.values.put("au.style", val);
			}
			return state(d, 6, d.getInt("au.style", 1));
		case 7:
			int folders = folders(d, lib(d.getInt("au.src", 1))).size();
			if (folders > 0) {
				d.values.put("au.fi", (d.getInt("au.fi", 0) + (val == 1 ? folders - 1 : 1)) % folders);
			}
			d.values.put("au.ti", 0);
			d.values.put("au.pos", 0);
			send(d, 0x2013, trackState(d));
			send(d, 0x2013, timeState(d));
			return folderState(d);
		case 8:
			track(d, val == 1 ? -1 : 1);
			send(d, 0x2013, timeState(d));
			return trackState(d);
		case 10:
			if (val != 0xC0) {
				d.values.put("au.mode", val);
			}
			return state(d, 0x0A, d.getInt("au.mode", 3));
		case 0x0C:
			d.values.put("au.mhz", d.getInt("au.mhz", preset(d, d.getInt("au.ch", 1))) + (val == 1 ? -1 : 1));
			return fmState(d);
		default:
			return null;
		}
	}

	static byte[] state(Device d, int item, int value) {
		return new byte[] { 1, (byte) d.getInt("au.src", 1), (byte) item, (byte) value };
	}

	static byte[] folderState(Device d) {
		int src = lib(d.getInt("au.src", 1));
		List<String> folders = folders(d, src);
		int fi = d.getInt("au.fi", 0);
		String name = fi < folders.size() ? folders.get(fi) : "";
		return texts(d, 0x70, 2, String.format("%03d/%03d", fi + 2, folders.size() + 1), name);
	}

	static byte[] trackState(Device d) {
		int src = lib(d.getInt("au.src", 1));
		int fi = d.getInt("au.fi", 0);
		List<String> songs = fi < folders(d, src).size() ? songs(d, src, fi) : new ArrayList<String>();
		int ti = d.getInt("au.ti", 0);
		String name = ti < songs.size() ? songs.get(ti) : "";
		return texts(d, 0x71, 2, String.format("%03d/%03d", ti + 1, songs.size()), name);
	}

	static byte[] timeState(Device d) {
		int len = length(d);
		int pos = d.getInt("au.pos", 0);
		return new byte[] { 1, (byte) d.getInt("au.src", 1), 0x72, (byte) (len >> 8), (byte) len, (byte) (pos >> 8), (byte) pos };
	}

	static byte[] fmState(Device d) {
		int mhz = d.getInt("au.mhz", preset(d, d.getInt("au.ch", 1)));
		return texts(d, 0x81, 1, String.format("%02d", d.getInt("au.ch", 1)), (mhz / 10) + "." + (mhz % 10) + "M");
	}

	/** [zone, source, item, gap zero bytes, first 3 second 3]. */
	static byte[] texts(Device d, int item, int gap, String first, String second) {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(1);
		r.write(d.getInt("au.src", 1));
		r.write(item);
		for (int i = 0; i < gap; i++) {
			r.write(0);
		}
		byte[] a = first.getBytes(StandardCharsets.UTF_8);
		r.write(a, 0, a.length);
		r.write(3);
		byte[] b = second.getBytes(StandardCharsets.UTF_8);
		r.write(b, 0, b.length);
		r.write(3);
		return r.toByteArray();
	}

	/* ******************** shared state ******************** */

	/** The list a source plays from: 1 SD, 2 FTP (old source 3), 8 USB; 0 none. */
	static int lib(int src) {
		return src == 1 || src == 8 ? src : src == 3 ? 2 : 0;
	}

	/** The old status' source digit: 1 SD, 2 FTP, 5 FM, 6 audio in. */
	static int statusSource(int src) {
		return src == 3 ? 2 : src == 4 ? 5 : src == 2 ? 6 : 1;
	}

	static int attenuation(Device d) {
		return 79 - Math.round(d.getInt("au.vol", 76) * 79 / 100f);
	}

	static void channel(Device d, int ch) {
		d.values.put("au.ch", ch);
		d.values.put("au.mhz", preset(d, ch));
	}

	static int preset(Device d, int ch) {
		return d.getInt("au.preset." + ch, 875 + (ch - 1) * 8);
	}

	static void track(Device d, int step) {
		int src = lib(d.getInt("au.src", 1));
		int fi = d.getInt("au.fi", 0);
		int n = fi < folders(d, src).size() ? songs(d, src, fi).size() : 0;
		if (n > 0) {
			d.values.put("au.ti", (d.getInt("au.ti", 0) + step + n) % n);
		}
		d.values.put("au.pos", 0);
	}

	/** Song length in s (three minutes plus seven seconds a track). */
	static int length(Device d) {
		return 180 + 7 * d.getInt("au.ti", 0);
	}

	static String dispInfo(Device d, int src) {
		int status = d.getInt("au.play", 2) == 1 ? 2 : 1;
		if (lib(src) == 0) {
			return "DUR0,POS0,STATUS" + status;
		}
		return "DUR" + length(d) * 10 + ",POS" + d.getInt("au.pos", 0) * 10 + ",STATUS" + status;
	}

	static String fm(int mhz) {
		String f = (mhz / 10) + "." + (mhz % 10);
		return "FM" + (mhz < 1000 ? " " : "") + f;
	}

	@SuppressWarnings("unchecked")
	static synchronized Map<String, List<String>> library(Device d, int src) {
		Object v = d.values.get("au.lib." + src);
		if (v == null) {
			Map<String, List<String>> m = new LinkedHashMap<String, List<String>>();
			if (src == 1) {
				m.put("Pop", Arrays.asList("Sunrise", "City Lights", "Ocean Drive", "Morning Run"));
				m.put("Jazz", Arrays.asList("Blue Room", "Night Walk"));
			} else if (src == 2) {
				m.put("Shared", Arrays.asList("Track A", "Track B"));
			} else if (src == 8) {
				m.put("Party", Arrays.asList("Dance 1", "Dance 2", "Dance 3"));
				m.put("Chill", Arrays.asList("Calm"));
			}
			d.values.put("au.lib." + src, m);
			v = m;
		}
		return (Map<String, List<String>>) v;
	}

	static List<String> folders(Device d, int src) {
		return new ArrayList<String>(library(d, src).keySet());
	}

	static List<String> songs(Device d, int src, int folder) {
		return library(d, src).get(folders(d, src).get(folder));
	}

	/** 0x02E3 of the old protocol: every folder name in one package. */
	static byte[] oldFolders(Device d, int src) {
		List<String> folders = folders(d, src);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(0);
		r.write(0);
		r.write(src);
		r.write(1);
		r.write(folders.size() + 1);
		for (int i = 0; i < folders.size(); i++) {
			byte[] b = folders.get(i).getBytes(StandardCharsets.UTF_16BE);
			r.write(i + 1);
			r.write(b.length + 8);
			r.write(b, 0, b.length);
			r.write(new byte[8], 0, 8);
		}
		r.write(0);
		r.write(0);
		return r.toByteArray();
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** "#S&lt;n&gt;DISPLINE&lt;line&gt;," then the text in UTF-16LE. */
	static byte[] line(int n, int line, String text) {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		byte[] head = ascii("#S" + n + "DISPLINE" + line + ",");
		r.write(head, 0, head.length);
		byte[] t = text.getBytes(StandardCharsets.UTF_16LE);
		r.write(t, 0, t.length);
		return r.toByteArray();
	}

	/**
	 * Sends one more frame from device d to the app that sent d's current request (the last request to d in
	 * the stand-in's queue, or the one before if the queue was read meanwhile), before the handler's own reply.
	 */
	static void send(Device d, int op, byte[] content) {
		Frame req = null;
		for (Frame f : d.standIn.requests) {
			if (f.subnet == d.subnet && f.device == d.device) {
				req = f;
			}
		}
		if (req != null) {
			LAST.put(d, req);
		} else {
			req = LAST.get(d);
		}
		if (req == null) {
			return;
		}
		try {
			Field field = DeviceStandIn.class.getDeclaredField("socket");
			field.setAccessible(true);
			DatagramSocket socket = (DatagramSocket) field.get(d.standIn);
			byte[] out = DeviceStandIn.frame(socket.getLocalAddress().getAddress(), d.subnet, d.device, op,
					req.srcSubnet, req.srcDevice, content);
			socket.send(new DatagramPacket(out, out.length, req.from));
			d.standIn.replies.add(new Frame(op, d.subnet, d.device, req.srcSubnet, req.srcDevice, content, req.from));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
