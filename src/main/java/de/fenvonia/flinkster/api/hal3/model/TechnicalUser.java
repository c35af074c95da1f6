package de.fenvonia.flinkster.api.hal3.model;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;
import java.io.Serializable;

/**
 * Represents a TechnicalUser with username/password to transmit for reservation
 * or booking.
 * 
 */
public class TechnicalUser extends HAL3ModelObject implements Serializable {
	/**
	 * The user name.
	 */
	public String username;
	/**
	 * The password.
	 */
	public String password;

	/**
	 * Creates a new TechnicalUser reading the technical user's username and
	 * password data from the string resources.
	 * 
	 * @param context
	 *            The context used to load the strings
	 */
	public TechnicalUser(Context context) {
		// Both values come from string resources, so the context must be able to resolve them.
		username = context.getString(R.string.technical_user);
		password = context.getString(R.string.technical_pwd);
	}

	@Override
	public void generate(JsonGenerator jsonWriter) throws JsonGenerationException, IOException {

		// Writes a field name and object, so the caller must already be inside an object.
		jsonWriter.writeFieldName("technicalUser");

		jsonWriter.writeStartObject();
		jsonWriter.writeStringField("username", username);
		jsonWriter.writeStringField("password", password);
		jsonWriter.writeEndObject();
	}
}
