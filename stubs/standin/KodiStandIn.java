// Stand-in for a Kodi media centre: a plain JSON-RPC 2.0 over HTTP server answering the methods KodiActivity calls.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * POST /jsonrpc with {"jsonrpc":"2.0","method":..,"params":{..},"id":n}; answers {"jsonrpc":"2.0","result":..,"id":n}
 * or {"jsonrpc":"2.0","error":{"code":-32601,"message":"Method not found."},"id":n}.
 * Input.Home/ContextMenu/Info/Back/Up/Left/Right/Down/Select/ShowOSD/SendText and GUI.ActivateWindow answer "OK";
 * Application.SetVolume answers the new volume (0-100); Files.GetSources answers {"sources":[{"file","label"}..],
 * "limits":{"start","end","total"}} for the media video, music, files, pictures or programs (an unknown media is an
 * error -32602). State: the volume, the active window and the last text sent.
 */
public class KodiStandIn {

	public static final String DEFAULT_BIND = "127.0.0.4";
	public static final int PORT = 8080;

	/** The requests received, in order. */
	public final BlockingQueue<JSONObject> requests = new LinkedBlockingQueue<JSONObject>();
	public volatile int volume = 50;
	public volatile String window = "home";
	public volatile String text = "";

	private final HttpServer http;

	private KodiStandIn(String bindIp, int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindIp), port), 0);
		http.createContext("/jsonrpc", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange);
			}
		});
		http.start();
	}

	public static KodiStandIn start(String bindIp, int port) throws Exception {
		return new KodiStandIn(bindIp, port);
	}

	public void stop() {
		http.stop(0);
	}

	/** Waits up to ms for the next request with this method (earlier other requests are dropped). */
	public JSONObject awaitRequest(String method, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		for (long left = ms; left > 0; left = end - System.currentTimeMillis()) {
			JSONObject r = requests.poll(left, TimeUnit.MILLISECONDS);
			if (r != null && method.equals(r.optString("method"))) {
				return r;
			}
		}
		return null;
	}

	private void answer(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) != -1;) {
				body.write(chunk, 0, n);
			}
			// A body that is not one JSON object, such as malformed text or a JSON-RPC 2.0 batch
			// array, throws here and gets a bare HTTP 500, where the JSON-RPC 2.0 standard calls
			// for an error reply such as -32700 for a parse error.
			JSONObject request = new JSONObject(body.toString("UTF-8"));
			requests.add(request);
			JSONObject response = new JSONObject();
			response.put("jsonrpc", "2.0");
			response.put("id", request.opt("id"));
			JSONObject params = request.optJSONObject("params");
			if (params == null) {
				params = new JSONObject();
			}
			Object result = result(request.optString("method"), params);
			if (result instanceof JSONObject && ((JSONObject) result).has("code")) {
				response.put("error", result);
			} else {
				response.put("result", result);
			}
			byte[] out = response.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private Object result(String method, JSONObject params) throws Exception {
		// Every method under Input. answers OK, even one Kodi does not have, which Kodi answers
		// with -32601; only SendText changes state.
		if (method.startsWith("Input.")) {
			if (method.equals("Input.SendText")) {
				text = params.optString("text");
			}
			return "OK";
		}
		if (method.equals("GUI.ActivateWindow")) {
			if (!params.has("window")) {
				return error(-32602, "Invalid params.");
			}
			window = params.getString("window");
			return "OK";
		}
		if (method.equals("Application.SetVolume")) {
			if (!params.has("volume")) {
				return error(-32602, "Invalid params.");
			}
			// Only an integer volume works here: the strings increment and decrement, which Kodi
			// also accepts, make getInt throw and end in HTTP 500.
			volume = Math.max(0, Math.min(100, params.getInt("volume")));
			return volume;
		}
		if (method.equals("Files.GetSources")) {
			String media = params.optString("media");
			JSONArray sources = new JSONArray();
			if (media.equals("video")) {
				// The sources are fixed per media rather than the ones configured on a Kodi
				// install.
				sources.put(source("/storage/movies/", "Movies")).put(source("/storage/tvshows/", "TV shows"));
			} else if (media.equals("music")) {
				sources.put(source("/storage/music/", "Music"));
			} else if (media.equals("files")) {
				sources.put(source("/storage/", "Storage"));
			} else if (media.equals("pictures")) {
				sources.put(source("/storage/pictures/", "Pictures"));
			} else if (media.equals("programs")) {
				sources.put(source("addons://sources/executable/", "Programs"));
			} else {
				return error(-32602, "Invalid params.");
			}
			JSONObject limits = new JSONObject();
			limits.put("start", 0);
			limits.put("end", sources.length());
			limits.put("total", sources.length());
			JSONObject r = new JSONObject();
			r.put("sources", sources);
			r.put("limits", limits);
			return r;
		}
		return error(-32601, "Method not found.");
	}

	private static JSONObject source(String file, String label) throws Exception {
		JSONObject s = new JSONObject();
		s.put("file", file);
		s.put("label", label);
		return s;
	}

	private static JSONObject error(int code, String message) throws Exception {
		JSONObject e = new JSONObject();
		e.put("code", code);
		e.put("message", message);
		return e;
	}

	/** Usage: KodiStandIn [bindIp [port]] - runs until killed, printing each request (needs org.json on the class path). */
	public static void main(String[] args) throws Exception {
		String bindIp = args.length > 0 ? args[0] : DEFAULT_BIND;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
		KodiStandIn s = start(bindIp, port);
		System.out.println("kodi stand-in listening on http://" + bindIp + ":" + port + "/jsonrpc");
		while (true) {
			System.out.println("request " + s.requests.take());
		}
	}
}
