/*
 * Request for the Api.listDamagesByVehicle function. It sends the vehicle UID as one string field
 * and parses the reply into a GetDamageListResponse.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetDamageListRequest extends HAL3RequestObject {

    private String vehicleUID;

    public GetDamageListRequest(final String vehicleUID) {
        this.vehicleUID = vehicleUID;
    }

    @Override
    public String getFunctionName() {
        return "Api.listDamagesByVehicle";
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
        // A null vehicleUID is sent as a JSON null value.
        jsonWriter.writeStringField("vehicleUID", vehicleUID);
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetDamageListResponse();
    }

}
