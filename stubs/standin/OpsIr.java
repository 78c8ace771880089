// Stand-in for the IR emitter devices: answers 0xD906 (IR code transfer) from each device's IR state.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 0xD906 content: [0] sub-command, [1] IR slot type (1 AC1, 3 TV, 4 TV box, 6 DVD, 7 projector), then for the code
 * transfers [2..3] total code length, [4..5] frame index and count (first frame: 1, count; later frames: count,
 * index), then up to 48 code bytes of the frame (frame i holds bytes (i-1)*48 ..).
 * Sub-commands: 0xCB sends a code to be emitted once (a test), 0x03 stores a code in the slot. The device collects the
 * frames of a transfer (started by frame 1, whose slot type the later frames keep) and, when all bytes are in, keeps
 * the code: Device.values "irEmitted" (the last code emitted) or "irSlot" + type, e.g. "irSlot1" (the stored code), as byte[].
 * Reply 0xD907: [0] 0xF8 ok (0xF5 for a frame that belongs to no transfer), [1] sub-command, [2] slot type, [3] frame
 * index. Other sub-commands can be answered by registering them with sub(...).
 */
public class OpsIr {

	/** Handlers of 0xD906 by sub-command (content[0]). */
	private static final Map<Integer, DeviceStandIn.Handler> SUB = new ConcurrentHashMap<Integer, DeviceStandIn.Handler>();

	/** Registers (or replaces) the answer to one 0xD906 sub-command. */
	public static void sub(int subCommand, DeviceStandIn.Handler handler) {
		SUB.put(subCommand & 0xff, handler);
	}

	/** A code transfer in progress on one device. */
	static class Transfer {
		int subCommand;
		int type;
		byte[] code;
		int received;
	}

	static {
		DeviceStandIn.on(0xD906, new DeviceStandIn.Handler() {
			public byte[] reply(DeviceStandIn.Device d, byte[] content) {
				DeviceStandIn.Handler h = content.length > 0 ? SUB.get(content[0] & 0xff) : null;
				return h == null ? null : h.reply(d, content);
			}
		});
		DeviceStandIn.Handler transfer = new DeviceStandIn.Handler() {
			public byte[] reply(DeviceStandIn.Device d, byte[] content) {
				return frame(d, content);
			}
		};
		sub(0xCB, transfer);
		sub(0x03, transfer);
	}

	static synchronized byte[] frame(DeviceStandIn.Device d, byte[] content) {
		int subCommand = content[0] & 0xff;
		int first = content[4] & 0xff;
		int index = first == 1 ? 1 : content[5] & 0xff;
		Transfer t = (Transfer) d.values.get("irTransfer");
		if (index == 1) {
			t = new Transfer();
			t.subCommand = subCommand;
			t.type = content[1] & 0xff;
			t.code = new byte[((content[2] & 0xff) << 8) | (content[3] & 0xff)];
			d.values.put("irTransfer", t);
		} else if (t == null || t.subCommand != subCommand) {
			return new byte[]{(byte) 0xF5, (byte) subCommand, content[1], (byte) index};
		}
		int offset = (index - 1) * 48;
		int n = Math.min(content.length - 6, t.code.length - offset);
		System.arraycopy(content, 6, t.code, offset, n);
		t.received += n;
		if (t.received >= t.code.length) {
			d.values.remove("irTransfer");
			d.values.put(subCommand == 0x03 ? "irSlot" + t.type : "irEmitted", t.code);
		}
		return new byte[]{(byte) 0xF8, (byte) subCommand, (byte) t.type, (byte) index};
	}
}
