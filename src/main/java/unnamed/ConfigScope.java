package unnamed;

/** The parts of the SDK config, each saved on its own (file name: the lower-cased name + ".json"). */
public enum ConfigScope {
    DEFAULT_CONFIG, SDK_CONFIG, APP_CONFIG, USER_CONFIG, OFFERS_API_CONFIG
}
