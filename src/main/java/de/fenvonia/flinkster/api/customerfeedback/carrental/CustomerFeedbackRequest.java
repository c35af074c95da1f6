/*
 * Sends a customer feedback object as a JSON POST with Basic authentication. The constructor hands
 * the wrapped request to AsyncRequest and keeps the feedback. getRequest then serializes that
 * feedback with Gson at call time, so later changes to the object are sent. The target address
 * comes from getBaseURL.
 */
package de.fenvonia.flinkster.api.customerfeedback.carrental;

import android.util.Base64;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;

public class CustomerFeedbackRequest extends AsyncRequest {

    /**
     * Parsed once and shared by every request body this class builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private CustomerFeedback customerFeedback;

    public CustomerFeedbackRequest(GetCustomerFeedbackRequest request, CustomerFeedback customerFeedback) {
        super(request);
        this.customerFeedback = customerFeedback;
    }

    private RequestBody makeRequestBody(){
        Gson gson = new Gson();
        String json = gson.toJson(this.customerFeedback);

        return RequestBody.create(JSON, json);
    }

    @Override
    public Request getRequest() {
        String auth = "USERNAME_PLACEHOLDER:PASSWORD_PLACEHOLDER";
        byte[] data = auth.getBytes();
        // NO_WRAP keeps the Base64 text on one line, since an inserted newline would break the
        // header value.
        String base64 = new String(Base64.encode(data, Base64.NO_WRAP));
        return new Request.Builder()
                .url(getBaseURL())
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .addHeader("Authorization", "Basic " + base64)
                .post(makeRequestBody())
                .build();
    }

    @Override
    public String getBaseURL() {
        return "https://feedback.example/car-rental";
    }
}
