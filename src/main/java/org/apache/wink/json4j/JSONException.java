package org.apache.wink.json4j;

/**
 * Exception for an operation that proves to be invalid for a JSON object.
 */
public class JSONException extends Exception {

	/**
	 * Constructs a JSONException with an explanatory message.
	 *
	 * @param message A detail message.
	 */
	public JSONException(String message) {
		super(message);
	}

    /**
     * Returns the exception that was the root cause of this exception.
     */
    @Override
    public Throwable getCause() {
        // Returns null unless a cause was set through initCause, since the only constructor takes
        // a message alone.
        return super.getCause();
    }

}
