/*
 * Builds the Api.listBookingProposals request by handing the whole body to the search settings.
 * Which of two generation methods is used depends on whether a positive station UID was found at
 * construction. The reply is read by a new GetBookingProposalsResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingProposalsRequest extends HAL3RequestObject {
    private ISearchSettings searchSettings;
    private int stationUID;

    public GetBookingProposalsRequest(ISearchSettings searchSettings) {
        this.searchSettings = searchSettings;
        // The station UID is copied once here, so a station set on the settings after construction
        // does not change which branch runs.
        this.stationUID = searchSettings.getStationUID();
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter) throws IOException {
        // A known station is included in the search request
        if (stationUID > 0) {
            searchSettings.generateConsideringStationUID(jsonWriter);
        } else {
            // A station UID of 0 or below takes this path and uses the settings' plain output.
            searchSettings.generate(jsonWriter);
        }
    }

    @Override
    public String getFunctionName() {
        return "Api.listBookingProposals";
    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return new GetBookingProposalsResponse();
    }
}
