/*
 * A store-based request for the station classes of a city. It sends the city's UID as a number to
 * Api.listClassesByCity and passes the same city object to its response.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.responses.GetClassesByCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/** Request the station classes for a given city. */
public class GetClassesByCityRequest extends StoreRequest {

    private City closestCity;

    public GetClassesByCityRequest() {
    }

    public GetClassesByCityRequest(City closestCity) {
        this.closestCity = closestCity;
    }

    @Override
    public boolean executeRequest() {
        return false;
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter) throws
            JsonGenerationException, IOException {

        // Integer.valueOf ensures that cityUID is written as a JSON number. The city must be set,
        // which the no-argument constructor does not do.
        jsonWriter.writeNumberField("cityUID",
                Integer.valueOf(closestCity.getUid()));
    }

    @Override
    public String getFunctionName() {
        return "Api.listClassesByCity";
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetClassesByCityResponse(closestCity);
    }
}
