/*
 * Asks for one vehicle's occupancy at a station between two times through
 * "Api.listVehicleOccupancyByStation". The station and vehicle UIDs are sent as strings, and
 * DateUtils converts both calendar bounds to ISO 8601 text.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetVehicleOccupancyByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.util.Calendar;

public class GetVehicleOccupancyByStationRequest extends HAL3RequestObject {

	private String stationUID;
	private String vehicleUID;
	private Calendar begin;
	private Calendar end;

	public GetVehicleOccupancyByStationRequest(String stationUID, String vehicleUID, Calendar begin,
			Calendar end) {
		this.stationUID = stationUID;
		this.vehicleUID = vehicleUID;
		this.begin = begin;
		this.end = end;
	}

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

		// Other requests send the station UID as a number, but this call writes both UIDs as JSON
		// strings.
		jsonWriter.writeStringField("stationUID", this.stationUID);
		jsonWriter.writeStringField("vehicleUID", this.vehicleUID);

		// Begin and end are formatted independently; nothing here checks that begin comes before
		// end.
		jsonWriter.writeStringField("begin", DateUtils.toISO8601(this.begin));
		jsonWriter.writeStringField("end", DateUtils.toISO8601(this.end));
	}

	@Override
	public String getFunctionName() {
		return "Api.listVehicleOccupancyByStation";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetVehicleOccupancyByStationResponse();
	}
}
