package unnamed;

/** The ad view SDK's settings with their defaults. */
enum SdkSetting {
    /** Apply the general web view setup to every ad, not only to ads that ask for it. */
    FORCE_WEBVIEW_SETUP(Boolean.FALSE),
    /** How long a postback may take, how long to wait before retrying it, and how often to try. */
    POSTBACK_TIMEOUT_MS(Integer.valueOf(10000)),
    POSTBACK_DELAY_MS(Long.valueOf(10000L)),
    POSTBACK_ATTEMPTS(Integer.valueOf(3)),
    /** The device id the SDK's server gave out; none until served. */
    API_DID(null),
    /** Where events and their copies go; the code names no hosts, so none until served. */
    EVENT_ENDPOINT(null),
    PPX_ENDPOINT(null),
    /** The page a static VAST companion image is shown in; {SOURCE} is the image's URL. */
    STATIC_VAST_HTML_TEMPLATE("<html><head><style>html,body{margin:0;padding:0;height:100%;}"
            + "img{width:100%;height:100%;object-fit:contain;}</style></head>"
            + "<body><img src=\"{SOURCE}\"/></body></html>");

    final Object defaultValue;

    SdkSetting(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
