// Stand-in for the Multicity backend (see README): GET /multicity/{proposals,gas,charge,reg}
// ?lat=..&lon=.. answers {"result":[...]} with what lies within the radius of multicity-data.json
// around the position: the free-floating vehicles the HAL3 stand-in holds and nobody has booked,
// offered at the tariff of the data file, or the gas, charging and registration stations the data
// file holds.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

public class MulticityBackend implements HttpHandler {

	private final JsonNode data;
	private final Hal3Backend hal3;

	MulticityBackend(Hal3Backend hal3) throws IOException {
		this.hal3 = hal3;
		data = Replies.readData("multicity-data.json");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String kind = exchange.getRequestURI().getPath()
				.substring(exchange.getHttpContext().getPath().length() + 1);
		Map<String, String> query = Replies.query(exchange);
		double lat = Double.parseDouble(query.get("lat"));
		double lon = Double.parseDouble(query.get("lon"));
		ArrayNode found = Hal3Backend.JSON.createArrayNode();
		if ("proposals".equals(kind)) {
			for (JsonNode vehicle : hal3.freeFloatingVehicles()) {
				if (near(lat, lon, vehicle.path("geoPos").path("lat").asDouble(),
						vehicle.path("geoPos").path("lon").asDouble())) {
					found.add(proposal(vehicle));
				}
			}
		} else if (data.has(kind)) {
			for (JsonNode station : data.path(kind)) {
				JsonNode coordinates = station.path("location").path("coordinates");
				if (near(lat, lon, coordinates.path(1).asDouble(), coordinates.path(0).asDouble())) {
					found.add(station);
				}
			}
		} else {
			Replies.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Replies.sendJson(exchange, Hal3Backend.result(found));
	}

	private boolean near(double lat, double lon, double otherLat, double otherLon) {
		return Replies.metres(lat, lon, otherLat, otherLon) <= data.path("radius").asDouble();
	}

	private JsonNode proposal(JsonNode vehicle) {
		ObjectNode proposal = Hal3Backend.JSON.createObjectNode();
		ObjectNode location = proposal.putObject("location");
		location.put("latitude", vehicle.path("geoPos").path("lat").asDouble());
		location.put("longitude", vehicle.path("geoPos").path("lon").asDouble());
		ObjectNode value = proposal.putObject("value");
		value.set("bookingInfo", data.path("tariff"));
		ObjectNode car = value.putObject("vehicle");
		car.put("uid", vehicle.path("vehicleUID").asText());
		car.put("rentalObjectID", vehicle.path("rentalObjectID").asText());
		car.put("license", vehicle.path("licensePlate").asText());
		car.put("name", vehicle.path("name").asText());
		car.put("fillLevel", vehicle.path("additionalInfo").path("chargeLevel").asInt());
		car.put("powerType", "Strom".equals(vehicle.path("additionalInfo").path("fuelType").asText())
				? "ELECTRIC" : "COMBUSTION");
		return proposal;
	}
}
