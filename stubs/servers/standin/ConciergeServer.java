// Stand-in for the concierge push server (see README) that the concierge client library
// (de.calrilio.concierge.clientlib) talks to under /concierge/. It keeps installations by device
// and app id (headers X-Reception-Did, X-Reception-Aid) with their message token, users by auth
// key with their secret, and the user assigned to each installation. Installations and users are
// registered with the app's privileged Basic-auth user; GET user takes the user's own auth key
// and secret and answers an unknown user with 401 and a Basic challenge. push() sends a message
// to a registered token, as the server hands it to Google Cloud Messaging. While a test has set it
// unavailable, it answers every request with 503.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConciergeServer implements HttpHandler {

	/** The app's privileged user (concierge_p_user and concierge_p_pass in its api.xml). */
	private static final String PRIVILEGED = "multicity-app:multicity-app-pass";

	private final ObjectMapper json = new ObjectMapper();
	private final Map<String, Installation> installations = new HashMap<String, Installation>();
	private final Map<String, String> secrets = new HashMap<String, String>();
	private boolean unavailable;

	/** An app installation on a device. */
	public static class Installation {
		public final boolean firstStart;
		public String token;
		public int tokensReceived;
		public String user;

		Installation(boolean firstStart) {
			this.firstStart = firstStart;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status;
		try {
			JsonNode body = json.readTree(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath().substring(
					exchange.getHttpContext().getPath().length() + 1);
			synchronized (this) {
				status = answer(exchange.getRequestMethod(), path, exchange.getRequestHeaders(),
						body == null ? json.createObjectNode() : body, exchange.getResponseHeaders());
			}
		} catch (Exception e) {
			status = 500;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	/** Makes the server answer every request with 503 (Service Unavailable), or again as usual. */
	public synchronized void unavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	/** The installation of the app with this id on the device with this id, or null. */
	public synchronized Installation installation(String deviceId, String appId) {
		return installations.get(deviceId + "/" + appId);
	}

	/**
	 * Sends a message to a registered token; returns the data that Google Cloud Messaging hands
	 * to the app.
	 */
	public synchronized Map<String, String> push(String token, String message, String messageId) {
		for (Installation installation : installations.values()) {
			if (token.equals(installation.token)) {
				Map<String, String> data = new LinkedHashMap<String, String>();
				data.put("message", message);
				if (messageId != null) {
					data.put("msgid", messageId);
				}
				return data;
			}
		}
		throw new IllegalArgumentException("No installation has the token " + token);
	}

	private int answer(String method, String path, Headers headers, JsonNode body,
			Headers answer) {
		if (unavailable) {
			return 503;
		}
		String[] credentials = credentials(headers.getFirst("Authorization"));
		if ("GET".equals(method) && "user".equals(path)) {
			if (credentials[1].equals(secrets.get(credentials[0]))) {
				answer.set("Location", "/concierge/user/" + credentials[0]);
				return 200;
			}
			return challenge(answer);
		}
		if (!"POST".equals(method)) {
			return 400;
		}
		if (!PRIVILEGED.equals(credentials[0] + ":" + credentials[1])) {
			return challenge(answer);
		}
		String authKey = body.path("authkey").asText();
		String secret = body.path("secret").asText();
		if ("user".equals(path)) {
			if (authKey.isEmpty() || secret.isEmpty()) {
				return 400;
			}
			if (secrets.containsKey(authKey)) {
				return 403;
			}
			secrets.put(authKey, secret);
			answer.set("Location", "/concierge/user/" + authKey);
			return 201;
		}
		String key = headers.getFirst("X-Reception-Did") + "/" + headers.getFirst("X-Reception-Aid");
		Installation installation = installations.get(key);
		if ("installation".equals(path)) {
			if (installation != null) {
				return 200;
			}
			installations.put(key, new Installation(body.path("firststart").asBoolean()));
			return 201;
		}
		if (installation == null) {
			return 400;
		}
		if ("installation/messagetoken".equals(path)) {
			if (body.path("token").asText().isEmpty()) {
				return 400;
			}
			installation.token = body.path("token").asText();
			installation.tokensReceived++;
			return 200;
		}
		if ("installation/user".equals(path)) {
			if (authKey.isEmpty() || !secret.equals(secrets.get(authKey))) {
				return 403;
			}
			installation.user = authKey;
			return 200;
		}
		return 404;
	}

	/** User and password of a Basic Authorization header; empty ones when there is none. */
	private static String[] credentials(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return new String[] { "", "" };
		}
		String pair = new String(Base64.getDecoder().decode(authorization.substring(6)),
				StandardCharsets.ISO_8859_1);
		int colon = pair.indexOf(':');
		return colon < 0 ? new String[] { pair, "" }
				: new String[] { pair.substring(0, colon), pair.substring(colon + 1) };
	}

	private static int challenge(Headers answer) {
		answer.set("WWW-Authenticate", "Basic realm=\"concierge\"");
		return 401;
	}
}
