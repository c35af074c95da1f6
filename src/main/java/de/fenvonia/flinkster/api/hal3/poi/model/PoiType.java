/*
 * Lists the point-of-interest kinds, each with an API name and the lowercase path segment that
 * goes into request URLs.
 */
package de.fenvonia.flinkster.api.hal3.poi.model;

public enum PoiType {
	GasStation("GasStation", "gasstation"), OperationArea("OperationArea",
			"operationarea"), ChargingStation("ChargingStation", "chargingstation"), Parking(
			"ParkingLot", "parkinglot");

	private String apiName;
	private String queryPath;

	private PoiType(String apiName, String queryPath) {
		this.apiName = apiName;
		this.queryPath = queryPath;
	}

	public String getQueryPath() {
		return queryPath;
	}
}
