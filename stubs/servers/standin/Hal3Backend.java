// Stand-in for the HAL3 booking backend (see README). Takes the app's JSON POST
// {"request":{"technicalUser":{..}, "authKey":.., <fields>}, "function":"Api.x"} and answers
// {"result":<result>} or {"error":{"faultCode","faultString","detail":[{errorCode,errorText,
// errorAddtext}]}}, working in memory on the customers, cities, stations, vehicles, bookings,
// travel credits and vouchers of hal3-data.json. Payments are refused unless a test allows the
// next one (acceptNextPayment); a test may let the next request of a function fail (failNext).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Hal3Backend implements HttpHandler {

	static final ObjectMapper JSON = new ObjectMapper();

	private static final long MINUTE = 60000L;
	private static final long HOUR = 60 * MINUTE;
	private static final DateTimeFormatter ISO = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx").withZone(ZoneId.of("Europe/Berlin"));
	/** Vehicle fields the backend keeps to itself. */
	private static final List<String> INTERNAL = Arrays.asList("stationUID", "access",
			"petrolCard", "damages");

	/** The requests received, newest last. */
	public final List<JsonNode> received = new ArrayList<JsonNode>();

	/** The Content-Type header of each request received, newest last. */
	public final List<String> contentTypes = new ArrayList<String>();

	/** New passwords by customer number, as the backend would mail or text them. */
	public final Map<String, String> sentPasswords = new HashMap<String, String>();

	private final JsonNode data;
	private final Map<String, JsonNode> sessions = new HashMap<String, JsonNode>();
	private final Map<String, Long> sessionEnds = new HashMap<String, Long>();
	/** {uid, customer, vehicle, card, begin, end (ms), state, openEnd, instantAccess, prefill}. */
	private final List<ObjectNode> bookings = new ArrayList<ObjectNode>();
	private int nextBookingUid = 910001;
	private boolean acceptPayment;
	private final List<String> failing = new ArrayList<String>();

	Hal3Backend() throws IOException {
		data = Replies.readData("hal3-data.json");
		long now = System.currentTimeMillis();
		long hour = now - now % HOUR;
		for (JsonNode seed : data.path("bookings")) {
			ObjectNode booking = seed.deepCopy();
			long begin = hour + seed.path("startsInHours").asLong() * HOUR;
			booking.remove(Arrays.asList("startsInHours", "hours"));
			booking.put("card", firstCard(account(seed.path("customer").asInt())));
			booking.put("begin", begin);
			booking.put("end", begin + seed.path("hours").asLong() * HOUR);
			booking.put("state", "open");
			bookings.add(booking);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JsonNode answer;
		try {
			JsonNode body = JSON.readTree(exchange.getRequestBody());
			synchronized (this) {
				received.add(body);
				contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
				answer = failing.remove(body.path("function").asText())
						? error("Server.Error", "Service unavailable", 1)
						: answer(body.path("function").asText(), body.path("request"));
			}
		} catch (Exception e) {
			answer = error("Server.Error", String.valueOf(e), 1);
		}
		Replies.sendJson(exchange, answer);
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

	/** Lets the next travel credit purchase be paid; without this call payments are refused. */
	public synchronized void acceptNextPayment() {
		acceptPayment = true;
	}

	/** Lets the next request of the function fail with a server error. */
	public synchronized void failNext(String function) {
		failing.add(function);
	}

	/** A copy of the booking held under the uid, or null. */
	public synchronized JsonNode booking(String uid) {
		for (ObjectNode booking : bookings) {
			if (booking.path("uid").asText().equals(uid)) {
				return booking.deepCopy();
			}
		}
		return null;
	}

	/** A copy of the customer's travel credit {amount, currency, validBefore, validUnlimited}. */
	public synchronized JsonNode travelCredit(int customerUid) {
		return account(customerUid).path("travelCredit").deepCopy();
	}

	/** The free-floating vehicles nobody has booked now, as this backend holds them. */
	synchronized List<JsonNode> freeFloatingVehicles() {
		long now = System.currentTimeMillis();
		List<JsonNode> free = new ArrayList<JsonNode>();
		for (JsonNode vehicle : data.path("vehicles")) {
			if (isFreeFloating(vehicle) && isFree(vehicle, now, now + 1, null)) {
				free.add(vehicle);
			}
		}
		return free;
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
		String authKey = request.path("authKey").asText();
		Long sessionEnd = sessionEnds.get(authKey);
		if (sessionEnd == null || sessionEnd < System.currentTimeMillis()) {
			return error("Server.Session", "Session expired", 128);
		}
		JsonNode account = sessions.get(authKey);
		switch (function) {
		case "Api.getCustomer":
			// a locked customer may still log in, but its data is refused
			return account.path("locked").asBoolean() ? fault(16, "Account locked")
					: result(object("customer", list(account.path("customer"))));
		case "Api.listCities":
			return result(object("city", data.path("cities")));
		case "Api.listClassesByCity":
			return classesByCity(request.path("cityUID").asText());
		case "Api.listStationsByGeoPos":
			return stationsIn(request.path("boundingBox"));
		case "Api.getStation":
		case "Api.listVehiclesByStation":
			return station(function, request.path("stationUID").asText());
		case "Api.getVehicle":
			return vehicle(request);
		case "Api.listVehicleOccupancyByStation":
			return occupancy(request);
		case "Api.listBookingProposals":
			return proposals(account, request);
		case "Api.getBookingProposalDetails":
			return proposalDetails(find(data.path("vehicles"), "rentalObjectID", request.path("rentalObjectID").asText()));
		case "Api.bookVehicle":
			return book(account, request);
		case "Api.listBookingsByCustomer":
			return bookingList(account, request);
		case "Api.listTravelCredits":
			return result(object("travelCreditSubmission", data.path("travelCreditSubmission")));
		case "Api.getCustomerTravelCredit":
			return travelCredit(account.path("travelCredit"));
		case "Api.purchaseTravelCredit":
			return purchase(account, request.path("travelCreditSubmissionUID").asText());
		case "Api.redeemVoucherCode":
			return redeem(account, request.path("voucherCode").asText());
		case "Api.listInvoices":
			return result(object("invoice", account.path("invoice")));
		case "Api.listDamagesByVehicle":
			return damages(request.path("vehicleUID").asText());
		case "Api.getBooking":
		case "Api.cancelReservation":
		case "Api.changeReservation":
		case "Api.getBookingVehicleAccessInfo":
		case "Api.lockVehicle":
		case "Api.unlockVehicle":
		case "Api.getPetrolCardForBooking":
			JsonNode uid = request.path("bookingUID");
			ObjectNode booking = ownBooking(account, (uid.isArray() ? uid.path(0) : uid).asText());
			return booking == null ? fault(6, "Unknown booking") : bookingCall(function, account, booking, request);
		default:
			return error("Server.Function", "Unknown function " + function, 2);
		}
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
				sessionEnds.put(authKey, System.currentTimeMillis() + 15 * MINUTE);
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
				return successful();
			}
		}
		return result(JSON.createObjectNode().put("successful", false));
	}

	private JsonNode classesByCity(String cityUid) {
		ArrayNode classes = JSON.createArrayNode();
		for (JsonNode vehicleClass : data.path("classes")) {
			if (texts(vehicleClass.path("cities")).contains(cityUid)) {
				classes.add(((ObjectNode) vehicleClass.deepCopy()).without("cities"));
			}
		}
		return result(object("class", classes));
	}

	private JsonNode stationsIn(JsonNode box) {
		ArrayNode stations = JSON.createArrayNode();
		for (JsonNode station : data.path("stations")) {
			double lat = station.path("geoPos").path("lat").asDouble();
			double lon = station.path("geoPos").path("lon").asDouble();
			if (lat >= box.path("geoPosWS").path("lat").asDouble()
					&& lat <= box.path("geoPosEN").path("lat").asDouble()
					&& lon >= box.path("geoPosWS").path("lon").asDouble()
					&& lon <= box.path("geoPosEN").path("lon").asDouble()) {
				stations.add(station);
			}
		}
		return result(object("station", stations));
	}

	private JsonNode station(String function, String uid) {
		JsonNode station = find(data.path("stations"), "uid", uid);
		if (station == null) {
			return fault(134, "Unknown station");
		}
		if ("Api.getStation".equals(function)) {
			return result(object("station", list(station)));
		}
		ArrayNode vehicles = JSON.createArrayNode();
		for (JsonNode vehicle : data.path("vehicles")) {
			if (uid.equals(vehicle.path("stationUID").asText())) {
				vehicles.add(vehicleJson(vehicle));
			}
		}
		ObjectNode stationAndVehicles = JSON.createObjectNode();
		stationAndVehicles.set("station", station);
		stationAndVehicles.set("vehicle", vehicles);
		return result(object("stationAndVehicles", list(stationAndVehicles)));
	}

	private JsonNode vehicle(JsonNode request) {
		boolean byPool = !request.has("vehicleUID");
		JsonNode vehicle = find(data.path("vehicles"), byPool ? "poolUID" : "vehicleUID",
				request.path(byPool ? "vehiclePoolUID" : "vehicleUID").path(0).asText());
		return vehicle == null ? fault(6, "Unknown vehicle")
				: result(object("vehicle", list(vehicleJson(vehicle))));
	}

	private JsonNode occupancy(JsonNode request) {
		JsonNode vehicle = find(data.path("vehicles"), "vehicleUID", request.path("vehicleUID").asText());
		if (vehicle == null || !vehicle.path("stationUID").equals(request.path("stationUID"))) {
			return fault(6, "Unknown vehicle");
		}
		long begin = millis(request.path("begin").asText());
		long end = millis(request.path("end").asText());
		ArrayNode occupancies = JSON.createArrayNode();
		for (ObjectNode booking : bookings) {
			if (overlaps(booking, vehicle, begin, end, null)) {
				ObjectNode occupancy = occupancies.addObject();
				occupancy.put("begin", iso(booking.path("begin").asLong()));
				occupancy.put("end", iso(booking.path("end").asLong()));
				occupancy.put("occupancyKind", "booking");
			}
		}
		ObjectNode vehicleAndOccupancies = JSON.createObjectNode();
		vehicleAndOccupancies.put("vehicleUID", vehicle.path("vehicleUID").asText());
		vehicleAndOccupancies.set("occupancy", occupancies);
		return result(object("vehicleAndOccupancies", list(vehicleAndOccupancies)));
	}

	/**
	 * The station vehicles in the searched stations (or within the radius in metres around the
	 * position) and classes that no booking holds during the timeframe.
	 */
	private JsonNode proposals(JsonNode account, JsonNode request) {
		long begin = millis(request.path("timeframe").path("begin").asText());
		long end = millis(request.path("timeframe").path("end").asText());
		if (end <= begin) {
			return fault(7, "Invalid timeframe");
		}
		JsonNode search = request.path("geoPosSearch");
		List<String> classes = texts(request.path("classUID"));
		ArrayNode proposals = JSON.createArrayNode();
		for (JsonNode vehicle : data.path("vehicles")) {
			JsonNode station = find(data.path("stations"), "uid", vehicle.path("stationUID").asText());
			if (station == null || proposals.size() >= request.path("maxResults").asInt()) {
				continue;
			}
			boolean searched = request.has("stationUID")
					? texts(request.path("stationUID")).contains(station.path("uid").asText())
					: Replies.metres(search.path("geoPos").path("lat").asDouble(),
							search.path("geoPos").path("lon").asDouble(),
							station.path("geoPos").path("lat").asDouble(),
							station.path("geoPos").path("lon").asDouble()) <= search.path("radius").asDouble();
			if (searched && (classes.isEmpty() || classes.contains(vehicle.path("class").path("uid").asText()))
					&& isFree(vehicle, begin, end, null)) {
				ObjectNode booking = JSON.createObjectNode();
				booking.put("vehicle", vehicle.path("vehicleUID").asText());
				booking.put("begin", begin);
				booking.put("end", end);
				booking.put("openEnd", request.path("openEnd").asBoolean());
				booking.put("instantAccess", request.path("instantAccess").asBoolean());
				ObjectNode proposal = proposals.addObject();
				proposal.set("booking", bookingJson(booking));
				proposal.put("provider", vehicle.path("company").path("shortName").asText());
				proposal.put("rating", 1);
				proposal.put("isPreferredVehicle", false);
				proposal.set("membershipCard", account.path("customer").path("membershipCard"));
				proposal.set("bookingInfoSubmission", data.path("bookingInfoSubmission"));
			}
		}
		return result(object("bookingProposal", proposals));
	}

	/**
	 * Books a station vehicle for the timeframe, or reserves a free-floating one (by rental
	 * object id or vehicle uid) for 15 minutes from now.
	 */
	private JsonNode book(JsonNode account, JsonNode request) {
		JsonNode vehicle = request.has("rentalObjectID")
				? find(data.path("vehicles"), "rentalObjectID", request.path("rentalObjectID").asText())
				: request.has("vehicleUID")
						? find(data.path("vehicles"), "vehicleUID", request.path("vehicleUID").asText())
						: find(data.path("vehicles"), "poolUID", request.path("vehiclePoolUID").asText());
		if (vehicle == null) {
			return fault(6, "Unknown vehicle");
		}
		String card = request.hasNonNull("membershipCardUID") ? request.path("membershipCardUID").asText()
				: firstCard(account);
		if (!texts(account.path("customer").path("membershipCard").findValues("uid")).contains(card)) {
			return fault(133, "Invalid membership card");
		}
		long now = System.currentTimeMillis();
		long begin = isFreeFloating(vehicle) ? now : millis(request.path("timeframe").path("begin").asText());
		long end = isFreeFloating(vehicle) ? now + 15 * MINUTE
				: millis(request.path("timeframe").path("end").asText());
		if (end <= begin || begin < now - 15 * MINUTE) {
			return fault(7, "Invalid timeframe");
		}
		if (!isFree(vehicle, begin, end, null)) {
			return fault(8, "Vehicle not available");
		}
		ObjectNode booking = JSON.createObjectNode();
		booking.put("uid", nextBookingUid++);
		booking.put("customer", account.path("customer").path("uid").asInt());
		booking.put("vehicle", vehicle.path("vehicleUID").asText());
		booking.put("card", card);
		booking.put("begin", begin);
		booking.put("end", end);
		booking.put("state", "open");
		booking.put("openEnd", request.path("openEnd").asBoolean());
		booking.put("instantAccess", request.path("instantAccess").asBoolean());
		booking.set("prefill", request.path("prefill"));
		bookings.add(booking);
		return result(object("booking", list(bookingJson(booking))));
	}

	/**
	 * One page of the customer's bookings that are not canceled, open (not yet over) or old, and
	 * touch the date window.
	 */
	private JsonNode bookingList(JsonNode account, JsonNode request) {
		long now = System.currentTimeMillis();
		long from = millis(request.path("dateStart").asText());
		long to = millis(request.path("dateEnd").asText());
		boolean open = request.path("openBookings").asBoolean();
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (ObjectNode booking : bookings) {
			long end = booking.path("end").asLong();
			if (booking.path("customer").equals(account.path("customer").path("uid"))
					&& "open".equals(booking.path("state").asText()) && open == (end > now)
					&& end >= from && booking.path("begin").asLong() <= to) {
				found.add(booking);
			}
		}
		final int order = "descending".equals(request.path("sortOrder").asText()) ? -1 : 1;
		Collections.sort(found, new Comparator<ObjectNode>() {
			@Override
			public int compare(ObjectNode a, ObjectNode b) {
				return order * Long.compare(a.path("begin").asLong(), b.path("begin").asLong());
			}
		});
		ArrayNode page = JSON.createArrayNode();
		int first = Math.max(0, request.path("firstEntry").asInt());
		for (int i = first; i < found.size() && i < first + request.path("maxEntries").asInt(); i++) {
			page.add(bookingJson(found.get(i)));
		}
		return result(object("booking", page));
	}

	/**
	 * The calls on one of the customer's own bookings. A vehicle that requires a PIN opens only
	 * with the customer's PIN; the third wrong PIN in a row blocks the code for the booking.
	 */
	private JsonNode bookingCall(String function, JsonNode account, ObjectNode booking, JsonNode request) {
		long now = System.currentTimeMillis();
		JsonNode vehicle = find(data.path("vehicles"), "vehicleUID", booking.path("vehicle").asText());
		boolean open = "open".equals(booking.path("state").asText()) && booking.path("end").asLong() > now;
		// "begin now" in the app moves the begin to the nearest quarter hour, up to 7 minutes ahead
		boolean running = open && booking.path("begin").asLong() <= now + 15 * MINUTE / 2;
		switch (function) {
		case "Api.getBooking":
			return result(object("booking", list(bookingJson(booking))));
		case "Api.cancelReservation":
			if (!open) {
				return fault(10, "Booking can no longer be canceled");
			}
			booking.put("state", "canceled");
			return successful();
		case "Api.changeReservation":
			long begin = request.has("newDateBegin") ? millis(request.path("newDateBegin").asText())
					: booking.path("begin").asLong();
			long end = millis(request.path("newDateEnd").asText());
			if (!open) {
				return fault(9, "Booking can no longer be changed");
			}
			if (end <= begin) {
				return fault(7, "Invalid timeframe");
			}
			if (!isFree(vehicle, begin, end, booking)) {
				return fault(8, "Vehicle not available");
			}
			booking.put("begin", begin);
			booking.put("end", end);
			return successful();
		case "Api.getBookingVehicleAccessInfo":
			return result(vehicle.has("access") ? vehicle.get("access") : JSON.createObjectNode());
		case "Api.lockVehicle":
			return running ? successful() : fault(3001, "Vehicle cannot be locked");
		case "Api.unlockVehicle":
			if (!running) {
				return fault(3000, "Vehicle cannot be opened");
			}
			if (vehicle.path("access").path("requiresPin").asBoolean()) {
				int wrongPins = booking.path("wrongPins").asInt();
				if (wrongPins < 3 && account.has("pin") && account.path("pin").equals(request.path("pin"))) {
					booking.put("wrongPins", 0);
				} else if (wrongPins < 2) {
					booking.put("wrongPins", wrongPins + 1);
					return fault(3002, "Wrong PIN");
				} else {
					booking.put("wrongPins", 3);
					return fault(3003, "Code blocked");
				}
			}
			return successful();
		case "Api.getPetrolCardForBooking":
			return vehicle.has("petrolCard") ? result(object("petrolCard", list(vehicle.get("petrolCard"))))
					: fault(6, "No petrol card for this vehicle");
		default:
			return error("Server.Function", "Unknown function " + function, 2);
		}
	}

	private JsonNode travelCredit(JsonNode credit) {
		ObjectNode left = JSON.createObjectNode();
		left.put("amount", credit.path("amount").asText());
		left.put("currency", credit.path("currency").asText());
		ObjectNode travelCredit = JSON.createObjectNode();
		travelCredit.set("left", left);
		travelCredit.put("validBefore", credit.path("validBefore").asText());
		travelCredit.put("validUnlimited", credit.path("validUnlimited").asText());
		return result(object("travelCredit", list(travelCredit)));
	}

	private JsonNode purchase(JsonNode account, String submissionUid) {
		JsonNode submission = find(data.path("travelCreditSubmission"), "uid", submissionUid);
		if (submission == null) {
			return fault(6, "Unknown travel credit");
		}
		if (!acceptPayment) {
			return fault(2007, "Payment refused");
		}
		acceptPayment = false;
		return addCredit(account, submission.path("value").path("amount").asInt());
	}

	private JsonNode redeem(JsonNode account, String code) {
		ObjectNode voucher = (ObjectNode) find(data.path("vouchers"), "code", code);
		if (voucher == null) {
			return fault(2000, "Unknown voucher code");
		}
		if (voucher.has("redeemedBy")) {
			return fault(2002, "Voucher code already redeemed");
		}
		voucher.set("redeemedBy", account.path("customer").path("uid"));
		return addCredit(account, voucher.path("amount").asInt());
	}

	private JsonNode addCredit(JsonNode account, int amount) {
		ObjectNode credit = (ObjectNode) account.path("travelCredit");
		credit.put("amount", credit.path("amount").asInt() + amount);
		return successful();
	}

	/** The booking questions of the vehicle: its own where it has them, else the common ones. */
	private JsonNode proposalDetails(JsonNode vehicle) {
		if (vehicle == null) {
			return fault(6, "Unknown vehicle");
		}
		return result(object("bookingInfoSubmission", vehicle.has("bookingInfoSubmission")
				? vehicle.path("bookingInfoSubmission") : data.path("bookingInfoSubmission")));
	}

	private JsonNode damages(String vehicleUid) {
		JsonNode vehicle = find(data.path("vehicles"), "vehicleUID", vehicleUid);
		if (vehicle == null) {
			return fault(6, "Unknown vehicle");
		}
		if (vehicle.path("damages").isArray()) {
			// a vehicle without damage record: the list as the data holds it, empty
			return result(object("damages", vehicle.path("damages")));
		}
		ObjectNode damages = vehicle.has("damages") ? (ObjectNode) vehicle.get("damages").deepCopy()
				: JSON.createObjectNode();
		damages.put("vehicleId", vehicleUid);
		if (!damages.has("damage")) {
			damages.putArray("damage");
		}
		return result(object("damages", list(damages)));
	}

	/** A booking as the app reads it; proposals are bookings without uid. */
	private JsonNode bookingJson(ObjectNode booking) {
		JsonNode vehicle = find(data.path("vehicles"), "vehicleUID", booking.path("vehicle").asText());
		JsonNode station = find(data.path("stations"), "uid", vehicle.path("stationUID").asText());
		JsonNode area = businessArea(vehicle);
		long begin = booking.path("begin").asLong();
		long end = booking.path("end").asLong();
		long now = System.currentTimeMillis();
		ObjectNode json = JSON.createObjectNode();
		if (booking.has("uid")) {
			json.put("uid", booking.path("uid").asText());
		}
		json.put("begin", iso(begin));
		json.put("end", iso(end));
		if (station != null) {
			long hours = (end - begin + HOUR - 1) / HOUR;
			ObjectNode timeCost = json.putObject("price").putObject("timeCost");
			timeCost.put("amount", vehicle.path("hourlyRate").path("amount").asLong() * hours);
			timeCost.put("currency", vehicle.path("hourlyRate").path("currency").asText());
			json.set("startingPoint", station);
		} else if (area != null) {
			json.set("startingPoint", area);
		}
		json.set("vehicle", vehicleJson(vehicle));
		ObjectNode kind = json.putObject("bookingKind");
		kind.put("openEnd", booking.path("openEnd").asBoolean());
		kind.put("instantAccess", booking.path("instantAccess").asBoolean());
		kind.put("ongoing", begin <= now && now < end);
		if (station == null) {
			kind.put("noShowCounter", iso(end));
		}
		json.set("company", vehicle.path("company"));
		return json;
	}

	private JsonNode vehicleJson(JsonNode vehicle) {
		ObjectNode json = ((ObjectNode) vehicle.deepCopy()).without(INTERNAL);
		JsonNode station = find(data.path("stations"), "uid", vehicle.path("stationUID").asText());
		if (station != null) {
			json.set("station", station);
		}
		return json;
	}

	/**
	 * A free-floating vehicle's business area: the station of its company without fixed parking,
	 * which comes without its zone (the app loads that by itself), or null.
	 */
	private JsonNode businessArea(JsonNode vehicle) {
		for (JsonNode station : data.path("stations")) {
			if (isFreeFloating(vehicle) && !station.path("hasFixedParking").asBoolean()
					&& station.path("company").equals(vehicle.path("company"))) {
				return station;
			}
		}
		return null;
	}

	/** Station vehicles have a rental object id too, but a station. */
	private static boolean isFreeFloating(JsonNode vehicle) {
		return vehicle.has("rentalObjectID") && !vehicle.has("stationUID");
	}

	private boolean isFree(JsonNode vehicle, long begin, long end, ObjectNode except) {
		for (ObjectNode booking : bookings) {
			if (overlaps(booking, vehicle, begin, end, except)) {
				return false;
			}
		}
		return true;
	}

	private boolean overlaps(ObjectNode booking, JsonNode vehicle, long begin, long end, ObjectNode except) {
		return booking != except && "open".equals(booking.path("state").asText())
				&& booking.path("vehicle").equals(vehicle.path("vehicleUID"))
				&& booking.path("begin").asLong() < end && begin < booking.path("end").asLong();
	}

	private ObjectNode ownBooking(JsonNode account, String uid) {
		for (ObjectNode booking : bookings) {
			if (booking.path("uid").asText().equals(uid)
					&& booking.path("customer").equals(account.path("customer").path("uid"))) {
				return booking;
			}
		}
		return null;
	}

	private JsonNode account(int customerUid) {
		for (JsonNode account : data.path("customers")) {
			if (account.path("customer").path("uid").asInt() == customerUid) {
				return account;
			}
		}
		return null;
	}

	private static String firstCard(JsonNode account) {
		return account.path("customer").path("membershipCard").path(0).path("uid").asText();
	}

	private static boolean hasCard(JsonNode customer, String cardNumber) {
		for (JsonNode card : customer.path("customer").path("membershipCard")) {
			if (card.path("number").asText().equals(cardNumber)) {
				return true;
			}
		}
		return false;
	}

	static JsonNode find(JsonNode array, String field, String value) {
		for (JsonNode element : array) {
			if (element.has(field) && element.path(field).asText().equals(value)) {
				return element;
			}
		}
		return null;
	}

	private static List<String> texts(Iterable<JsonNode> values) {
		List<String> texts = new ArrayList<String>();
		for (JsonNode value : values) {
			texts.add(value.asText());
		}
		return texts;
	}

	private static JsonNode object(String field, JsonNode value) {
		return JSON.createObjectNode().set(field, value);
	}

	private static ArrayNode list(JsonNode element) {
		return JSON.createArrayNode().add(element);
	}

	private static long millis(String iso) {
		return OffsetDateTime.parse(iso).toInstant().toEpochMilli();
	}

	static String iso(long millis) {
		return ISO.format(Instant.ofEpochMilli(millis));
	}

	private static JsonNode successful() {
		return result(JSON.createObjectNode().put("successful", true));
	}

	static JsonNode result(JsonNode result) {
		return JSON.createObjectNode().set("result", result);
	}

	private static JsonNode fault(int errorCode, String faultString) {
		return error("Server.Fault", faultString, errorCode);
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
