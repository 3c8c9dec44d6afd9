package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Base Reporter class that contains the implementation details and needs to be extended by a real reporter
 * 
 */
abstract public class BaseReporter {
	
	protected final String appId;
	protected Map<String, String> params;
	
	protected BaseReporter(String appId) {
		// A null or empty app id is rejected at construction.
		if(FyberStringUtils.isEmpty(appId)) {
			throw new IllegalArgumentException("App id cannot be null nor empty.");
		}
		this.appId = appId;
	}
	
	/**
	 * Route the specific report to the correct service 
	 * @return The name of the service that needs to call
	 */
	protected abstract String getReportName();
	
	/**
	 * The specific response handler to be invoked upon report response
	 * @return The specific response handler to be invoked
	 */
	protected abstract ResponseHandler getResponseHandler();
	
	/**
	 * The specific credentials to use 
	 * @return The specific credentials to use
	 */
	protected abstract AppCredentials getCredentials();
	
	/**
	 * @return The specific tag use as a label for this Reporter's logs
	 */
	protected abstract String getLogTag();
	
	/**
	 * Configure the request to be sent to the server according to the report type
	 * @param request The request to configure
	 * @return The configured requets
	 */
	protected abstract ReportRequest configureRequest(ReportRequest request);
	
	/**
	 * Report the task defined by this Reporter implementation
	 */
	public final boolean report(Context context) {
		// Below API level 10 nothing is sent and false is returned.
		if (AndroidVersion.isBelow(10)) {
			if (FyberLogger.isLoggingEnabled()) {
				FyberLogger.log(getLogTag(), "Only devices running Android API level 10 and above are able to report");
			} else {
				// The log tag is still requested when logging is off.
				getLogTag();
			}
			return false;
		}
		
		// Initialize the SDK environment
		SdkEnvironment.initialize(context);
		
		// Get the correct credetials for the report
		AppCredentials credentials = getCredentials();
		
		// Get the endpoint for this report
		String endpoint = FyberUrlBuilder.build(getReportName());
		
		// Build the initial request
		ReportRequest request = ReportRequest.create(endpoint, credentials).withParams(params);
		
		// Force flag to always be true for reports
		request.skipCache = true;
		
		// Configure the request according to the report type
		request = configureRequest(request);
		
		// The request is performed on its own thread
		ReportTask task = new ReportTask(request, getResponseHandler());
		// The request runs on a new background thread, so this call does not block on the network.
		new Thread(task).start();
		
		// True means the report was started, not that the server accepted it.
		return true;
	}
}
