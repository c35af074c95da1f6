/*
 * Request object whose only state set here is the id passed to its constructor, stored through
 * setRequestId. CustomerFeedbackRequest takes one as the request it hands to its AsyncRequest
 * parent.
 */
package de.fenvonia.flinkster.api.customerfeedback.carrental;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetCustomerFeedbackRequest extends HAL3RequestObject {

    public GetCustomerFeedbackRequest(long requestId) {
        setRequestId(requestId);
    }

    @Override
    protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

    }

    @Override
    public HAL3ResponseObject getResponseObject() {
        return null;
    }

    @Override
    public String getFunctionName() {
        return "";
    }
}
