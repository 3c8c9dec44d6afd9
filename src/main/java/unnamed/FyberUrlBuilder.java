package unnamed;

/**
 * Endpoint URLs of the offer-wall SDK client. The host can be replaced with the system
 * property "fyber.api.url".
 */
public final class FyberUrlBuilder {
	public static final String URL_PROPERTY = "fyber.api.url";
	private static final String DEFAULT_BASE_URL = "https://api.sponsorpay.com";

	private FyberUrlBuilder() {
	}

	/**
	 * @param service name of the service, e.g. "installs"
	 * @return the service's URL, e.g. "https://api.sponsorpay.com/installs"
	 */
	public static String build(String service) {
		String base = System.getProperty(URL_PROPERTY, DEFAULT_BASE_URL);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + "/" + service;
	}
}
