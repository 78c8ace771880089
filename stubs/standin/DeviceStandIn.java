// Stand-in for the smart-bus devices: answers the app's UDP frames on a loopback address from per-device state.
package standin;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;

/**
 * Listens on UDP (default 127.0.0.2:6000, address reuse on, so it shares the port with the app's wildcard
 * socket), checks each frame's CRC, keeps state per device address (subnet, device) and answers a request
 * opcode with opcode+1 from that device's address, sent back to the sender's address.
 *
 * Frame: 16-byte header (sender IPv4, "SMARTCLOUD", 0xAA 0xAA), then LEN (=11+content), source subnet,
 * source device, source device type (2), opcode (2, big-endian), target subnet, target device, content,
 * CRC-16/XMODEM over LEN..content (high byte first).
 *
 * Extension point: DeviceStandIn.on(opcode, handler). The handler gets the target device's state and the
 * request content and returns the reply content (null = no reply). Other files in package standin whose
 * class name starts with "Ops" are loaded by start(), so their static blocks can call on(...).
 */
public class DeviceStandIn {

	public static final int PORT = 6000;
	public static final String DEFAULT_BIND = "127.0.0.2";
	/** The gateway MAC answered to 0xF003 (8 bytes, as tbl_Network.iP_port_mac stores it). */
	public static final String DEFAULT_MAC = "1C-2F-00-00-00-00-00-01";

	/** Computes the reply content for a request; returns null to stay silent. */
	public interface Handler {
		byte[] reply(Device d, byte[] content);
	}

	/** State of one device address. Handlers keep what they need in the maps. */
	public static class Device {
		public final int subnet;
		public final int device;
		public final DeviceStandIn standIn;
		/** channel number -> level (lights, dimmers, curtains, fans) */
		public final Map<Integer, Integer> channels = new ConcurrentHashMap<Integer, Integer>();
		/** any other named values (AC settings, security mode, meter readings, lists...) */
		public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

		Device(DeviceStandIn standIn, int subnet, int device) {
			this.standIn = standIn;
			this.subnet = subnet;
			this.device = device;
		}

		public int channel(int ch) {
			Integer v = channels.get(ch);
			return v == null ? 0 : v;
		}

		public int getInt(String key, int def) {
			Object v = values.get(key);
			return v instanceof Integer ? (Integer) v : def;
		}
	}

	/** One frame received (requests) or sent (replies). */
	public static class Frame {
		public final int opcode;
		public final int srcSubnet, srcDevice;
		public final int subnet, device;
		public final byte[] content;
		public final InetSocketAddress from;

		Frame(int opcode, int srcSubnet, int srcDevice, int subnet, int device, byte[] content, InetSocketAddress from) {
			this.opcode = opcode;
			this.srcSubnet = srcSubnet;
			this.srcDevice = srcDevice;
			this.subnet = subnet;
			this.device = device;
			this.content = content;
			this.from = from;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(String.format("op=%04X %d.%d->%d.%d [", opcode, srcSubnet, srcDevice, subnet, device));
			for (byte b : content) {
				sb.append(String.format(" %02X", b & 0xff));
			}
			return sb.append(" ]").toString();
		}
	}

	private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<Integer, Handler>();

	static {
		// 0xF003 search: reply 0xF004, content[0..7] = the gateway MAC
		on(0xF003, new Handler() {
			public byte[] reply(Device d, byte[] content) {
				return macBytes(d.standIn.mac);
			}
		});
	}

	/** Registers (or replaces) the handler for a request opcode, for every stand-in. */
	public static void on(int opcode, Handler handler) {
		HANDLERS.put(opcode & 0xffff, handler);
	}

	/** Answers the "CC" packets sent to the gateway (its login A5 and heartbeat A6); set by the server stand-in. */
	public interface CcHandler {
		byte[] reply(DeviceStandIn gateway, byte[] packet, InetSocketAddress from);
	}

	public static volatile CcHandler cc;

	/** Requests received with a valid CRC, in arrival order. */
	public final BlockingQueue<Frame> requests = new LinkedBlockingQueue<Frame>();
	/** Replies sent. */
	public final BlockingQueue<Frame> replies = new LinkedBlockingQueue<Frame>();
	/** Datagrams dropped because they were too short or their CRC was wrong. */
	public volatile int badFrames;
	/** MAC text answered to 0xF003, e.g. "1C-2F-00-00-00-00-00-01". */
	public volatile String mac = DEFAULT_MAC;

	private final Map<Integer, Device> devices = new ConcurrentHashMap<Integer, Device>();
	private final DatagramSocket socket;
	private final byte[] ownIp;
	private final Thread thread;

	private DeviceStandIn(String bindIp, int port) throws Exception {
		loadExtensions("Ops");
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(bindIp), port));
		ownIp = InetAddress.getByName(bindIp).getAddress();
		thread = new Thread(new Runnable() {
			public void run() {
				receiveLoop();
			}
		}, "DeviceStandIn");
		thread.setDaemon(true);
		thread.start();
	}

	public static DeviceStandIn start(String bindIp) throws Exception {
		return new DeviceStandIn(bindIp, PORT);
	}

	public static DeviceStandIn start(String bindIp, int port) throws Exception {
		return new DeviceStandIn(bindIp, port);
	}

	public void stop() {
		socket.close();
		try {
			thread.join(1000);
		} catch (InterruptedException e) {
		}
	}

	/** The state of device (subnet, device), created empty on first use. */
	public synchronized Device device(int subnet, int device) {
		int key = ((subnet & 0xff) << 8) | (device & 0xff);
		Device d = devices.get(key);
		if (d == null) {
			d = new Device(this, subnet & 0xff, device & 0xff);
			devices.put(key, d);
		}
		return d;
	}

	/** Waits up to ms for a received request with this opcode (earlier ones with other opcodes are dropped). */
	public Frame awaitRequest(int opcode, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
			Frame f = requests.poll(left, TimeUnit.MILLISECONDS);
			if (f != null && f.opcode == (opcode & 0xffff)) {
				return f;
			}
		}
		return null;
	}

	private void receiveLoop() {
		byte[] buf = new byte[4096];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (Exception e) {
				break;
			}
			try {
				handle(p);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void handle(DatagramPacket p) {
		byte[] data = p.getData();
		int n = p.getLength();
		if (n >= 6 && (data[0] & 0xff) == 0xCC && (data[1] & 0xff) == 0xCC) {
			byte[] packet = new byte[n];
			System.arraycopy(data, 0, packet, 0, n);
			byte[] reply = cc == null ? null : cc.reply(this, packet, (InetSocketAddress) p.getSocketAddress());
			try {
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (n < 27 || (data[14] & 0xff) != 0xAA || (data[15] & 0xff) != 0xAA) {
			badFrames++;
			return;
		}
		int len = data[16] & 0xff;
		if (len < 11 || 16 + len > n || crc16(data, 16, len - 2) != (((data[16 + len - 2] & 0xff) << 8) | (data[16 + len - 1] & 0xff))) {
			badFrames++;
			return;
		}
		int op = ((data[21] & 0xff) << 8) | (data[22] & 0xff);
		byte[] content = new byte[len - 11];
		System.arraycopy(data, 25, content, 0, content.length);
		InetSocketAddress from = (InetSocketAddress) p.getSocketAddress();
		Frame req = new Frame(op, data[17] & 0xff, data[18] & 0xff, data[23] & 0xff, data[24] & 0xff, content, from);
		requests.add(req);
		Handler h = HANDLERS.get(op);
		if (h == null) {
			return;
		}
		Device d = device(req.subnet, req.device);
		byte[] reply = h.reply(d, content);
		if (reply == null) {
			return;
		}
		int replyOp = (op + 1) & 0xffff;
		byte[] out = frame(ownIp, d.subnet, d.device, replyOp, req.srcSubnet, req.srcDevice, reply);
		try {
			socket.send(new DatagramPacket(out, out.length, from));
			replies.add(new Frame(replyOp, d.subnet, d.device, req.srcSubnet, req.srcDevice, reply, from));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Builds a whole datagram (header + frame + CRC); the source device type is 0x00 0x01. */
	public static byte[] frame(byte[] senderIp, int srcSubnet, int srcDevice, int op, int subnet, int device, byte[] content) {
		byte[] b = new byte[16 + 11 + content.length];
		System.arraycopy(senderIp, 0, b, 0, 4);
		byte[] flag = "SMARTCLOUD".getBytes();
		System.arraycopy(flag, 0, b, 4, flag.length);
		b[14] = (byte) 0xAA;
		b[15] = (byte) 0xAA;
		b[16] = (byte) (11 + content.length);
		b[17] = (byte) srcSubnet;
		b[18] = (byte) srcDevice;
		b[19] = 0x00;
		b[20] = 0x01;
		b[21] = (byte) (op >> 8);
		b[22] = (byte) op;
		b[23] = (byte) subnet;
		b[24] = (byte) device;
		System.arraycopy(content, 0, b, 25, content.length);
		int crc = crc16(b, 16, 9 + content.length);
		b[25 + content.length] = (byte) (crc >> 8);
		b[26 + content.length] = (byte) crc;
		return b;
	}

	/** CRC-16/XMODEM (poly 0x1021, init 0). */
	public static int crc16(byte[] b, int off, int n) {
		int crc = 0;
		for (int i = off; i < off + n; i++) {
			crc ^= (b[i] & 0xff) << 8;
			for (int k = 0; k < 8; k++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xffff;
		}
		return crc;
	}

	/** "1C-2F-..." (or with dots) -> 8 bytes. */
	public static byte[] macBytes(String mac) {
		String[] parts = mac.replace(".", "-").split("-");
		byte[] b = new byte[8];
		for (int i = 0; i < parts.length && i < 8; i++) {
			b[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
		}
		return b;
	}

	private static final Map<String, Boolean> loadedPrefixes = new HashMap<String, Boolean>();

	/** Loads every class standin.<prefix>* next to this one so its static block can register handlers. */
	static synchronized void loadExtensions(String prefix) {
		if (loadedPrefixes.put(prefix, true) != null) {
			return;
		}
		Map<String, Boolean> names = new HashMap<String, Boolean>();
		try {
			URL url = DeviceStandIn.class.getResource("DeviceStandIn.class");
			if ("file".equals(url.getProtocol())) {
				File[] files = new File(url.toURI()).getParentFile().listFiles();
				for (File f : files) {
					names.put(f.getName(), true);
				}
			} else if ("jar".equals(url.getProtocol())) {
				Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith("standin/") && name.indexOf('/', 8) < 0) {
						names.put(name.substring(8), true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String name : names.keySet()) {
			if (name.startsWith(prefix) && name.endsWith(".class") && !name.contains("$")) {
				try {
					Class.forName("standin." + name.substring(0, name.length() - 6));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	/** Usage: DeviceStandIn [bindIp [port [mac]]] - runs until killed, printing each request and reply. */
	public static void main(String[] args) throws Exception {
		String bindIp = args.length > 0 ? args[0] : DEFAULT_BIND;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		DeviceStandIn s = start(bindIp, port);
		if (args.length > 2) {
			s.mac = args[2];
		}
		System.out.println("device stand-in listening on " + bindIp + ":" + port + ", MAC " + s.mac);
		while (true) {
			Frame f = s.requests.take();
			System.out.println("request " + f + " from " + f.from);
			Frame r = s.replies.poll(200, TimeUnit.MILLISECONDS);
			if (r != null) {
				System.out.println("reply   " + r);
			}
		}
	}
}
