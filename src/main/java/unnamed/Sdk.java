package unnamed;

/** The ad view SDK's instance: its log and settings. */
public final class Sdk {
    final SettingsManager settingsManager = new SettingsManager();
    private final SdkLogger logger = new SdkLogger();

    SdkLogger getLogger() {
        return logger;
    }
}
