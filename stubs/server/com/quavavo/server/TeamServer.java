package com.quavavo.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's web server, which can't be had: a small HTTP server on this machine
 * that answers the paths in com.quavavo.utilities.BuildConfig with the JSON the app's async
 * tasks send and read, keeping its state in memory. Start: TeamServer.main(port). Point the app
 * at it with -Dteamapp.server=http://127.0.0.1:PORT (read in utilities/BuildConfig).
 */
public class TeamServer {

	/** Answers one request: a JSONObject or JSONArray (sent as JSON), a String (HTML) or bytes. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A request's path (no leading or trailing slash), its parameters and uploaded files. */
	public static class Request {
		public String method;
		public String path;
		public String body = "";
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public String param(String name) {
			return params.get(name);
		}

		/** The path's part after a prefix handler's prefix, e.g. the id of blogs/12. */
		public String rest(String prefix) {
			return path.length() > prefix.length() ? path.substring(prefix.length() + 1) : "";
		}
	}

	public final Properties settings = new Properties();
	private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
	private final Map<String, Map<Integer, JSONObject>> tables = new LinkedHashMap<String, Map<Integer, JSONObject>>();
	private final AtomicInteger ids = new AtomicInteger(1);
	private HttpServer http;
	private int port;

	public TeamServer() {
		try (InputStream in = TeamServer.class.getResourceAsStream("settings.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		on("user_rest/get_api_version", r -> ok("Versions", new JSONObject()
				.put("android", version("android")).put("api", version("api"))));
		AccountApi.register(this);
		InjuryScheduleArticleApi.register(this);
		RosterInviteMessageApi.register(this);
	}

	private JSONObject version(String name) throws JSONException {
		return new JSONObject().put("min_version", settings.getProperty(name + ".min_version"))
				.put("latest_version", settings.getProperty(name + ".latest_version"))
				.put("current_version", settings.getProperty(name + ".current_version"));
	}

	/** Registers a handler for a path; a path ending in "/*" takes every path below it. */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** Rows of a table by id, kept in memory in insertion order. */
	public synchronized Map<Integer, JSONObject> table(String name) {
		Map<Integer, JSONObject> table = tables.get(name);
		if (table == null) {
			table = new LinkedHashMap<Integer, JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	public int nextId() {
		return ids.getAndIncrement();
	}

	/** The base URL the app is pointed at, e.g. for URLs of uploaded files. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	public static JSONObject ok(String message, Object data) throws JSONException {
		return new JSONObject().put("status", "Success").put("statusCode", 200).put("message", message)
				.put("data", data == null ? new JSONObject() : data);
	}

	public static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("status", "Failure").put("statusCode", 400).put("message", message);
	}

	public TeamServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		this.port = http.getAddress().getPort();
		return this;
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Request request = parse(exchange);
			Handler handler = handlers.get(request.path);
			for (String path : handlers.keySet()) {
				if (handler == null && path.endsWith("/*")
						&& (request.path + "/").startsWith(path.substring(0, path.length() - 1))) {
					handler = handlers.get(path);
					request.path = request.path.length() >= path.length() - 1
							? request.path : path.substring(0, path.length() - 2);
				}
			}
			Object result;
			synchronized (this) {
				result = handler == null ? null : handler.handle(request);
			}
			if (result == null) {
				status = 404;
				out = fail("Not found: " + request.path).toString().getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof byte[]) {
				type = "application/octet-stream";
				out = (byte[]) result;
			} else {
				if (result instanceof String) {
					type = "text/html; charset=utf-8";
				}
				out = result.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	private static Request parse(HttpExchange exchange) throws IOException, JSONException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		// A doubled slash ("//schedules_rest/...") reads as an authority: it is part of the path here
		String authority = exchange.getRequestURI().getRawAuthority();
		request.path = ((authority == null ? "" : authority + "/") + exchange.getRequestURI().getPath())
				.replaceAll("/+", "/").replaceAll("^/|/$", "");
		form(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
			return request;
		}
		request.body = new String(body, StandardCharsets.UTF_8).trim();
		if (request.body.startsWith("{")) {
			JSONObject json = new JSONObject(request.body);
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				request.params.put(key, json.get(key).toString());
			}
		} else {
			form(request.body, request.params);
		}
		return request;
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Splits a multipart/form-data body: text parts go to params, file parts to files. */
	private static void multipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i <= body.length - delimiter.length; i++) {
			int j = 0;
			while (j < delimiter.length && body[i + j] == delimiter[j]) {
				j++;
			}
			if (j == delimiter.length) {
				starts.add(i);
			}
		}
		for (int k = 0; k + 1 < starts.size(); k++) {
			int from = starts.get(k) + delimiter.length + 2;
			int to = starts.get(k + 1) - 2;
			String part = new String(body, from, Math.max(0, to - from), StandardCharsets.ISO_8859_1);
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			byte[] content = part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				request.files.put(name, content);
			} else {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	/** A request's number, e.g. an id; 0 when there is none. */
	static int id(String text) {
		try {
			return Integer.parseInt(value(text, "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String value(String text, String fallback) {
		return text == null ? fallback : text;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new TeamServer().start(port);
		System.out.println("Team server stand-in on http://127.0.0.1:" + port);
	}
}
