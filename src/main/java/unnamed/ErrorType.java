/*
 * Dialog error kinds, passed by ordinal in Message.what.
 */
package unnamed;

public enum ErrorType {
	ERROR_NETWORK_CONNECTION,
	ERROR_DATA_PROCESSING,
	ERROR_INPUT_EMPTY_USERNAME,
	ERROR_INPUT_EMPTY_PASSWORD,
	ERROR_INVALID_PASSWORD,
	ERROR_ROOTED,
	ERROR_BLACK_CARRIER,
	ERROR_UNKNOWN,
	ERROR_TOO_SHORT_PASSWORD,
	ERROR_INVALID_IMEI;
	
	/**
	 * Indexes outside 0 to 9 throw.
	 */
	public static ErrorType fromOrdinal(int index) {
		return values()[index];
	}
}
