package com.welvatro.gammasspsdk.connection;

/**
 * Results are compared by ordinal(), so inserting or reordering values changes every stored code.
 */
public enum ConnectionStatus {
	GeneralError,
	ConnectionFailed,
	ConnectionAborted,
	ConnectionInvalidInput,
	ConnectionMalformedURL,
	ConnectionInterrupt,
	ConnectionTimedOut,
	ConnectionErrorOpenInput,
	ConnectionErrorOpenOutput,
	ConnectionErrorReadInput,
	ConnectionErrorWriteOutput,
	ConnectionSuccess
}
