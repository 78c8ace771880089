// Stand-in answers of the room's devices: light, dimmer, RGB and fan channels, UPB lights, curtains and mood commands.
package standin;

/**
 * Channel modules (lights, dimmers, the three channels of an RGB light, single-channel curtains and fans)
 * keep one level per channel in Device.channels; the other devices keep their state in Device.values:
 * "upb&lt;USID&gt;ch&lt;n&gt;" and "upb&lt;USID&gt;unit" (UPB levels), "curtain&lt;n&gt;" (switch-curtain action),
 * "switch&lt;n&gt;" (universal switch 0/0xFF), "scene&lt;area&gt;", "sequence&lt;area&gt;".
 * Contents below are the bytes after the target address (frame offset 9 onward).
 */
public class OpsRoom {

	/** Channels a module reports in 0x0034, unless a higher channel has been set. */
	static final int CHANNELS = 12;

	static {
		// 0x0031 single channel: [ch, level 0-100 (or fan gear), run time hi, lo]
		//   -> 0x0032 [ch, 0xF8, level]
		DeviceStandIn.on(0x0031, (d, c) -> {
			d.channels.put(c[0] & 0xff, c[1] & 0xff);
			return new byte[] { c[0], (byte) 0xF8, c[1] };
		});
		// 0x0033 read all channels: [] -> 0x0034 [count, level of ch1, ch2, ... chN]
		DeviceStandIn.on(0x0033, (d, c) -> {
			int count = CHANNELS;
			for (int ch : d.channels.keySet()) {
				count = Math.max(count, ch);
			}
			byte[] r = new byte[1 + count];
			r[0] = (byte) count;
			for (int ch = 1; ch <= count; ch++) {
				r[ch] = (byte) d.channel(ch);
			}
			return r;
		});
		// 0x201A UPB: [kind, USID, ...]
		//   kind 0 read:          [0, USID]                      -> 0x201B [0xFF, count, USID, level of ch1..chN]
		//   kind 1 channel level: [1, USID, ch, level, fade]     -> 0x201B [1, USID, ch, level]
		//   kind 2 unit level:    [2, USID, 0|1, level, fade]    -> 0x201B [2, USID, 0|1, level]
		DeviceStandIn.on(0x201A, (d, c) -> {
			int usid = c[1] & 0xff;
			if (c[0] == 0) {
				byte[] r = new byte[3 + CHANNELS];
				r[0] = (byte) 0xFF;
				r[1] = (byte) CHANNELS;
				r[2] = (byte) usid;
				for (int ch = 1; ch <= CHANNELS; ch++) {
					r[2 + ch] = (byte) d.getInt("upb" + usid + "ch" + ch, 0);
				}
				return r;
			}
			String key = c[0] == 1 ? "upb" + usid + "ch" + (c[2] & 0xff) : "upb" + usid + "unit";
			d.values.put(key, c[3] & 0xff);
			return new byte[] { c[0], c[1], c[2], c[3] };
		});
		// 0xE3E0 switch curtain: [curtain no, action 0 stop / 1 open / 2 close] -> 0xE3E1 [no, action]
		DeviceStandIn.on(0xE3E0, (d, c) -> {
			d.values.put("curtain" + (c[0] & 0xff), c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
		// 0xE01C universal switch (universal-switch curtains, IR panel codes, DIY): [switch no, 0|0xFF]
		//   -> 0xE01D [switch no, state]
		DeviceStandIn.on(0xE01C, (d, c) -> {
			d.values.put("switch" + (c[0] & 0xff), c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
		// 0x0002 scene: [area, scene] -> 0x0003 [area, scene]
		DeviceStandIn.on(0x0002, (d, c) -> {
			d.values.put("scene" + (c[0] & 0xff), c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
		// 0x001A sequence: [area, sequence] -> 0x001B [area, sequence]
		DeviceStandIn.on(0x001A, (d, c) -> {
			d.values.put("sequence" + (c[0] & 0xff), c[1] & 0xff);
			return new byte[] { c[0], c[1] };
		});
	}
}
