package unnamed;

/** The ad view SDK's settings with their defaults. */
enum SdkSetting {
    /** Apply the general web view setup to every ad, not only to ads that ask for it. */
    FORCE_WEBVIEW_SETUP(Boolean.FALSE),
    /** The page a static VAST companion image is shown in; {SOURCE} is the image's URL. */
    STATIC_VAST_HTML_TEMPLATE("<html><head><style>html,body{margin:0;padding:0;height:100%;}"
            + "img{width:100%;height:100%;object-fit:contain;}</style></head>"
            + "<body><img src=\"{SOURCE}\"/></body></html>");

    final Object defaultValue;

    SdkSetting(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
