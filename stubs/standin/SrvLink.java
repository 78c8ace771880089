// Stand-in for the forwarding server's link commands: registration A2->A3, the gateway's login A5->A4 and heartbeat A6, push registration A9->AA, the message log AD->AE, B2->B3.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Packets as the app's receive thread (UdpReceiveService) and MessageActivity read them: CC CC, length (packet + 2,
 * big-endian), 00 command, payload. The server's data (registered gateways, the messages it keeps) comes from
 * stubs/standin/server/link.txt and lives in {@link #state(ServerStandIn)}, which tests may change.
 * <ul>
 * <li>A2 (00, MAC@7; or with server control 01 02 / 02 01, password@8, MAC@12, sub@20, dev@21, client id@22):
 * A3 with gateway IP@7..10, port@11..12 and status@13: 0 ok, 1 MAC unknown, 2 gateway offline, 3 wrong password,
 * 4 gateway firmware too old.</li>
 * <li>A5 to the gateway (password@7, MAC@11): A4 status@9: 1 ok, 3 password, 4 MAC, 5 both, 6 gateway full.</li>
 * <li>A6 heartbeat (to the server or the gateway): noted, no answer.</li>
 * <li>A9 (MAC@8, sub@16, dev@17, client id@18; with 01 at @6 the homes' MACs: n@50, n x 8 bytes@51; with 00 a
 * camera user name@50): the client is registered for those homes; AA with @7 = 1, or 0 for an unknown MAC.</li>
 * <li>AD (00: MAC@7, sub@15, dev@16, last time@17, status@49; 01: client id@7, last time@39, status@71): status 0
 * gets AE with the messages newer than the time: count@17..18, 74-byte records from @19 (type, year(2), month,
 * day, hour, minute, second, ms(2), text(64)), then the newest time (23 characters); status 1 acknowledges that
 * time.</li>
 * <li>B2: B3 with @7 = 1.</li>
 * </ul>
 */
public class SrvLink {

	/** A gateway registered at the server. */
	public static class Gateway {
		public final String mac;
		public volatile String password;
		public volatile boolean online;
		public volatile int version;

		public Gateway(String mac, String password, boolean online, int version) {
			this.mac = mac;
			this.password = password;
			this.online = online;
			this.version = version;
		}
	}

	/** A message the server keeps for the home behind a gateway; time is "yyyy-MM-dd HH:mm:ss.SSS". */
	public static class Message {
		public final String mac;
		public final int type;
		public final String time;
		public final String text;

		public Message(String mac, int type, String time, String text) {
			this.mac = mac;
			this.type = type;
			this.time = time;
			this.text = text;
		}
	}

	/** An app registered with A9 (or A2 with server control). */
	public static class Client {
		public final String clientId;
		public final String mac;
		public final int subnet, device;
		public final List<String> homes;
		public final String user;

		Client(String clientId, String mac, int subnet, int device, List<String> homes, String user) {
			this.clientId = clientId;
			this.mac = mac;
			this.subnet = subnet;
			this.device = device;
			this.homes = homes;
			this.user = user;
		}
	}

	/** The server's data: loaded from link.txt, then changed by the commands. */
	public static class State {
		/** by MAC, upper case with dashes */
		public final Map<String, Gateway> gateways = new ConcurrentHashMap<String, Gateway>();
		public final List<Message> messages = new CopyOnWriteArrayList<Message>();
		public volatile int minVersion;
		public volatile int maxClients = 1;
		/** A9 registrations by client id */
		public final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
		/** apps logged in at the gateway, by address */
		public final Set<String> loggedIn = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		/** last heartbeat (ms) by address */
		public final Map<String, Long> heartbeats = new ConcurrentHashMap<String, Long>();
		/** the time the app acknowledged last, by MAC or client id */
		public final Map<String, String> acknowledged = new ConcurrentHashMap<String, String>();
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");

	static {
		ServerStandIn.on(0xA2, SrvLink::register);
		ServerStandIn.onGateway(0xA5, SrvLink::login);
		ServerStandIn.on(0xA6, (server, p, from) -> heartbeat(server, from));
		ServerStandIn.onGateway(0xA6, (server, gateway, p, from) -> heartbeat(server, from));
		ServerStandIn.on(0xA9, SrvLink::pushRegistration);
		ServerStandIn.on(0xAD, SrvLink::messageLog);
		ServerStandIn.on(0xB2, (server, p, from) -> {
			byte[] r = packet(0xB3, 8);
			r[7] = 1;
			return r;
		});
	}

	/** The server's data, read from stubs/standin/server/link.txt on first use. */
	public static synchronized State state(ServerStandIn server) {
		State st = (State) server.values.get("link");
		if (st == null) {
			st = load();
			server.values.put("link", st);
		}
		return st;
	}

	/** Forgets all changes: the next use reads link.txt again. */
	public static synchronized void reset(ServerStandIn server) {
		server.values.remove("link");
	}

	private static State load() {
		State st = new State();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(ServerStandIn.dataFile("link.txt")), UTF8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] w = line.trim().split("\\s+", 6);
				if (w[0].equals("gateway")) {
					st.gateways.put(w[1].toUpperCase(), new Gateway(w[1].toUpperCase(), w[2], w[3].equals("online"), Integer.parseInt(w[4])));
				} else if (w[0].equals("minVersion")) {
					st.minVersion = Integer.parseInt(w[1]);
				} else if (w[0].equals("maxClients")) {
					st.maxClients = Integer.parseInt(w[1]);
				} else if (w[0].equals("message")) {
					st.messages.add(new Message(w[1].toUpperCase(), Integer.parseInt(w[2]), w[3] + " " + w[4], w[5]));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("server data " + ServerStandIn.dataFile("link.txt"), e);
		}
		return st;
	}

	/** A2: the app asks for its gateway. */
	private static byte[] register(ServerStandIn server, byte[] p, InetSocketAddress from) {
		State st = state(server);
		boolean plus = p.length >= 22 && p[6] != 0;
		Gateway g = st.gateways.get(mac(p, plus ? 12 : 7));
		int status;
		if (g == null) {
			status = 1;
		} else if (!g.online) {
			status = 2;
		} else if (plus && !Arrays.equals(password(g.password), Arrays.copyOfRange(p, 8, 12))) {
			status = 3;
		} else if (g.version < st.minVersion) {
			status = 4;
		} else {
			status = 0;
		}
		if (status == 0 && p.length >= 54) {
			String id = text(p, 22, 32);
			st.clients.put(id, new Client(id, g.mac, p[20] & 0xff, p[21] & 0xff, Collections.singletonList(g.mac), ""));
		}
		byte[] r = packet(0xA3, 14);
		if (status == 0) {
			System.arraycopy(ip(server.gatewayIp), 0, r, 7, 4);
			r[11] = (byte) (server.gatewayPort >> 8);
			r[12] = (byte) server.gatewayPort;
		}
		r[13] = (byte) status;
		return r;
	}

	/** A5: the app logs in at the gateway with its password and MAC. */
	private static byte[] login(ServerStandIn server, DeviceStandIn gateway, byte[] p, InetSocketAddress from) {
		State st = state(server);
		Gateway g = st.gateways.get(gateway.mac.replace(".", "-").toUpperCase());
		boolean macOk = Arrays.equals(DeviceStandIn.macBytes(gateway.mac), Arrays.copyOfRange(p, 11, 19));
		boolean passwordOk = g != null && Arrays.equals(password(g.password), Arrays.copyOfRange(p, 7, 11));
		int status = macOk && passwordOk ? 1 : macOk ? 3 : passwordOk ? 4 : 5;
		if (status == 1 && !st.loggedIn.contains(from.toString())) {
			if (st.loggedIn.size() >= st.maxClients) {
				status = 6;
			} else {
				st.loggedIn.add(from.toString());
			}
		}
		byte[] r = packet(0xA4, 10);
		r[9] = (byte) status;
		return r;
	}

	private static byte[] heartbeat(ServerStandIn server, InetSocketAddress from) {
		state(server).heartbeats.put(from.toString(), System.currentTimeMillis());
		return null;
	}

	/** A9: the app registers its push client id for its homes. */
	private static byte[] pushRegistration(ServerStandIn server, byte[] p, InetSocketAddress from) {
		State st = state(server);
		String mac = mac(p, 8);
		String id = text(p, 18, 32);
		List<String> homes = new ArrayList<String>();
		String user = "";
		if (p[6] == 1) {
			for (int i = 0; i < (p[50] & 0xff) && 59 + 8 * i <= p.length; i++) {
				homes.add(mac(p, 51 + 8 * i));
			}
		} else {
			user = text(p, 50, p.length - 50);
		}
		if (!homes.contains(mac)) {
			homes.add(0, mac);
		}
		boolean ok = st.gateways.containsKey(mac) && id.length() > 0;
		if (ok) {
			st.clients.put(id, new Client(id, mac, p[16] & 0xff, p[17] & 0xff, homes, user));
		}
		byte[] r = packet(0xAA, 8);
		r[7] = (byte) (ok ? 1 : 0);
		return r;
	}

	/** AD: the app asks for the messages newer than its last time (status 0) or acknowledges them (status 1). */
	private static byte[] messageLog(ServerStandIn server, byte[] p, InetSocketAddress from) {
		State st = state(server);
		String key;
		List<String> homes;
		String since;
		int status;
		if (p[6] == 1 && p.length >= 72) {
			key = text(p, 7, 32);
			Client c = st.clients.get(key);
			homes = c == null ? Collections.<String>emptyList() : c.homes;
			since = time23(text(p, 39, 32));
			status = p[71];
		} else {
			key = mac(p, 7);
			homes = Collections.singletonList(key);
			since = time23(text(p, 17, 32));
			status = p[49];
		}
		if (status == 1) {
			st.acknowledged.put(key, since);
			return null;
		}
		List<Message> out = new ArrayList<Message>();
		for (Message m : st.messages) {
			if (homes.contains(m.mac) && m.time.compareTo(since) > 0) {
				out.add(m);
			}
		}
		Collections.sort(out, (a, b) -> a.time.compareTo(b.time));
		byte[] r = packet(0xAE, 19 + 74 * out.size() + 23);
		System.arraycopy(p, 6, r, 6, 11);
		r[17] = (byte) (out.size() >> 8);
		r[18] = (byte) out.size();
		for (int i = 0; i < out.size(); i++) {
			Message m = out.get(i);
			int o = 19 + 74 * i;
			int[] t = new int[7];
			String[] f = m.time.split("[- :.]");
			for (int k = 0; k < 7; k++) {
				t[k] = Integer.parseInt(f[k]);
			}
			r[o] = (byte) m.type;
			r[o + 1] = (byte) (t[0] >> 8);
			r[o + 2] = (byte) t[0];
			for (int k = 1; k < 6; k++) {
				r[o + 2 + k] = (byte) t[k];
			}
			r[o + 8] = (byte) (t[6] >> 8);
			r[o + 9] = (byte) t[6];
			byte[] text = m.text.getBytes(UTF8);
			System.arraycopy(text, 0, r, o + 10, Math.min(64, text.length));
		}
		byte[] last = (out.isEmpty() ? since : out.get(out.size() - 1).time).getBytes(UTF8);
		System.arraycopy(last, 0, r, r.length - 23, 23);
		return r;
	}

	static byte[] ip(String host) {
		try {
			return InetAddress.getByName(host).getAddress();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A reply of the given length: CC CC, length + 2, 00 command. */
	static byte[] packet(int command, int length) {
		byte[] r = new byte[length];
		r[0] = (byte) 0xCC;
		r[1] = (byte) 0xCC;
		r[2] = (byte) ((length + 2) >> 8);
		r[3] = (byte) (length + 2);
		r[5] = (byte) command;
		return r;
	}

	/** 8 bytes at off as "1C-2F-...". */
	static String mac(byte[] p, int off) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(i > 0 ? "-" : "").append(String.format("%02X", off + i < p.length ? p[off + i] & 0xff : 0));
		}
		return sb.toString();
	}

	/** The text at off, up to max bytes or the first zero byte. */
	static String text(byte[] p, int off, int max) {
		int n = 0;
		while (n < max && off + n < p.length && p[off + n] != 0) {
			n++;
		}
		return new String(p, off, n, UTF8);
	}

	/** The password as the app sends it: its first 4 bytes, zero-padded. */
	static byte[] password(String pwd) {
		return Arrays.copyOf(pwd.getBytes(UTF8), 4);
	}

	/** "yyyy-MM-dd HH:mm:ss" or longer -> "yyyy-MM-dd HH:mm:ss.SSS". */
	static String time23(String t) {
		if (t.length() == 19) {
			t += ".000";
		}
		while (t.length() < 23) {
			t += "0";
		}
		return t.substring(0, 23);
	}
}
