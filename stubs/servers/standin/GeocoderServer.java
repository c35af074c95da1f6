// Stand-in for the web geocoder's reverse lookup (see README): GET
// /maps/api/geocode/json?latlng=<lat>,<lng> answers {"results":[{"formatted_address":..,
// "geometry":{"location":{lat,lng}}}],"status":"OK"} with the address of geocoder-data.json
// nearest to the position, if one lies within its radius, else no results ("ZERO_RESULTS").
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class GeocoderServer implements HttpHandler {

	private final JsonNode data;

	GeocoderServer() throws IOException {
		data = Replies.readData("geocoder-data.json");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] latLng = Replies.query(exchange).get("latlng").split(",");
		double lat = Double.parseDouble(latLng[0]);
		double lng = Double.parseDouble(latLng[1]);
		JsonNode nearest = null;
		double nearestMetres = data.path("radius").asDouble();
		for (JsonNode address : data.path("addresses")) {
			double metres = Replies.metres(lat, lng, address.path("lat").asDouble(),
					address.path("lng").asDouble());
			if (metres <= nearestMetres) {
				nearest = address;
				nearestMetres = metres;
			}
		}
		ObjectNode answer = Hal3Backend.JSON.createObjectNode();
		if (nearest != null) {
			// This gives at most one result, with only formatted_address and a location, unlike
			// Google's reverse geocoding, which can return several results, each also with address
			// components and types.
			ObjectNode result = answer.putArray("results").addObject();
			result.put("formatted_address", nearest.path("formatted_address").asText());
			ObjectNode location = result.putObject("geometry").putObject("location");
			location.put("lat", nearest.path("lat").asDouble());
			location.put("lng", nearest.path("lng").asDouble());
		} else {
			answer.putArray("results");
		}
		answer.put("status", nearest != null ? "OK" : "ZERO_RESULTS");
		Replies.sendJson(exchange, answer);
	}
}
