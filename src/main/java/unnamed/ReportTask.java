package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one report request of the offer-wall SDK client as a GET; an unsuccessful status goes
 * to the response handler.
 */
public final class ReportTask implements Runnable {
	private static final String TAG = "ReportTask";
	private final ReportRequest request;
	private final ResponseHandler handler;

	public ReportTask(ReportRequest request, ResponseHandler handler) {
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.buildUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setUseCaches(!request.skipCache);
			if (request.skipCache) {
				connection.setRequestProperty("Cache-Control", "no-cache");
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				handler.onErrorResponse(status);
			} else {
				InputStream in = connection.getInputStream();
				in.close();
			}
		} catch (IOException e) {
			FyberLogger.log(TAG, "Report failed: " + e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
