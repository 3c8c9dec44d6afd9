/*
 * Reports an install: BaseReporter.report sends to the "installs" service with the SDK's shared
 * credentials. This subclass marks the request as an install before it goes out and logs failed
 * responses under the "InstallReporter" tag.
 */
package unnamed;

/**
 * Reporter for install events
 * 
 */
public final class InstallReporter extends BaseReporter {
	
	public InstallReporter(String appId) {
		super(appId);
	}
	
	/**  {@inheritDoc}  */
	@Override
	public final ResponseHandler getResponseHandler() {
		// A fresh handler is made on each call; it only supplies the tag, since ResponseHandler
		// does the logging.
		return new ResponseHandler() {
			@Override
			protected final String getLogTag() {
				return "InstallReporter";
			}
		};
	}
	
	/**  {@inheritDoc}  */
	@Override
	public final AppCredentials getCredentials() {
		return SdkLauncher.getComponents().credentials;
	}
	
	/**  {@inheritDoc}  */
	@Override
	public final ReportRequest configureRequest(ReportRequest request) {
		// Mark request as install
		request.isInstall = true;
		return request;
	}
	
	/**  {@inheritDoc}  */
	@Override
	public final String getReportName() {
		return "installs";
	}

	/**  {@inheritDoc}  */
	@Override
	public final String getLogTag() {
		return "InstallReporter";
	}
}
