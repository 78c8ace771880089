// Stand-in for the forwarding server: its "CC" packets over UDP (port 6000) and its HTTP endpoints (port 6001).
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Listens on a loopback address: UDP port 6000 for the "CC" packets (CC CC, length(2), command 0x00xx, payload) and
 * HTTP port 6001. The answers come from the handlers registered with on(command, ...) and http(path, ...): classes
 * standin.Srv* are loaded by start() so their static blocks can register them. The data the server serves lives in
 * the folder stubs/standin/server/ (dataFile(name)).
 *
 * The gateway it hands out (gatewayIp:gatewayPort) is the device stand-in, which stands for the IP-port gateway: the
 * "CC" packets the app sends there (A5 login, A6 heartbeat) are answered by the handlers registered with
 * onGateway(command, ...), with this server's data (the gateways' passwords), while smart-bus frames reach the
 * device stand-in as on the LAN.
 */
public class ServerStandIn {

	public static final String DEFAULT_BIND = "127.0.0.3";
	public static final int PORT = 6000;
	public static final int HTTP_PORT = 6001;

	/** Answers a CC packet: returns the whole reply packet, or null to stay silent. */
	public interface Handler {
		byte[] reply(ServerStandIn server, byte[] packet, InetSocketAddress from);
	}

	/** Answers a CC packet sent to the gateway (the device stand-in): returns the whole reply packet, or null. */
	public interface GatewayHandler {
		byte[] reply(ServerStandIn server, DeviceStandIn gateway, byte[] packet, InetSocketAddress from);
	}

	private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<Integer, Handler>();
	private static final Map<Integer, GatewayHandler> GATEWAY_HANDLERS = new ConcurrentHashMap<Integer, GatewayHandler>();
	private static final Map<String, HttpHandler> PATHS = new ConcurrentHashMap<String, HttpHandler>();

	/** Registers the handler of a CC command (the byte at offset 5). */
	public static void on(int command, Handler handler) {
		HANDLERS.put(command & 0xff, handler);
	}

	/** Registers the handler of a CC command sent to the gateway. */
	public static void onGateway(int command, GatewayHandler handler) {
		GATEWAY_HANDLERS.put(command & 0xff, handler);
	}

	/** Registers an HTTP endpoint. */
	public static void http(String path, HttpHandler handler) {
		PATHS.put(path, handler);
	}

	/** The gateway handed out to the app: the device stand-in's address and port. */
	public volatile String gatewayIp = DeviceStandIn.DEFAULT_BIND;
	public volatile int gatewayPort = DeviceStandIn.PORT;
	/** CC packets received, in arrival order. */
	public final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<byte[]>();
	/** CC packets the gateway received, in arrival order. */
	public final BlockingQueue<byte[]> gatewayRequests = new LinkedBlockingQueue<byte[]>();
	/** Any state the handlers keep (registered clients, pending messages...). */
	public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

	private final DatagramSocket socket;
	private final HttpServer http;
	private final DeviceStandIn.CcHandler gatewayCc = new DeviceStandIn.CcHandler() {
		public byte[] reply(DeviceStandIn gateway, byte[] packet, InetSocketAddress from) {
			gatewayRequests.add(packet);
			GatewayHandler h = GATEWAY_HANDLERS.get(packet[5] & 0xff);
			return h == null ? null : h.reply(ServerStandIn.this, gateway, packet, from);
		}
	};

	private ServerStandIn(String bindIp) throws Exception {
		DeviceStandIn.loadExtensions("Srv");
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(bindIp), PORT));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindIp), HTTP_PORT), 0);
		for (Map.Entry<String, HttpHandler> e : PATHS.entrySet()) {
			http.createContext(e.getKey(), e.getValue());
		}
		http.start();
		DeviceStandIn.cc = gatewayCc;
		Thread t = new Thread(new Runnable() {
			public void run() {
				receiveLoop();
			}
		}, "ServerStandIn");
		t.setDaemon(true);
		t.start();
	}

	public static ServerStandIn start(String bindIp) throws Exception {
		return new ServerStandIn(bindIp);
	}

	public void stop() {
		if (DeviceStandIn.cc == gatewayCc) {
			DeviceStandIn.cc = null;
		}
		socket.close();
		http.stop(0);
	}

	/** A file of the server's data, in stubs/standin/server/ (run from the project's root). */
	public static File dataFile(String name) {
		return new File("stubs/standin/server", name);
	}

	/** Sends a packet to the app (for pushes the server starts itself). */
	public void send(byte[] packet, InetSocketAddress to) throws Exception {
		socket.send(new DatagramPacket(packet, packet.length, to));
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
			if (p.getLength() < 6 || (buf[0] & 0xff) != 0xCC || (buf[1] & 0xff) != 0xCC) {
				continue;
			}
			byte[] packet = new byte[p.getLength()];
			System.arraycopy(buf, 0, packet, 0, packet.length);
			requests.add(packet);
			Handler h = HANDLERS.get(packet[5] & 0xff);
			try {
				byte[] reply = h == null ? null : h.reply(this, packet, (InetSocketAddress) p.getSocketAddress());
				if (reply != null) {
					send(reply, (InetSocketAddress) p.getSocketAddress());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Usage: ServerStandIn [bindIp [gatewayIp]] - runs the server and, as the gateway it names, a device stand-in (the
	 * gateway's answers need both in one process), until killed, printing each CC packet's command.
	 */
	public static void main(String[] args) throws Exception {
		String bindIp = args.length > 0 ? args[0] : DEFAULT_BIND;
		ServerStandIn s = start(bindIp);
		if (args.length > 1) {
			s.gatewayIp = args[1];
		}
		DeviceStandIn.start(s.gatewayIp);
		System.out.println("server stand-in on " + bindIp + ", UDP " + PORT + ", HTTP " + HTTP_PORT + "; gateway (device stand-in) on " + s.gatewayIp + ":" + s.gatewayPort);
		while (true) {
			byte[] p = s.requests.take();
			System.out.println("CC command " + Integer.toHexString(p[5] & 0xff) + ", " + p.length + " bytes");
		}
	}
}
