/*
 * Runs one background thread that accepts connections one at a time, gives each a 15-second read
 * timeout, passes its streams to handle and then closes it. The base handle reads the header block
 * with readHead and takes the body by Content-Length or chunked encoding. saveFileParts then
 * splits the body on the multipart delimiter with indexOf and writes every named part into
 * shareDir. readHead, header, respond, readFile and shareDir are package-visible so FileServer can
 * reuse them. start and stop share serverSocket: stop closes it, which makes accept throw and ends
 * the loop.
 */
package caro.automation.server;

import caro.automation.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The device's own HTTP server (MyServer runs it on port 8080). It takes the multipart POSTs of
 * DatabaseSelectUpload: every file part (field "fileOfdatabase", file name "<home>.db3") is stored
 * in getExternalFilesDir(null)/TIS-Smarthome/share/, and the answer is 200 with the stored file as
 * the body, which the uploader saves as TIS-Smarthome/upload/<home>.db3. A request without a file
 * gets 400, any other method 405. Requests are served one after another on one thread.
 */
public class HttpServer {

	private int port;
	private ServerSocket serverSocket;

	public HttpServer(int port) {
		this.port = port;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(port));
		// The loop holds this socket rather than the field, so it keeps serving its own socket
		// even if start runs again.
		final ServerSocket server = serverSocket;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// accept() throws once stop() closes the socket, which ends the loop.
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						try {
							socket.setSoTimeout(15000);
							handle(socket.getInputStream(), socket.getOutputStream());
						} catch (IOException | RuntimeException | OutOfMemoryError e) {
							e.printStackTrace();
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						// After stop closes the socket this exception is expected, so it is
						// printed only while the socket is still open.
						if (!server.isClosed()) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	public void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	/** The folder that uploaded files are stored in. */
	static File shareDir() {
		File dir = new File(MyApplication.GetApp().getExternalFilesDir(null) + "/TIS-Smarthome/share/");
		dir.mkdirs();
		return dir;
	}

	/** Answers one request; FileServer serves its own requests through the same accept loop. */
	protected void handle(InputStream in, OutputStream out) throws IOException {
		String head = readHead(in);
		// Only the method is checked; the request path is ignored.
		if (!head.startsWith("POST ")) {
			respond(out, "405 Method Not Allowed", "text/plain", "POST a file".getBytes());
			return;
		}
		String length = header(head, "Content-Length");
		String type = header(head, "Content-Type");
		if (type == null || !type.contains("boundary=")) {
			respond(out, "400 Bad Request", "text/plain", "No file".getBytes());
			return;
		}
		byte[] body;
		if (length != null) {
			// The body size comes straight from Content-Length. Text that is not a number makes
			// parseInt throw, and the connection then closes with no answer.
			body = new byte[Integer.parseInt(length)];
			new DataInputStream(in).readFully(body);
		} else {
			body = readChunked(in);
		}

		// 9 is the length of "boundary=", so "multipart/form-data; boundary=XyZ" yields XyZ.
		String boundary = type.substring(type.indexOf("boundary=") + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		File saved = saveFileParts(body, ("--" + boundary).getBytes("ISO-8859-1"));
		if (saved == null) {
			respond(out, "400 Bad Request", "text/plain", "No file".getBytes());
			return;
		}
		respond(out, "200 OK", "application/octet-stream", readFile(saved));
	}

	/**
	 * Stores every part that has a file name and returns the last one stored, or null.
	 */
	private File saveFileParts(byte[] body, byte[] delimiter) throws IOException {
		File saved = null;
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			// Example: a 10-byte delimiter found at 0 puts the part header at 12, past the
			// delimiter and its CRLF.
			int partStart = start + delimiter.length + 2; // skip the CRLF after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break; // the final delimiter ("--boundary--") has no part after it
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), partStart);
			if (headEnd > 0 && headEnd < next) {
				String partHead = new String(body, partStart, headEnd - partStart, "UTF-8");
				String fileName = fileName(partHead);
				if (fileName != null) {
					// the content ends with the CRLF in front of the next delimiter
					int contentStart = headEnd + 4;
					// With the next delimiter at 100, the content ends at 98, which leaves out the
					// CRLF in front of it.
					int contentEnd = next - 2;
					File file = new File(shareDir(), fileName);
					// A file of the same name already in the folder is replaced.
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(body, contentStart, contentEnd - contentStart);
					fos.close();
					saved = file;
				}
			}
			start = next;
		}
		return saved;
	}

	/** The file name of a part's Content-Disposition, without any folders, or null. */
	private static String fileName(String partHead) {
		int i = partHead.indexOf("filename=\"");
		if (i < 0) {
			return null;
		}
		// 10 is the length of filename=\". The name runs to the next quote, and getName drops any
		// folders, so "dir/home.db3" gives home.db3.
		int end = partHead.indexOf('"', i + 10);
		String name = new File(partHead.substring(i + 10, end)).getName();
		return name.length() == 0 ? null : name;
	}

	/** Reads the request line and headers, up to and including the empty line. */
	static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		int matched = 0;
		// matched counts how many bytes of CRLF CRLF have been seen in a row. A CR out of place
		// restarts the count at 1, so "\r\r\n\r\n" still ends the head after its last byte.
		while (matched < 4 && (b = in.read()) != -1) {
			head.write(b);
			if ((matched % 2 == 0 && b == '\r') || (matched % 2 == 1 && b == '\n')) {
				matched++;
			} else {
				matched = b == '\r' ? 1 : 0;
			}
		}
		return head.toString("ISO-8859-1");
	}

	/** Reads a body sent with "Transfer-Encoding: chunked". */
	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataInputStream data = new DataInputStream(in);
		while (true) {
			String sizeLine = readLine(in);
			// Sizes are hexadecimal and any extension after ";" is dropped, so "1a;x=y" gives 26.
			int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
			if (size == 0) {
				return body.toByteArray();
			}
			byte[] chunk = new byte[size];
			// Neither DataInputStream nor readLine buffers, so both read the same stream in step.
			data.readFully(chunk);
			body.write(chunk);
			readLine(in); // the CRLF after the chunk
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.append((char) b);
			}
		}
		return line.toString();
	}

	/** The value of a header (name compared without case), or null. */
	static String header(String head, String name) {
		for (String line : head.split("\r\n")) {
			int colon = line.indexOf(':');
			// The first matching header wins; later duplicates are ignored.
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	static void respond(OutputStream out, String status, String contentType, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\n"
				+ "Content-Type: " + contentType + "\r\n"
				+ "Content-Length: " + body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(data);
		in.close();
		return data;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		// Tries every start position, so the cost is about the data length times the pattern
		// length. A pattern longer than the data returns -1 at once.
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
