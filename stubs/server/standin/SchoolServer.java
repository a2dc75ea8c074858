// Stand-in for the school platform's server (every URL in HttpUrl): a plain HTTP server on 127.0.0.1, built on
// the JDK's com.sun.net.httpserver. It answers each endpoint the app calls from the seed data in
// stubs/server/seed/*.json and keeps what the app posts in memory, so the next read shows it. Files under
// stubs/server/files/ are served at /files/<name> (and /static/files/<name>, where the app fetches lesson archives). The area classes (AccountApi, ...) register the endpoints.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SchoolServer {

	/** One endpoint: the request's form fields and files in, the answer's text out. */
	public interface Api {
		String answer(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		Request(String path) {
			this.path = path;
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final File ROOT = new File("stubs/server");
	private static SchoolServer instance;

	/** The seed data, changed in place by what the app posts. */
	public final JsonObject data = new JsonObject();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final HttpServer server;

	private SchoolServer() throws IOException {
		for (File seed : new File(ROOT, "seed").listFiles()) {
			for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(
					new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
				data.add(entry.getKey(), entry.getValue());
			}
		}
		AccountApi.register(this);
		ExamApi.register(this);
		InteractionApi.register(this);
		CardApi.register(this);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server once for this JVM and returns it. */
	public static synchronized SchoolServer start() throws IOException {
		if (instance == null) {
			instance = new SchoolServer();
		}
		return instance;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address of a file under stubs/server/files. */
	public String fileUrl(String name) {
		return "http://127.0.0.1:" + port() + "/files/" + name;
	}

	/** Answers the path with the api; returns the api it answered with before, if any. */
	public Api route(String path, Api api) {
		return routes.put(path, api);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith("/files/") || path.startsWith("/static/files/")) {
				File file = new File(ROOT, path.substring(path.indexOf("files/")));
				body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			} else {
				Api api = routes.get(path);
				Request request = new Request(path);
				parseQuery(exchange.getRequestURI().getRawQuery(), request);
				parseBody(exchange, request);
				body = api == null ? null : api.answer(request).getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseQuery(String query, Request request) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void parseBody(HttpExchange exchange, Request request) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else {
			parseQuery(new String(body, StandardCharsets.ISO_8859_1), request);
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			int nameAt = head.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				request.files.put(name, bytes);
			} else {
				request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
