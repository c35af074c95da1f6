/*
 * Base class for requests that report true from isStoreRequest and do their work in executeRequest
 * rather than through a named API function. Its JSON hooks are stubs: no function name, an empty
 * body and a null response object. A JsonStorage can be attached for subclasses to use.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.storage.JsonStorage;

import java.io.IOException;

public abstract class StoreRequest extends HAL3RequestObject {

	private JsonStorage storage;

	@Override
	public boolean isStoreRequest() {
		return true;
	}

	@Override
	public String getFunctionName() {
		// A null function name would be written as null if generate were called on a store
		// request.
		return null;
	}

	/**
	 * Returns whether the request ran; GetImageRequest returns true once it has handed itself to
	 * the image store.
	 */
	public abstract boolean executeRequest();

	@Override
	protected void generateRequest(JsonGenerator jsonWriter) throws IOException {

	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return null;
	}

	public JsonStorage getStorage() {
		return storage;
	}

	public void setStorage(JsonStorage storage) {
		this.storage = storage;
	}

}
