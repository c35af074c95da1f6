/*
 * Models an error reply as a fault code, a fault string and a list of details, filled by the
 * constructors, by parseWarning or by parse from a streaming Jackson parser. parse passes the
 * detail array to parseDetails, which lets HAL3ErrorDetail read each element. The first detail
 * then supplies the numeric error code and the user text resource id. Equality and hashing use the
 * fault code, the fault string and that text id.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HAL3Error extends HAL3ModelObject {

	private ArrayList<HAL3ErrorDetail> details;

	private String faultCode, faultString;

	/**
	 * Simple no-arg constructor
	 */
	public HAL3Error() {
		// doesn't do anything
	}

	/**
	 * Create a new HAL3 Error, containing only an error message
	 * 
	 * @param faultString
	 *            the fault string
	 */
	public HAL3Error(String faultString) {
		this.faultString = faultString;
	}

	public HAL3Error(String faultCode, String faultString) {
		this.faultCode = faultCode;
		this.faultString = faultString;
	}

	/**
	 * Reads the first detail only; the result is 0 when no detail array was parsed or the array
	 * was empty.
	 */
	public int getErrorCode() {
		int errorCode = 0;
		if (details != null && details.size() > 0) {
			errorCode = details.get(0).getErrorCode();
		}
		return errorCode;
	}

	public int getUserErrorTextId() {
		int errorTextId = 0;
		if (details != null && details.size() > 0) {
			errorTextId = details.get(0).getUserErrorTextId();
		}
		return errorTextId;
	}

	/**
	 * Sets both fault code and fault string to "warning" and reads no input.
	 */
	public void parseWarning() throws IOException {
		faultCode = "warning";
		faultString = "warning";
	}

	/**
	 * Starts on the parser's current token instead of advancing first, so the caller's position is
	 * the first one examined; faultCode and faultString values are taken as text through
	 * getValueAsString.
	 */
	@Override
	public void parse(JsonParser jp) throws IOException {

		for (JsonToken token = jp.getCurrentToken(); token != JsonToken.END_OBJECT; token = jp
				.nextToken()) {

			String name = jp.getCurrentName();

			if ("faultCode".equals(name)) {
				jp.nextToken();
				faultCode = jp.getValueAsString();
			} else if ("faultString".equals(name)) {
				jp.nextToken();
				faultString = jp.getValueAsString();
			} else if ("detail".equals(name)) {
				parseDetails(jp);
			}
		}

	}

	/**
	 * Replaces any earlier list. The first nextToken moves from the "detail" name onto the array
	 * start. Each HAL3ErrorDetail.parse call then reads one element up to its END_OBJECT. The loop
	 * ends when the token after an element is END_ARRAY.
	 */
	private void parseDetails(JsonParser jp) throws IOException {
		details = new ArrayList<HAL3ErrorDetail>(2);
		for (JsonToken token = jp.nextToken(); token != JsonToken.END_ARRAY;) {

			HAL3ErrorDetail detail = new HAL3ErrorDetail();
			detail.parse(jp);
			details.add(detail);

			// stop reading details when the remaining content is malformed
			try {
				token = jp.nextToken();
			} catch (JsonParseException e) {
				break;
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof HAL3Error)) {
			return false;
		}
		HAL3Error other = (HAL3Error) obj;
		// Fault code and string compare case-insensitively; hashCode uses them in lower case.
		return StringUtils.equalsIgnoreCase(getFaultCode(), other.getFaultCode())
				&& StringUtils.equalsIgnoreCase(getFaultString(), other.getFaultString())
				&& getUserErrorTextId() == other.getUserErrorTextId();
	}

	/**
	 * Locale.ROOT keeps the lowercasing the same on every device locale, so errors that are equal
	 * ignoring case also hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(StringUtils.lowerCase(getFaultCode(), Locale.ROOT))
				.append(StringUtils.lowerCase(getFaultString(), Locale.ROOT))
				.append(getUserErrorTextId()).build();
	}

	public String getFaultString() {
		return faultString;
	}

	public String getFaultCode() {
		return faultCode;
	}

}
