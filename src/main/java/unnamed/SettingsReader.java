package unnamed;

/** Reads an SDK's settings. */
final class SettingsReader {
    final SettingsManager settingsManager;

    SettingsReader(Sdk sdk) {
        this.settingsManager = sdk.settingsManager;
    }
}
