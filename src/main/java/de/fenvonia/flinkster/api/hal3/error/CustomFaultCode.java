package de.fenvonia.flinkster.api.hal3.error;

/**
 * Fault codes set by the app itself, not by the server, in HAL3Error.getFaultCode().
 */
public enum CustomFaultCode {

	/** The server did not answer in time or could not be reached. */
	SERVER_UNAVAILABLE("server_unavailable"),
	/** The user may not do this; such errors are not shown. */
	ACCESS_DENIED("access_denied");

	/**
	 * The text stored as the fault code. Compare against getValue(), not the enum name.
	 */
	private final String value;

	CustomFaultCode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
