package unnamed;

import unnamed.Responses.ResultCallback2;

/**
 * Error result with its type, details and message.
 * 
 */
public final class ReportError implements ResultCallback2 {
		
	/* Error types contain all possible error cases */
	public enum ErrorType {
		/**
		 * The kinds of failure a report can carry.
		 */
		ERROR_INVALID_RESPONSE,
		ERROR_INVALID_RESPONSE_SIGNATURE,
		SERVER_RETURNED_ERROR,
		ERROR_OTHER
	}

	/**
	 * Type, details and message are fixed at construction and cannot change.
	 */
	private final ErrorType type;
	private final String details;
	private final String message;
		
	public ReportError(ErrorType type, String details, String message) {
		this.type = type;
		this.details = details;
		this.message = message;
	}
	

}
