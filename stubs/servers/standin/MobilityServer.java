// Stand-in for the mobility service's gas stations (see README): GET /mobility/gasstations
// ?lat=..&lon=..&dist=..&tags=.. answers the JSON array of the gas stations of
// mobility-data.json that lie within dist metres of the position and carry every asked tag.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MobilityServer implements HttpHandler {

	private final JsonNode gasStations;

	MobilityServer() throws IOException {
		gasStations = Replies.readData("mobility-data.json").path("gasstations");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/gasstations")) {
			Replies.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> query = Replies.query(exchange);
		double lat = Double.parseDouble(query.get("lat"));
		double lon = Double.parseDouble(query.get("lon"));
		ArrayNode found = Hal3Backend.JSON.createArrayNode();
		for (JsonNode station : gasStations) {
			JsonNode coordinates = station.path("location").path("coordinates");
			List<String> tags = new ArrayList<String>();
			for (JsonNode tag : station.path("tags")) {
				tags.add(tag.asText());
			}
			boolean tagged = query.get("tags") == null
					|| tags.containsAll(Arrays.asList(query.get("tags").split(",")));
			if (Replies.metres(lat, lon, coordinates.path(1).asDouble(), coordinates.path(0).asDouble())
					<= Double.parseDouble(query.get("dist")) && tagged) {
				found.add(station);
			}
		}
		Replies.sendJson(exchange, found);
	}
}
