package unnamed;

/**
 * Endpoint URLs of the currency service. The code names no host: it is read from the system
 * property "currency.api.url".
 */
final class CurrencyUrlBuilder {
    static final String URL_PROPERTY = "currency.api.url";

    private CurrencyUrlBuilder() {
    }

    /** @param path the service path, e.g. "PublicServices/Service.svc/Method" */
    static String build(String path) {
        String base = System.getProperty(URL_PROPERTY, "http://127.0.0.1");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + path;
    }
}
