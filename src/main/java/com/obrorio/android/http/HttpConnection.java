package com.obrorio.android.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpConnection {

	/**
	 * openStream can fail with this or with a plain IOException, so callers must handle both.
	 */
	public final class ConnectionException extends Exception {

		public ConnectionException(String message) {
			super(message);
		}

		/**
		 * Keeps the IOException as the cause so its stack trace is not lost.
		 */
		public ConnectionException(IOException cause) {
			super(cause);
		}
	}

	public void setUserAgent(String userAgent);

	public void setHeader(String header, String value);

	/**
	 * Open http connection
	 *
	 * @param url
	 *            connection url
	 * @return response stream
	 * @throws ConnectionException
	 * @throws IOException
	 */
	public InputStream openStream(String url) throws ConnectionException, IOException;

	public int getResponseCode();

	public void setTimeout(long timeout);

	/**
	 * Close http connection.
	 */
	public void close2();

	/** Stops a running download. */
	public void abort();

	public void removeHeader(String header);
}
