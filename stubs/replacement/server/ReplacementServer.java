// Replacement server for the app's cloud servers (not their code): HTTP and UDP on one local port.
package replacement.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cn.com.broadlink.blnetworkunit.RouterStandIn;

/**
 * Serves, on 127.0.0.1, what the app asks its servers for:
 * <ul>
 * <li>published documents: the file data/&lt;Host header without port&gt;/&lt;path&gt; of the data
 * folder (stubs/server-data, or the system property rmt.server.data); while that names a folder,
 * the request's parameter values (but timestamp and token) choose the entries below it, in order,
 * and a folder reached at the end is sent as a zip of its files;</li>
 * <li>uploads: /rest/1.0/&lt;collection&gt;?method=upload|list|query|download|delete (backup,
 * share), /scene/upload|scenelist|scdelete, /sensor/tasklist/upload|downapp (S1 rules),
 * /control/key (WeChat control codes of devices);</li>
 * <li>filtered documents: /sensor/getinfo (S1 parts), /spmini/history/status (switch history of
 * a device between two times), /spkchannel (M1 radio lists, encrypted for the request's timestamp),
 * /router/rest (the online music catalogue, by method; see music);</li>
 * <li>UDP on the same port: the server time and the cloud air-conditioner match (UdpService);</li>
 * <li>a router's HTTP API, asked at the router's LAN address: the device stand-in's router
 * (RouterStandIn) at the Host header's address answers.</li>
 * </ul>
 */
public class ReplacementServer {

	private static final String DATA_PROPERTY = "rmt.server.data";

	/** The secrets the app (EncryptUnit) shares with its servers. */
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private static final String SPK_SECRET = "YOUR_SPK_SECRET";

	/** The key and secret the app (TaobaoUtil) signs its online music calls with. */
	private static final String MUSIC_APP_KEY = "YOUR_TAOBAO_APP_KEY";

	private static final String MUSIC_APP_SECRET = "YOUR_TAOBAO_APP_SECRET";

	private static HttpServer sHttp;

	private static UdpService sUdp;

	private static ExecutorService sExecutor;

	private static int sPort;

	private static final CloudStore sStore = new CloudStore();

	private static final Map<String, byte[]> sPublished = new LinkedHashMap<String, byte[]>();

	private static final Gson sGson = new Gson();

	/**
	 * Starts the server on a free port of 127.0.0.1 (HTTP and UDP), points the app at it through
	 * the system property rmt.server and returns the port; a running server is kept.
	 */
	public static synchronized int start() {
		if (sHttp != null) {
			return sPort;
		}
		try {
			while (sHttp == null) {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				int port = http.getAddress().getPort();
				DatagramSocket udp;
				try {
					udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
				} catch (SocketException e) {
					http.stop(0);
					continue;
				}
				sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {

					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, "replacement-server");
						thread.setDaemon(true);
						return thread;
					}
				});
				http.setExecutor(sExecutor);
				http.createContext("/", new HttpHandler() {

					@Override
					public void handle(HttpExchange exchange) throws IOException {
						serve(exchange);
					}
				});
				sUdp = new UdpService(udp, dataFolder());
				// The server's dispatcher thread takes the daemon state of the thread that starts it.
				sExecutor.submit(new Runnable() {

					@Override
					public void run() {
						http.start();
					}
				}).get();
				sExecutor.execute(sUdp);
				sHttp = http;
				sPort = port;
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("rmt.server", "127.0.0.1:" + sPort);
		return sPort;
	}

	public static synchronized void stop() {
		if (sHttp != null) {
			sHttp.stop(0);
			sUdp.close();
			sExecutor.shutdownNow();
			sHttp = null;
			System.clearProperty("rmt.server");
		}
	}

	public static File dataFolder() {
		return new File(System.getProperty(DATA_PROPERTY, "stubs/server-data"));
	}

	/**
	 * Copies of the fields of the items in collection ("backup", "share", "scene", "s1task", "wechat"), in
	 * upload order; pathname names each item.
	 */
	public static List<Map<String, String>> items(String collection) {
		synchronized (sStore) {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (CloudStore.Item item : sStore.items(collection)) {
				items.add(new LinkedHashMap<String, String>(item.fields));
			}
			return items;
		}
	}

	/** The bytes uploaded as the item of collection with this pathname, or null. */
	public static byte[] data(String collection, String pathname) {
		synchronized (sStore) {
			for (CloudStore.Item item : sStore.items(collection)) {
				if (item.fields.get("pathname").equals(pathname)) {
					return item.data;
				}
			}
			return null;
		}
	}

	/** Serves content as the document host/path (path starting with '/') ahead of the data folder. */
	public static void publish(String host, String path, byte[] content) {
		synchronized (sPublished) {
			sPublished.put(host + path, content);
		}
	}

	/** Forgets all uploads and published documents. */
	public static void clear() {
		sStore.clear();
		synchronized (sPublished) {
			sPublished.clear();
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request(exchange);
			String path = request.path;
			String query = exchange.getRequestURI().getRawQuery();
			byte[] routed = RouterStandIn.answerAt(request.host, query == null ? path : path + "?" + query);
			if (routed != null) {
				reply(exchange, 200, routed);
			} else if (path.startsWith("/rest/1.0/") && request.param("method") != null) {
				rest(request, path.substring("/rest/1.0/".length()), request.param("method"));
			} else if (path.startsWith("/scene/")) {
				scene(request, path.substring("/scene/".length()));
			} else if (path.startsWith("/sensor/")) {
				s1(request, path.substring("/sensor/".length()));
			} else if (path.equals("/spmini/history/status")) {
				spMiniHistory(request);
			} else if (path.equals("/router/rest")) {
				music(request);
			} else if (path.equals("/control/key")) {
				wechatKey(request);
			} else if (path.startsWith("/spkchannel")) {
				byte[] document = document(request);
				if (document == null) {
					reply(exchange, 404, new byte[0]);
				} else {
					reply(exchange, 200, aes(Cipher.ENCRYPT_MODE, SPK_SECRET + request.header("timestamp"), SPK_SECRET
							+ "iv", document));
				}
			} else {
				byte[] document = document(request);
				reply(exchange, document == null ? 404 : 200, document == null ? new byte[0] : document);
			}
		} catch (Exception e) {
			reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Backup and shared templates: one collection each. */
	private static void rest(Request request, String collection, String method) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>(request.params);
		CloudStore.removeIgnored(fields);
		JsonObject result = new JsonObject();
		if (method.equals("upload")) {
			byte[] data = request.fileData != null ? request.fileData : request.body;
			String owner = request.param("id") != null ? request.param("id") : request.param("user");
			CloudStore.Item item = sStore.add(collection, fields, owner, request.fileName, data);
			code(result, 200);
			result.addProperty("pathname", item.fields.get("pathname"));
		} else if (method.equals("list")) {
			result.addProperty("code", 200);
			result.add("list", list(sStore.find(collection, fields)));
		} else if (method.equals("query")) {
			result.addProperty("code", 200);
			result.add("list", list(sStore.search(collection, request.param("keyword"))));
		} else if (method.equals("download")) {
			CloudStore.Item item = sStore.download(collection, pathOf(request));
			if (item == null) {
				reply(request.exchange, 404, new byte[0]);
			} else {
				reply(request.exchange, 200, item.data);
			}
			return;
		} else if (method.equals("delete")) {
			Map<String, String> match = new LinkedHashMap<String, String>();
			match.put("pathname", pathOf(request));
			code(result, sStore.remove(collection, match) ? 200 : 404);
		} else {
			code(result, 400);
		}
		replyJson(request.exchange, result);
	}

	/** Cloud scenes of a user (openid), one per scene id. */
	private static void scene(Request request, String action) throws IOException {
		Map<String, String> match = new LinkedHashMap<String, String>();
		match.put("openid", field(request, "openid"));
		JsonObject result = new JsonObject();
		if (action.equals("upload")) {
			match.put("sceneid", field(request, "sceneid"));
			sStore.remove("scene", match);
			Map<String, String> fields = new LinkedHashMap<String, String>(match);
			fields.put("scenename", field(request, "scenename"));
			sStore.add("scene", fields, match.get("openid"), request.fileName,
					request.fileData != null ? request.fileData : request.body);
			code(result, 200);
		} else if (action.equals("scenelist")) {
			JsonArray list = new JsonArray();
			for (CloudStore.Item item : sStore.find("scene", match)) {
				JsonObject scene = new JsonObject();
				scene.addProperty("sceneID", item.get("sceneid"));
				scene.addProperty("sceneName", item.get("scenename"));
				list.add(scene);
			}
			code(result, 200);
			result.add("list", list);
		} else if (action.equals("scdelete")) {
			match.put("sceneid", field(request, "sceneid"));
			code(result, sStore.remove("scene", match) ? 200 : 411);
		} else {
			code(result, 400);
		}
		replyJson(request.exchange, result);
	}

	/**
	 * The S1 cloud, AES-encrypted both ways (see aes): part descriptions of each
	 * "vendorID=..&productID=..&deviceID=.." group (joined by '#') from getinfo/&lt;vendor&gt;/&lt;product&gt;/&lt;device&gt;,
	 * and the rules uploaded for a device (header device_id), returned by id (header taskid).
	 */
	private static void s1(Request request, String action) throws Exception {
		String text = request.body.length == 0 ? ""
				: new String(aes(Cipher.DECRYPT_MODE, APP_SECRET, APP_SECRET + "iv", request.body), StandardCharsets.UTF_8);
		JsonObject result = new JsonObject();
		if (action.equals("getinfo")) {
			JsonArray list = new JsonArray();
			for (String group : text.split("#")) {
				File file = new File(dataFolder(), request.host + "/sensor/getinfo");
				for (String pair : group.trim().split("&")) {
					file = new File(file, pair.substring(pair.indexOf('=') + 1));
				}
				if (file.isFile()) {
					list.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				}
			}
			code(result, 200);
			result.add("list", list);
		} else if (action.equals("tasklist/upload")) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("devid", request.header("device_id"));
			CloudStore.Item item = sStore.add("s1task", fields, request.header("device_id"), null,
					text.getBytes(StandardCharsets.UTF_8));
			code(result, 200);
			result.addProperty("id", String.format("%08x", Integer.parseInt(item.fields.get("sequence"))));
		} else if (action.equals("tasklist/downapp")) {
			CloudStore.Item task = null;
			for (CloudStore.Item item : sStore.items("s1task")) {
				if (String.format("%08x", Integer.parseInt(item.fields.get("sequence"))).equals(request.header("taskid"))) {
					task = item;
				}
			}
			if (task == null) {
				code(result, 404);
			} else {
				String data = new String(task.data, StandardCharsets.UTF_8);
				code(result, 200);
				result.addProperty("devid", task.get("devid"));
				result.add("data", JsonParser.parseString(data));
				result.addProperty("md5", md5(task.data));
			}
		} else {
			code(result, 400);
		}
		reply(request.exchange, 200, aes(Cipher.ENCRYPT_MODE, APP_SECRET, APP_SECRET + "iv",
				sGson.toJson(result).getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The WeChat gateway: the control code (ticket, a we.qq.com link) of each device of
	 * device_id_list (comma separated), made once per device and kept in the collection "wechat".
	 */
	private static void wechatKey(Request request) throws IOException {
		JsonObject result = new JsonObject();
		JsonArray codes = new JsonArray();
		String ids = request.param("device_id_list");
		for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
			Map<String, String> match = new LinkedHashMap<String, String>();
			match.put("device_id", id);
			List<CloudStore.Item> found = sStore.find("wechat", match);
			CloudStore.Item item = found.isEmpty() ? null : found.get(0);
			if (item == null) {
				byte[] random = new byte[18];
				new java.security.SecureRandom().nextBytes(random);
				match.put("ticket", "http://we.qq.com/d/" + java.util.Base64.getUrlEncoder().encodeToString(random));
				item = sStore.add("wechat", match, id, null, new byte[0]);
			}
			JsonObject code = new JsonObject();
			code.addProperty("device_id", id);
			code.addProperty("ticket", item.get("ticket"));
			codes.add(code);
		}
		result.addProperty("errcode", codes.size() == 0 ? 40001 : 0);
		result.addProperty("device_num", String.valueOf(codes.size()));
		result.add("code_list", codes);
		replyJson(request.exchange, result);
	}

	/**
	 * The entries of the history document (a JSON array of {mac, btype, task, time}) for the mac
	 * of the request with time from timestart to timeend ("yyyy-MM-dd/HH:mm:ss"); the app sends
	 * these three as headers.
	 */
	private static void spMiniHistory(Request request) throws IOException {
		byte[] document = document(request);
		JsonObject result = new JsonObject();
		JsonArray list = new JsonArray();
		if (document != null) {
			String start = request.header("timestart").replace('/', ' ');
			String end = request.header("timeend").replace('/', ' ');
			for (JsonElement element : JsonParser.parseString(new String(document, StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject entry = element.getAsJsonObject();
				String time = entry.get("time").getAsString();
				if (entry.get("mac").getAsString().equalsIgnoreCase(request.header("mac")) && time.compareTo(start) >= 0
						&& time.compareTo(end) <= 0) {
					list.add(entry);
				}
			}
		}
		code(result, 200);
		result.add("list", list);
		replyJson(request.exchange, result);
	}

	/**
	 * The online music catalogue (Taobao open platform style /router/rest): a call signed with the
	 * app's key and secret gets the document router/rest/&lt;method&gt; of its host; a search (key)
	 * keeps the list entries with a text containing the key, and the user's library
	 * (alibaba.xiami.api.library.*) needs a session. Other calls get an error_response.
	 */
	private static void music(Request request) throws Exception {
		Map<String, String> params = new java.util.TreeMap<String, String>(request.params);
		String sign = params.remove("sign");
		StringBuilder text = new StringBuilder(MUSIC_APP_SECRET);
		for (Map.Entry<String, String> param : params.entrySet()) {
			text.append(param.getKey()).append(param.getValue());
		}
		text.append(MUSIC_APP_SECRET);
		String method = params.get("method");
		File file = new File(dataFolder(), request.host + "/router/rest/" + method);
		JsonObject result = new JsonObject();
		if (!MUSIC_APP_KEY.equals(params.get("app_key")) || !md5(text.toString().getBytes(StandardCharsets.UTF_8))
				.equalsIgnoreCase(sign)) {
			result.add("error_response", musicError(25, "Invalid signature"));
		} else if (method.startsWith("alibaba.xiami.api.library.") && (params.get("session") == null
				|| params.get("session").length() == 0)) {
			result.add("error_response", musicError(27, "Invalid session"));
		} else if (method.contains("/") || !file.isFile()) {
			result.add("error_response", musicError(22, "Invalid method"));
		} else {
			result = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
					.getAsJsonObject();
			if (params.get("key") != null) {
				keep(result, params.get("key").toLowerCase());
			}
		}
		replyJson(request.exchange, result);
	}

	private static JsonObject musicError(int code, String msg) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("msg", msg);
		return error;
	}

	/** Drops, from every list of entries below element, the entries with no text containing key. */
	private static void keep(JsonElement element, String key) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
				keep(member.getValue(), key);
			}
		} else if (element.isJsonArray()) {
			Iterator<JsonElement> entries = element.getAsJsonArray().iterator();
			while (entries.hasNext()) {
				JsonElement entry = entries.next();
				if (entry.isJsonObject()) {
					boolean match = false;
					for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
						match |= field.getValue().isJsonPrimitive()
								&& field.getValue().getAsString().toLowerCase().contains(key);
					}
					if (!match) {
						entries.remove();
					}
				}
			}
		}
	}

	/** The published document the request names, or null. */
	private static byte[] document(Request request) throws IOException {
		synchronized (sPublished) {
			if (sPublished.containsKey(request.host + request.path)) {
				return sPublished.get(request.host + request.path);
			}
		}
		File root = dataFolder().getCanonicalFile();
		File file = new File(root, request.host + request.path);
		boolean chosen = false;
		Iterator<Map.Entry<String, String>> params = request.params.entrySet().iterator();
		while (file.isDirectory() && params.hasNext()) {
			Map.Entry<String, String> param = params.next();
			if (!param.getKey().equals("timestamp") && !param.getKey().equals("token")) {
				file = new File(file, param.getValue());
				chosen = true;
			}
		}
		if (!file.getCanonicalPath().startsWith(root.getPath() + File.separator)) {
			return null;
		}
		if (file.isFile()) {
			return Files.readAllBytes(file.toPath());
		}
		if (file.isDirectory() && chosen) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			for (File entry : file.listFiles()) {
				if (entry.isFile()) {
					zip.putNextEntry(new ZipEntry(entry.getName()));
					zip.write(Files.readAllBytes(entry.toPath()));
					zip.closeEntry();
				}
			}
			zip.close();
			return out.toByteArray();
		}
		return null;
	}

	/**
	 * The AES cipher the app's EncryptUnit shares with its servers: AES/CBC/PKCS5Padding, key
	 * MD5(APP_SECRET) and IV MD5(APP_SECRET + "iv") for the S1 cloud, key MD5(SPK_SECRET + sid) and
	 * IV MD5(SPK_SECRET + "iv") for the radio server (sid = the request's timestamp header).
	 */
	private static byte[] aes(int mode, String key, String iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(md5Bytes(key), "AES"), new IvParameterSpec(md5Bytes(iv)));
		return cipher.doFinal(data);
	}

	private static byte[] md5Bytes(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
	}

	private static JsonArray list(List<CloudStore.Item> items) {
		JsonArray list = new JsonArray();
		for (CloudStore.Item item : items) {
			list.add(sGson.toJsonTree(item.fields));
		}
		return list;
	}

	private static String pathOf(Request request) {
		return request.param("pathname") != null ? request.param("pathname") : request.param("path");
	}

	/** A parameter, else the request header of that name, else "". */
	private static String field(Request request, String name) {
		String value = request.param(name) != null ? request.param(name) : request.header(name);
		return value == null ? "" : value;
	}

	private static void code(JsonObject result, int code) {
		result.addProperty("code", code);
		result.addProperty("msg", code == 200 ? "ok" : "error " + code);
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static void replyJson(HttpExchange exchange, JsonObject result) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		reply(exchange, 200, sGson.toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
