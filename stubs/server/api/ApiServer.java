/*
 * Stand-in for the app's HTTP API server (the real one is not to be had), JDK only. It answers the
 * four calls that business/ makes, in the envelope {"status":1,"data":...}, or
 * {"status":"error","data":"why"} for a bad request, and serves the APK files for download.
 * Messages and app records come from a data file, read again on every request:
 *   message|<appid>|<id>|<sendtime>|<text>
 *   eapp|<appid>|<version code>|<APK file, relative to the data file>
 * Logs are kept in memory; requests are handled one at a time. Each log, upload, message list and download is printed on one line.
 * The app reaches it through http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
 *
 *   java stubs/server/api/ApiServer.java <port> <data file>
 */
package api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
	private static final Pattern ROW = Pattern.compile("\\{type:\"([^\"]*)\",starttime:\"([^\"]*)\",endtime:\"([^\"]*)\"\\}");

	/** The stored logs by id, each the fields it was sent with. */
	public final Map<Integer, Map<String, String>> logs = Collections.synchronizedMap(new HashMap<>());
	/** The lines printed so far. */
	public final List<String> lines = Collections.synchronizedList(new ArrayList<>());
	private final File data;
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		new ApiServer(Integer.parseInt(args[0]), new File(args[1])).server.start();
	}

	public ApiServer(int port, File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		System.out.println("API stand-in on port " + server.getAddress().getPort() + ", data " + data);
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] reply;
		try {
			if (path.startsWith("/download/")) {
				reply = download(path.substring("/download/".length()));
			} else {
				Map<String, String> form = form(exchange.getRequestBody());
				String name = path.substring(path.lastIndexOf('/') + 1);
				String result = name.equals("device!log.action") ? log(form)
						: name.equals("device!upload.action") ? upload(form)
						: name.equals("communication!get.action") ? messages(form)
						: name.equals("eapp!get.action") ? eapp(form, exchange.getRequestHeaders().getFirst("Host"))
						: fail("unknown call " + name);
				reply = ("{\"status\":1,\"data\":" + result + "}").getBytes(StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			reply = ("{\"status\":\"error\",\"data\":" + quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
			status = path.startsWith("/download/") ? 404 : 200;
		}
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String log(Map<String, String> form) {
		String given = form.get("id");
		int id = given == null || given.isEmpty() ? 0 : number(given, "id");
		if (id == 0) {
			id = logs.size() + 1;
			logs.put(id, form);
			print("log " + id + " stored: type " + form.get("type") + ", device " + form.get("deviceid") + ", at "
					+ form.get("accesslatitude") + "," + form.get("accesslongitude") + ", started " + form.get("starttime"));
		} else {
			Map<String, String> log = logs.get(id);
			if (log == null) {
				return fail("no log " + id);
			}
			log.put("endtime", form.get("endtime"));
			print("log " + id + " ended " + form.get("endtime"));
		}
		return String.valueOf(id);
	}

	private String upload(Map<String, String> form) {
		String deviceid = form.get("deviceid");
		String jsondata = form.get("jsondata");
		if (jsondata == null) {
			return fail("no jsondata");
		}
		Matcher row = ROW.matcher(URLDecoder.decode(jsondata, StandardCharsets.UTF_8));
		int count = 0;
		for (; row.find(); count++) {
			Map<String, String> log = new HashMap<>();
			log.put("deviceid", deviceid);
			log.put("type", row.group(1));
			log.put("starttime", row.group(2));
			log.put("endtime", row.group(3));
			logs.put(logs.size() + 1, log);
		}
		print("upload from device " + deviceid + ": " + count + " offline logs stored");
		return "true";
	}

	private String messages(Map<String, String> form) {
		int maxId = number(form.get("id"), "id");
		String appid = String.valueOf(number(form.get("appid"), "appid"));
		List<String> result = new ArrayList<>();
		for (String[] message : records("message", 5)) {
			if (message[1].equals(appid) && number(message[2], "message id") > maxId) {
				result.add("{\"id\":" + message[2] + ",\"message\":" + quote(message[4]) + ",\"image\":\"\",\"sign\":\"\",\"sendtime\":"
						+ quote(message[3]) + "}");
			}
		}
		print("messages for app " + appid + " after id " + maxId + ": " + result.size());
		return "{\"pageno\":1,\"totalpages\":1,\"hasnext\":false,\"totalcount\":" + result.size() + ",\"result\":["
				+ String.join(",", result) + "]}";
	}

	private String eapp(Map<String, String> form, String host) {
		String[] app = app(form.get("appid"));
		return "{\"version\":" + number(app[2], "version") + ",\"downloadurl\":" + quote("http://" + host + "/download/" + app[1]) + "}";
	}

	private byte[] download(String appid) {
		File file = new File(data.getAbsoluteFile().getParentFile(), app(appid)[3]);
		byte[] apk;
		try {
			apk = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return fail("cannot read " + file + ": " + e);
		}
		print("download of app " + appid + ": " + apk.length + " bytes");
		return apk;
	}

	private String[] app(String appid) {
		for (String[] app : records("eapp", 4)) {
			if (app[1].equals(appid)) {
				return app;
			}
		}
		return fail("no app " + appid);
	}

	private List<String[]> records(String kind, int fields) {
		List<String[]> records = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
				String[] record = line.split("\\|", fields);
				if (record[0].equals(kind) && record.length == fields) {
					records.add(record);
				}
			}
		} catch (IOException e) {
			fail("cannot read " + data + ": " + e.getMessage());
		}
		return records;
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		Map<String, String> form = new HashMap<>();
		for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static int number(String text, String name) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fail("bad " + name + ": " + text);
		}
	}

	private static <T> T fail(String why) {
		throw new IllegalArgumentException(why);
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < ' ') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}

	private void print(String line) {
		lines.add(line);
		System.out.println(line);
	}
}
