/*
 * Holds one error entry: a numeric code, two texts, and an Android string resource id picked from
 * the code. parse reads the fields from a streaming Jackson parser and works out the resource id
 * as soon as errorCode arrives. HAL3Error uses the code and id of its first detail.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;

public class HAL3ErrorDetail extends HAL3ModelObject {

	public int errorCode;

	/**
	 * Resource id from R.string, or 0 when no errorCode was read or the code has no case in
	 * errorTextId.
	 */
	public int userErrorTextId;

	public String errorText, errorAddtext;

	public int getErrorCode() {
		return errorCode;
	}

	public int getUserErrorTextId() {
		return userErrorTextId;
	}

	/**
	 * Advances once before reading names, so the caller leaves the parser on or just before the
	 * object's START_OBJECT; it returns on that object's END_OBJECT. getIntValue needs a numeric
	 * token for errorCode.
	 */
	@Override
	public void parse(JsonParser jp) throws JsonParseException, IOException {

		for (JsonToken token = jp.nextToken(); token != JsonToken.END_OBJECT; token = jp.nextToken()) {

			String name = jp.getCurrentName();

			if ("errorCode".equals(name)) {
				jp.nextToken();
				errorCode = jp.getIntValue();
				userErrorTextId = errorTextId(errorCode);
			} else if ("errorText".equals(name)) {
				jp.nextToken();
				errorText = jp.getValueAsString();
			} else if ("errorAddtext".equals(name)) {
				jp.nextToken();
				errorAddtext = jp.getValueAsString();
			}
		}
	}

	/**
	 * Maps a server error code to a string resource by exact match; codes with no case, for
	 * example 11 or 2001, fall to default and give 0.
	 */
	private int errorTextId(int errorCode) {
		int errorTextId = 0;

		switch (errorCode) {
		case 1:
			errorTextId = R.string.error_1;
			break;
		case 2:
			errorTextId = R.string.error_2;
			break;
		case 3:
			errorTextId = R.string.error_3;
			break;
		case 4:
			errorTextId = R.string.error_4;
			break;
		case 5:
			errorTextId = R.string.error_5;
			break;
		case 6:
			errorTextId = R.string.error_6;
			break;
		case 7:
			errorTextId = R.string.error_7;
			break;
		case 8:
			errorTextId = R.string.error_8;
			break;
		case 9:
			errorTextId = R.string.error_9;
			break;
		case 10:
			errorTextId = R.string.error_10;
			break;
		case 16:
			errorTextId = R.string.error_16;
			break;
		case 128:
			errorTextId = R.string.error_128;
			break;
		case 133:
			errorTextId = R.string.error_133;
			break;
		case 134:
			errorTextId = R.string.error_134;
			break;
		case 143:
			errorTextId = R.string.error_143;
			break;
		case 146:
			errorTextId = R.string.error_146;
			break;
		case 2000:
			errorTextId = R.string.error_2000;
			break;
		case 2002:
			errorTextId = R.string.error_2002;
			break;
		case 2003:
			errorTextId = R.string.error_2003;
			break;
		case 2004:
			errorTextId = R.string.error_2004;
			break;
		case 2007:
			errorTextId = R.string.error_2007;
			break;
		case 3000:
			errorTextId = R.string.error_3000;
			break;
		case 3001:
			errorTextId = R.string.error_3001;
			break;
		case 3002:
			errorTextId = R.string.error_3002;
			break;
		case 3003:
			errorTextId = R.string.error_3003;
			break;
		case 10000:
			errorTextId = R.string.error_10000;
			break;
		// Both 1337 and -7 share one message resource.
		case 1337:
		case -7:
			errorTextId = R.string.error_1337;
			break;
		default:

			break;
		}

		return errorTextId;

	}

}
