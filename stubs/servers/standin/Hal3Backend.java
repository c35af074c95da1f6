// Stand-in for the HAL3 booking backend (see README). Takes the app's JSON POST
// {"request":{"technicalUser":{..}, "authKey":.., <fields>}, "function":"Api.x"} and answers
// {"result":<result>} or {"error":{"faultCode","faultString","detail":[{errorCode,errorText,
// errorAddtext}]}}, working on the customers of hal3-data.json held in memory.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Hal3Backend implements HttpHandler {

	static final ObjectMapper JSON = new ObjectMapper();

	/** The requests received, newest last. */
	public final List<JsonNode> received = new ArrayList<JsonNode>();

	/** New passwords by customer number, as the backend would mail or text them. */
	public final Map<String, String> sentPasswords = new HashMap<String, String>();

	private final JsonNode data;
	private final Map<String, JsonNode> sessions = new HashMap<String, JsonNode>();

	Hal3Backend() throws IOException {
		data = JSON.readTree(new File(System.getProperty("standin.data", "stubs/servers"),
				"hal3-data.json"));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonNode answer;
		try {
			JsonNode body = JSON.readTree(exchange.getRequestBody());
			synchronized (this) {
				received.add(body);
				answer = answer(body.path("function").asText(), body.path("request"));
			}
		} catch (Exception e) {
			answer = error("Server.Error", String.valueOf(e), 1);
		}
		byte[] bytes = JSON.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The last request received for a function, or null. */
	public synchronized JsonNode lastRequest(String function) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (function.equals(received.get(i).path("function").asText())) {
				return received.get(i).path("request");
			}
		}
		return null;
	}

	private JsonNode answer(String function, JsonNode request) {
		JsonNode technicalUser = request.path("technicalUser");
		if (!technicalUser.equals(data.path("technicalUser"))) {
			return error("Server.TechnicalUser", "Unknown technical user", 5);
		}
		if ("Api.login".equals(function)) {
			return login(request.path("customer"));
		}
		if ("Api.generatePassword".equals(function)) {
			return generatePassword(request);
		}
		JsonNode customer = sessions.get(request.path("authKey").asText());
		if (customer == null) {
			return error("Server.Session", "Session expired", 128);
		}
		if ("Api.getCustomer".equals(function)) {
			ArrayNode customers = JSON.createArrayNode().add(customer.path("customer"));
			return result(JSON.createObjectNode().set("customer", customers));
		}
		return error("Server.Function", "Unknown function " + function, 2);
	}

	private JsonNode login(JsonNode credentials) {
		for (JsonNode customer : data.path("customers")) {
			boolean sameId = credentials.has("membershipNo")
					? customer.path("customer").path("membershipNo").equals(
							credentials.path("membershipNo"))
					: hasCard(customer, credentials.path("membershipCardNo").asText());
			if (sameId && customer.path("password").equals(credentials.path("password"))) {
				String authKey = UUID.randomUUID().toString();
				sessions.put(authKey, customer);
				ObjectNode login = JSON.createObjectNode();
				login.put("authKey", authKey);
				login.put("validity", 15);
				return result(login);
			}
		}
		return error("Server.Login", "Login failed", 4);
	}

	/**
	 * A customer found by number or card, whose e-mail address or phone number also matches, gets
	 * a new password; it is "sent" to that address, that is kept in sentPasswords.
	 */
	private JsonNode generatePassword(JsonNode request) {
		for (JsonNode customer : data.path("customers")) {
			String number = customer.path("customer").path("membershipNo").asText();
			boolean sameId = number.equals(request.path("customerNumber").asText())
					|| hasCard(customer, request.path("cardNumber").asText());
			boolean sameContact = !request.path("emailAddress").asText().isEmpty()
					&& request.path("emailAddress").asText().equals(customer.path("email").asText())
					|| !request.path("phoneNumber").asText().isEmpty()
					&& request.path("phoneNumber").asText().equals(customer.path("phone").asText());
			if (sameId && sameContact) {
				String password = UUID.randomUUID().toString().substring(0, 8);
				((ObjectNode) customer).put("password", password);
				sentPasswords.put(number, password);
				return result(JSON.createObjectNode().put("successful", true));
			}
		}
		return result(JSON.createObjectNode().put("successful", false));
	}

	private static boolean hasCard(JsonNode customer, String cardNumber) {
		for (JsonNode card : customer.path("customer").path("membershipCard")) {
			if (card.path("number").asText().equals(cardNumber)) {
				return true;
			}
		}
		return false;
	}

	static JsonNode result(JsonNode result) {
		return JSON.createObjectNode().set("result", result);
	}

	static JsonNode error(String faultCode, String faultString, int errorCode) {
		ObjectNode detail = JSON.createObjectNode();
		detail.put("errorCode", errorCode);
		detail.put("errorText", faultString);
		detail.put("errorAddtext", "");
		ObjectNode error = JSON.createObjectNode();
		error.put("faultCode", faultCode);
		error.put("faultString", faultString);
		error.set("detail", JSON.createArrayNode().add(detail));
		return JSON.createObjectNode().set("error", error);
	}
}
