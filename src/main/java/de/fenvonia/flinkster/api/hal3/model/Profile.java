/*
 * Holds a customer's account status and permission flags, read from one JSON object with a
 * streaming Jackson parser, and answers whether the account may drive or book or is still
 * restricted.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class Profile extends HAL3ModelObject implements Serializable {

	enum Status {
		active, canceled, cancellationPending, preRegistered
	}

	private Status status;
	private boolean canDrive;
	private boolean canBook;

	private boolean isMainCustomer;
	private String mainCustomerName;
	private String mainCustomerNo;

	@Override
	public void parse(JsonParser jp) throws IOException {
		checkStartObject(jp);

		JsonToken token = jp.nextToken();
		while (token != JsonToken.END_OBJECT) {
			String currentName = jp.getCurrentName();
			if (isField("status", currentName)) {
				String statusString = readStringOrNull(jp);
				if (statusString != null) {
					// Status.valueOf needs an exact, case-sensitive constant name such as
					// "preRegistered"; any other text throws IllegalArgumentException, and a null
					// result leaves status unchanged.
					status = Status.valueOf(statusString);
				}
			} else if (isField("canDrive", currentName)) {
				canDrive = readBoolean(jp);
			} else if (isField("canBook", currentName)) {
				canBook = readBoolean(jp);
			} else if (isField("isMainCustomer", currentName)) {
				isMainCustomer = readBoolean(jp);
			} else if (isField("mainCustomerName", currentName)) {
				mainCustomerName = readStringOrNull(jp);
			} else if (isField("mainCustomerNo", currentName)) {
				mainCustomerNo = readStringOrNull(jp);
			} else {
				skip(jp);
			}

			token = jp.nextToken();
		}

	}

	public boolean isStatusCanceled() {
		return status == Status.canceled;
	}

	public boolean isStatusPreRegistered() {
		return status == Status.preRegistered;
	}

	public boolean isCanDrive() {
		return canDrive;
	}

	public boolean isCanBook() {
		return canBook;
	}

	/**
	 * True when any of three holds: driving not allowed, booking not allowed, or status
	 * preRegistered. For example, canDrive true, canBook true and status active give false, while
	 * the same flags with preRegistered give true.
	 */
	public boolean isNotFullyUnlocked() {
		return !isCanDrive() || !isCanBook() || isStatusPreRegistered();
	}
}
