/*
 * Holds one vehicle or pool from the rental API, filled from streaming Jackson tokens, and answers
 * type and display questions for list adapters. Both parseVehicleList and parse end in
 * parseVehicleObject, which reads each known field into its member and then fills gaps from a
 * nested example vehicle. Position and hourly rate are not copied; their getters look them up
 * through the example when called. Several display helpers choose pool or vehicle wording from
 * showType.
 */
package de.fenvonia.flinkster.api.hal3.model;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fahrzeug
 */
public class Vehicle extends HAL3ModelObject implements Serializable {

	/** UID des Fahrzeugs */
	private String vehicleUID;
	/** fuer Poolfahrzeuge: UID des Pools */
	private String poolUID;
	/** mit der Buchung erhaltene Id */
	private String rentalId;
	/** Anzeigename des Fahrzeugs bzw. Pools */
	private String name;
	/** Kennzeichen */
	private String licensePlate;
	/** Marke */
	private String brand;
	/** Modell */
	private String model;
	/** Fahrzeugklasse */
	private VehicleClass vehicleClass;
	/** Ausstattugnsmerkmale */
	private ArrayList<VehicleEquipment> equipment;
	/** zusaetzliche Fahrzeuginformationen */
	private VehicleAdditionalInfo additionalInfo;
	/**
	 * Position des Fahrzeugs. Nullable; fehlt sie, wird die Position der
	 * Station bzw. des Beispielfahrzeugs verwendet.
	 */
	private FLatLng geoPos;
	/** Pool bzw. Halter (dieses Fahrzeugs) */
	private CompanyInfo company;
	/** Station */
	private Station station;
	/** Stundenpreis */
	private Amount hourlyRate;
	/** Bild des Fahrzeugs */
	private VehicleImage image;
	/** Spezifikation des Fahrzeugtyps */
	private ShowType showType;

	/** Beispielfahrzeug, aus dem fehlende Angaben ergaenzt werden */
	private Vehicle exampleVehicle;

	public Vehicle() {
	}

	/**
	 * konkrete Buchung eines konkreten Fahrzeugs
	 *
	 * @param rentalId
	 */
	public Vehicle(String rentalId) {
		this.rentalId = rentalId;
	}

	/**
	 * nötig für Requests
	 */
	public String requestUID() {
		// The pool UID wins when set: poolUID "p1" with vehicleUID "v1" gives "p1".
		return poolUID != null ? poolUID : vehicleUID;
	}

	public String getName() {
		return name;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public String getModel() {
		return model;
	}

	public String getBrand() {
		return brand;
	}


	public String getRentalId() {
		return rentalId;
	}



	public CompanyInfo getCompany() {
		return company;
	}

	private VehicleClass getVehicleClass() {
		return vehicleClass;
	}

	public String getVehicleUID() {
		return vehicleUID;
	}

	public String getPoolUID() {
		return poolUID;
	}

	public ArrayList<VehicleEquipment> getEquipment() {
		return equipment;
	}

	public VehicleAdditionalInfo getAdditionalInfo() {
		return additionalInfo;
	}

	public boolean isElectric() {
		return getAdditionalInfo().isElectric();
	}

	public int getChargeLevel() {
		return getAdditionalInfo().getChargeLevel();
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	/**
	 * Die Position des Fahrzeuges: eigene Position, sonst Position der
	 * Station, sonst Position des Beispielfahrzeugs.
	 *
	 * @return Position
	 */
	public LatLng getGeoPos() {
		// Lookup order is own position, then station position, then the example vehicle's
		// getGeoPos, which may fall back in the same way; the result is null when none exists.
		LatLng result = null;

		if ( geoPos == null ) {
			if ( station == null ) {
				if ( exampleVehicle != null ) {
					result = exampleVehicle.getGeoPos();
				}
			} else {
				result = station.getGeoPos();
			}
		} else if (geoPos != null ) {
			result = geoPos.latLng();
		}

		return result;
	}

	public ShowType getShowType() {
		return showType;
	}

	public boolean isPoolType() {
		// Any of the three pool show types counts. Unlike isPool, a PoolVehicle without a poolUID
		// still counts as a pool type here.
		return showType == ShowType.Pool
				|| showType == ShowType.PoolVehicle || showType == ShowType.PoolVirtualVehicle;
	}

	public boolean isNotDamageType() {
		// True for pools (poolUID set or showType Pool) and for virtual pool vehicles. A plain
		// Vehicle, or a PoolVehicle without a poolUID, gives false.
		return isPool() || showType == ShowType.PoolVirtualVehicle;
	}

	public boolean isPool() {
		return poolUID != null || showType == ShowType.Pool;
	}

	public boolean hasLicense() {
		return showType == ShowType.Vehicle
				|| showType == ShowType.PoolVehicle;
	}

	public boolean hasAvailability() {
		return showType == ShowType.Vehicle
				|| showType == ShowType.PoolVehicle;
	}

	public boolean usePoolUid() {
		return poolUID != null;
	}

	public String displayName() {
		return name;
	}


	public String vehicleClassName() {
		return vehicleClass != null ? vehicleClass.getName() : null;
	}

	public Amount hourlyRate() {
		// Uses its own rate first, otherwise the example's hourlyRate(), which may itself go on to
		// its own example; null when none has a rate.
		return hourlyRate == null ? (exampleVehicle == null ? null : exampleVehicle
				.hourlyRate()) : hourlyRate;
	}

	public VehicleImage vehicleImage() {
		return image;
	}

	/*
	 * Die folgenden Methoden sind als sichere Variante für Adapter gedacht, die
	 * nicht so gut mit null-Pointern klar kommen.
	 */
	public String imageDescription() {
		return (image != null) ? image.getDescription() : null;
	}

	public String imageUrlPath() {
		return (image != null) ? image.getUrlPath() : null;
	}

	public String displayVehicleClassName() {
		// For pool types, the example's class name is used whenever an example exists, even when
		// that name is null and this vehicle has a class of its own. Other types use their own
		// class.
		return isPoolType() ? (exampleVehicle != null ? exampleVehicle
				.vehicleClassName() : vehicleClassName()) : vehicleClassName();
	}

	public String displayModelAndBrand(Context context) {
		return this.displayModelAndBrand(context, false);
	}

	public String displayModelAndBrand(Context context, boolean isPoolTypePossible) {
		String ret = "";
		// Pool wording is used only when the caller allows it. A pool type with class "Compact"
		// gives the label_pool text, a space, then "Compact"; with no class, the label_no_pool
		// text follows the space instead.
		if (this.isPoolType()) {
			if (isPoolTypePossible) {
				ret = context.getString(R.string.label_pool) + " ";
				if (displayVehicleClassName() == null) {
					ret += context.getString(R.string.label_no_pool);
				} else {
					ret += displayVehicleClassName();
				}
			} else {
				ret += displayModelAndBrand();
			}
		} else {
			ret += displayModelAndBrand();
		}
		return ret;
	}

	public String displayModelAndBrand() {
		// Brand "VW" with model "Golf" gives "VW Golf". A model alone gives " Golf", since the
		// space is added with the model. With neither, the result is "".
		String ret = "";
		if (!TextUtils.isEmpty(brand)) {
			ret += brand;
		}
		if (!TextUtils.isEmpty(model)) {
			ret += " ";
			ret += model;
		}
		return ret;
	}

	/**
	 * Fills only fields still null after parsing, so values read for this vehicle win. Objects are
	 * assigned rather than copied, so both vehicles hold the same equipment list and image.
	 * Position and hourly rate are left out because their getters consult the example directly.
	 */
	private void complementFrom(Vehicle exampleVehicle) {
		if (this.getName() == null) {
			this.name = exampleVehicle.getName();
		}
		if (this.getModel() == null) {
			this.model = exampleVehicle.getModel();
		}
		if (this.getBrand() == null) {
			this.brand = exampleVehicle.getBrand();
		}
		if (this.getVehicleClass() == null) {
			this.vehicleClass = exampleVehicle.getVehicleClass();
		}
		if (this.getAdditionalInfo() == null) {
			this.additionalInfo = exampleVehicle.getAdditionalInfo();
		}
		if (this.getEquipment() == null) {
			this.equipment = exampleVehicle.getEquipment();
		}

		if (this.vehicleImage() == null) {
			this.image = exampleVehicle.vehicleImage();
		}
	}

	private ShowType mapShowType(String showTypeString) {
		// Matching ignores case, so "POOLVEHICLE" maps to PoolVehicle. Any other string yields
		// null, and then every comparison with a ShowType constant fails.
		return showTypeString.equalsIgnoreCase("vehicle") ? ShowType.Vehicle
				: showTypeString.equalsIgnoreCase("pool") ? ShowType.Pool
						: showTypeString.equalsIgnoreCase("poolVehicle") ? ShowType.PoolVehicle
						: showTypeString.equalsIgnoreCase("poolVirtualVehicle") ? ShowType.PoolVirtualVehicle
								: null;
	}

	public static ArrayList<Vehicle> parseVehicleList(JsonParser parser)
			throws IOException {
		// The parser must sit just before an array of vehicle objects. Each loop step moves onto
		// the next element's START_OBJECT, which parseVehicleObject reads through its END_OBJECT.
		// An empty array returns an empty list.
		JsonToken current = parser.nextToken();
		if (current != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start",
					parser.getCurrentLocation());
		}

		ArrayList<Vehicle> list = new ArrayList<Vehicle>(10);
		current = parser.nextToken();
		while (current != JsonToken.END_ARRAY) {
			Vehicle vehicle = new Vehicle();
			vehicle.parseVehicleObject(parser);
			list.add(vehicle);
			current = parser.nextToken();
		}

		return list;
	}

	@Override
	public void parse(JsonParser parser) throws JsonParseException, IOException {

		// Accepts only an envelope whose first field is vehicle holding an array, and parses just
		// the first element; the parser is left at that element's closing brace.
		checkStartObject(parser);

		parser.nextToken();
		if (!isField("vehicle", parser.getCurrentName())) {
			throw new JsonParseException("Expected vehicle field",
					parser.getCurrentLocation());
		}
		checkStartArray(parser);
		checkStartObject(parser);
		parseVehicleObject(parser);
	}

	public void parseVehicleObject(JsonParser parser) throws JsonParseException,
	IOException {

		// The parser must stand on the object's START_OBJECT. Each branch must leave the parser on
		// the last token of its value, so that the nextToken at the end of the loop reaches the
		// next field name or END_OBJECT.
		JsonToken current = parser.nextToken();
		while (current != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			if (isField("vehicleUID", name)) {
				vehicleUID = readString(parser);
			} else if (isField("name", name)) {
				this.name = readString(parser);
			} else if (isField("poolUID", name)) {
				poolUID = readString(parser);
			} else if (isField("licensePlate", name)) {
				this.licensePlate = readString(parser);
			} else if (isField("model", name)) {
				this.model = readString(parser);
			} else if (isField("rentalObjectID", name)) {
				this.rentalId = readString(parser);
			} else if (isField("brand", name)) {
				brand = readString(parser);
			} else if (isField("showType", name)) {
				showType = mapShowType(readString(parser));
			} else if (isField("geoPos", name)) {
				this.geoPos = parseGeoPos(parser);
			} else if (isField("company", name)) {
				company = new CompanyInfo();
				company.parse(parser);
			} else if (isField("class", name)) {
				vehicleClass = new VehicleClass();
				// parseClassObject, parseStationObject and parseVehicleObject start by advancing
				// to the first field, so the start of the nested object is checked here before
				// they are called.
				checkStartObject(parser);
				vehicleClass.parseClassObject(parser);
			} else if (isField("station", name)) {
				station = new Station();
				checkStartObject(parser);
				station.parseStationObject(parser);
			} else if (isField("exampleVehicle", name)) {
				exampleVehicle = new Vehicle();
				checkStartObject(parser);
				exampleVehicle.parseVehicleObject(parser);
			} else if (isField("hourlyRate", name)) {
				hourlyRate = new Amount();
				hourlyRate.parse(parser);
			} else if (isField("additionalInfo", name)) {
				additionalInfo = new VehicleAdditionalInfo();
				additionalInfo.parse(parser);
			} else if (isField("equipment", name)) {
				// equipment is a list
				equipment = VehicleEquipment.parseEquipmentList(parser);
			} else if (isField("image", name) || isField("vehicleImage", name)) {
				// The image is read only when the value starts an object; a null value leaves
				// image unchanged. VehicleImage.parse expects the parser to already be on that
				// START_OBJECT.
				current = parser.nextToken();
				if (current != JsonToken.VALUE_NULL
						&& current == JsonToken.START_OBJECT) {
					image = new VehicleImage();
					image.parse(parser);
				}
			} else {
				skip(parser);
			}
			current = parser.nextToken();
		}


		// Runs after every field has been read, so the result does not depend on where
		// exampleVehicle appears in the JSON.
		if (this.exampleVehicle != null) {
			this.complementFrom(exampleVehicle);
		}
	}
}
