/*
 * Reuses HttpServer's accept loop and helpers but overrides handle, so each connection on port
 * 8081 is read as a header block only. A GET of "/" builds an HTML index from listFiles. Any other
 * GET path is decoded and cut to its last name part before the file is read from shareDir. Other
 * methods and missing files get 404.
 */
package caro.automation.server;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves the files that HttpServer stored (TIS-Smarthome/share/) over HTTP on port 8081:
 * GET / lists them (name, time, link), GET /<name> downloads one; anything else is 404.
 */
public class FileServer extends HttpServer {

	private static final int PORT = 8081;

	public FileServer() {
		super(PORT);
	}

	@Override
	protected void handle(InputStream in, OutputStream out) throws IOException {
		String head = HttpServer.readHead(in);
		String[] request = head.split(" ");
		if (request.length < 2 || !request[0].equals("GET")) {
			HttpServer.respond(out, "404 Not Found", "text/plain", "Not found".getBytes());
			return;
		}
		String path = URLDecoder.decode(request[1], "UTF-8");
		if (path.equals("/")) {
			StringBuilder page = new StringBuilder("<html><body>");
			for (SharedFile shared : listFiles()) {
				// htmlEncode writes quotes and angle brackets in a name as entities, in both the
				// link and the text.
				String name = TextUtils.htmlEncode(shared.getName());
				page.append("<a href=\"/").append(name).append("\">").append(name)
						.append("</a> ").append(shared.getTime()).append("<br/>");
			}
			page.append("</body></html>");
			HttpServer.respond(out, "200 OK", "text/html; charset=utf-8", page.toString().getBytes("UTF-8"));
			return;
		}
		// getName keeps only the last segment, so "/a/home.db3" serves home.db3 from the share
		// folder.
		File file = new File(HttpServer.shareDir(), new File(path).getName());
		if (!file.isFile()) {
			HttpServer.respond(out, "404 Not Found", "text/plain", "Not found".getBytes());
			return;
		}
		HttpServer.respond(out, "200 OK", "application/octet-stream", HttpServer.readFile(file));
	}

	private List<SharedFile> listFiles() {
		List<SharedFile> list = new ArrayList<SharedFile>();
		// Times are formatted in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File[] files = HttpServer.shareDir().listFiles();
		if (files != null) {
			for (File file : files) {
				SharedFile shared = new SharedFile();
				shared.setPath(file.getAbsolutePath());
				shared.setName(file.getName());
				shared.setTime(format.format(new Date(file.lastModified())));
				list.add(shared);
			}
		}
		return list;
	}
}
