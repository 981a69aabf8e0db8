// Replacement server for the app's cloud servers (not their code): one HTTP request, read whole.
package replacement.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * The host (without port), path and parameters of a request. The parameters come from the query,
 * a form body and the text parts of a multipart body, in that order; a multipart file part is
 * kept as fileName/fileData, any other body as body.
 */
class Request {

	final String host;

	final String path;

	final Map<String, String> params = new LinkedHashMap<String, String>();

	final HttpExchange exchange;

	byte[] body = new byte[0];

	String fileName;

	byte[] fileData;

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "";
		}
		int colon = host.lastIndexOf(':');
		this.host = colon > 0 ? host.substring(0, colon) : host;
		path = exchange.getRequestURI().getRawPath();
		parseQuery(exchange.getRequestURI().getRawQuery());
		body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1));
		} else if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		}
	}

	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The parameter whose name equals name ignoring case, or null. */
	String param(String name) {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private void parseQuery(String query) throws UnsupportedEncodingException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headersEnd + 4)];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			String file = attribute(headers, "filename");
			if (file != null) {
				fileName = file;
				fileData = content;
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[8192];
		int count;
		while ((count = in.read(buff)) != -1) {
			out.write(buff, 0, count);
		}
		return out.toByteArray();
	}
}
