/*
 * Base class for API calls. It holds the technical user, the optional auth key, the request id and
 * the result handler, and its generate method wraps each subclass's fields in a shared envelope.
 * Subclasses supply the function name, a fresh response object and the body fields through
 * generateRequest. The output takes the form {"request": {technical user fields, optional
 * "authKey", call fields}, "function": name}.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public abstract class HAL3RequestObject extends HAL3JSONObject {

	private TechnicalUser technicalUser;
	protected String authKey;

	private long requestId;
	private IHAL3ResultHandler resultHandler;

	/**
	 * Defaults to true; GetStationProposalsRequest overrides it with false.
	 */
	public boolean isHigherPriority() {
		return true;
	}

	/**
	 * StoreRequest overrides this with true.
	 */
	public boolean isStoreRequest() {
		return false;
	}

	public void setTechnicalUser(TechnicalUser technicalUser) {
		this.technicalUser = technicalUser;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public void resultHandler(IHAL3ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public abstract String getFunctionName();

	public abstract HAL3ResponseObject getResponseObject();

	/**
	 * Falls back to a new handler that ignores both outcomes, so callers can invoke it without a
	 * null check.
	 */
	public IHAL3ResultHandler resultHandler() {

		if (resultHandler != null) {
			return resultHandler;
		}
		return new IHAL3ResultHandler() {
			@Override
			public void handleResponse(HAL3ResponseObject response) {
			}

			@Override
			public void handleError(HAL3ResponseObject response) {
			}
		};
	}

	@Override
	public void generate(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {
		jsonWriter.writeStartObject();
		{
			jsonWriter.writeFieldName("request");
			jsonWriter.writeStartObject();
			{

				// setTechnicalUser must be called before generate, because technicalUser is
				// dereferenced here without a null check.
				technicalUser.generate(jsonWriter);

				// When no auth key is set, the field is left out entirely rather than written as
				// null.
				if (authKey != null) {
					jsonWriter.writeStringField("authKey", authKey);
				}

				generateRequest(jsonWriter);
			}
			jsonWriter.writeEndObject();

			// The function name sits beside the "request" object, not inside it.
			jsonWriter.writeStringField("function", getFunctionName());
		}
		jsonWriter.writeEndObject();
	}

	protected abstract void generateRequest(JsonGenerator jsonWriter) throws IOException;
}
