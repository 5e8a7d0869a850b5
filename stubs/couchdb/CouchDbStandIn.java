/*
 * CouchDB stand-in (stubs/, not CouchDB): a small in-memory replacement of the document API that
 * gjc2ax.app.CouchUt uses, for tests and tries on this machine. It listens on the loopback address
 * at the port given:
 *   GET /<db>/<id>  200 with the stored JSON document (with _id and _rev), or 404
 *   PUT /<db>/<id>  stores the body and answers 201 with a new _rev when the document is new or
 *                   the body's _rev is the current one, else 409
 * Start: java stubs/couchdb/CouchDbStandIn.java 5984
 */
package couchdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CouchDbStandIn {

	private final HttpServer server;

	/** "/<db>/<id>" -> stored document. */
	private final Map<String, String> docs = new ConcurrentHashMap<>();

	public CouchDbStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The stored document of "/<db>/<id>", or null. */
	public String document(String path) {
		return docs.get(path);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] segments = path.split("/");
		int status;
		String answer;
		// Only /<db>/<id> is served, and anything else gives 400. CouchDB also answers on / and
		// /<db>.
		if (segments.length != 3) {
			status = 400;
			answer = "{\"error\":\"bad_request\"}";
		} else if ("GET".equals(exchange.getRequestMethod())) {
			answer = docs.get(path);
			status = answer == null ? 404 : 200;
			if (answer == null) answer = "{\"error\":\"not_found\",\"reason\":\"missing\"}";
		} else if ("PUT".equals(exchange.getRequestMethod())) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> members = members(body);
			// A PUT into a database that was never created is stored here. CouchDB answers 404
			// until PUT /<db> creates the database.
			String current = docs.containsKey(path) ? members(docs.get(path)).get("_rev") : null;
			if (current != null && !current.equals(members.get("_rev"))) {
				status = 409;
				answer = "{\"error\":\"conflict\",\"reason\":\"Document update conflict.\"}";
			} else {
				int generation = current == null ? 1 : Integer.parseInt(current.substring(1, current.indexOf('-'))) + 1;
				String rev = "\"" + generation + "-" + md5(body) + "\"";
				String id = "\"" + segments[2] + "\"";
				members.put("_id", id);
				members.put("_rev", rev);
				StringBuilder doc = new StringBuilder();
				for (Map.Entry<String, String> member : members.entrySet())
					doc.append(doc.length() == 0 ? "{" : ",").append('"').append(member.getKey()).append("\":").append(member.getValue());
				docs.put(path, doc.append('}').toString());
				status = 201;
				answer = "{\"ok\":true,\"id\":" + id + ",\"rev\":" + rev + "}";
			}
		} else {
			status = 405;
			answer = "{\"error\":\"method_not_allowed\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The top-level members of a JSON object: name -> value as JSON text. */
	static Map<String, String> members(String json) {
		Map<String, String> res = new LinkedHashMap<>();
		String s = json.trim();
		s = s.substring(1, s.length() - 1);
		int depth = 0;
		int start = 0;
		boolean inString = false;
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : ',';
			if (inString) {
				if (c == '\\') i++;
				else if (c == '"') inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			} else if (c == ',' && depth == 0) {
				String member = s.substring(start, i).trim();
				start = i + 1;
				if (member.isEmpty()) continue;
				int nameEnd = 1;
				while (member.charAt(nameEnd) != '"') nameEnd += member.charAt(nameEnd) == '\\' ? 2 : 1;
				res.put(member.substring(1, nameEnd), member.substring(member.indexOf(':', nameEnd) + 1).trim());
			}
		}
		return res;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception exc) {
			throw new RuntimeException(exc);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		new CouchDbStandIn(port).start();
		System.out.println("CouchDB stand-in on http://127.0.0.1:" + port + "/ (Ctrl-C ends it)");
	}
}
