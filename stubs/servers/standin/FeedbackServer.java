// Stand-in for the customer-feedback endpoint (see README): takes the app's POST of a feedback
// JSON to /car-rental, with Basic authentication of the credentials it holds, and keeps what it
// received.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class FeedbackServer implements HttpHandler {

	private static final String CREDENTIALS = "USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER";

	/** The feedback received, newest last. */
	public final List<JsonNode> received = Collections.synchronizedList(new ArrayList<JsonNode>());

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String expected = "Basic " + Base64.getEncoder().encodeToString(
				CREDENTIALS.getBytes(StandardCharsets.UTF_8));
		if (!"POST".equals(exchange.getRequestMethod())) {
			Replies.send(exchange, 405, "text/plain", new byte[0]);
		} else if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			Replies.send(exchange, 401, "text/plain", new byte[0]);
		} else {
			received.add(Hal3Backend.JSON.readTree(exchange.getRequestBody()));
			Replies.send(exchange, 200, "text/plain", new byte[0]);
		}
	}
}
