// Stand-in for the forwarding server's HTTP endpoint /getMsgInfo: the push messages kept in stubs/standin/server/messages.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /getMsgInfo with {"ClientID": id, "StartTime": "yyyy-MM-dd HH:mm:ss"} answers
 * {"code": 0, "data": "{\"StartTime\": newest time served, \"Msg\": [messages after StartTime, oldest first]}"},
 * each message {"FirewareTime", "Content", "MacAddress", "Type"}, as MessageListFragment reads it (data is itself
 * JSON text). Without new messages StartTime comes back unchanged; without a ClientID the answer is code 1 with no data.
 */
public class SrvMessages {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern OBJECT = Pattern.compile("\\{[^{}\\[\\]]*\\}");
	private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static List<Map<String, String>> messages;

	static {
		ServerStandIn.http("/getMsgInfo", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					Map<String, String> request = fields(new String(read(ex.getRequestBody()), UTF8));
					byte[] out = answer(request.get("ClientID"), request.get("StartTime")).getBytes(UTF8);
					ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
					ex.sendResponseHeaders(200, out.length);
					OutputStream os = ex.getResponseBody();
					os.write(out);
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ex.close();
				}
			}
		});
	}

	/** Adds a message to those the server keeps (as a gateway's push would). */
	public static synchronized void add(String time, String content, String mac, String type) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("FirewareTime", time);
		m.put("Content", content);
		m.put("MacAddress", mac);
		m.put("Type", type);
		messages().add(m);
	}

	static synchronized String answer(String clientId, String startTime) {
		if (clientId == null || clientId.length() == 0) {
			return "{\"code\":1,\"data\":null}";
		}
		String newest = startTime == null ? "" : startTime;
		StringBuilder msg = new StringBuilder();
		for (Map<String, String> m : messages()) {
			String time = m.get("FirewareTime");
			if (startTime != null && time.compareTo(startTime) <= 0) {
				continue;
			}
			if (time.compareTo(newest) > 0) {
				newest = time;
			}
			msg.append(msg.length() == 0 ? "" : ",").append('{');
			int n = 0;
			for (Map.Entry<String, String> e : m.entrySet()) {
				msg.append(n++ == 0 ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
			}
			msg.append('}');
		}
		String data = "{\"StartTime\":" + quote(newest) + ",\"Msg\":[" + msg + "]}";
		return "{\"code\":0,\"data\":" + quote(data) + "}";
	}

	private static List<Map<String, String>> messages() {
		if (messages == null) {
			messages = new ArrayList<Map<String, String>>();
			try {
				String text = new String(Files.readAllBytes(ServerStandIn.dataFile("messages.json").toPath()), UTF8);
				Matcher m = OBJECT.matcher(text.substring(text.indexOf("\"messages\"")));
				while (m.find()) {
					messages.add(fields(m.group()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return messages;
	}

	/** The string fields of one flat JSON object. */
	private static Map<String, String> fields(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher m = PAIR.matcher(json);
		while (m.find()) {
			map.put(m.group(1), m.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
		}
		return map;
	}

	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\');
			}
			b.append(c < 0x20 ? ' ' : c);
		}
		return b.append('"').toString();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
