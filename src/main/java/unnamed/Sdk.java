package unnamed;

import android.content.Context;

/** The ad view SDK's instance: its log and settings. */
public final class Sdk {
    final SettingsManager settingsManager = new SettingsManager();
    private final SdkLogger logger = new SdkLogger();
    /** The app's context and the SDK key it was started with. */
    Context context;
    String sdkKey;
    final TaskManager taskManager = new TaskManager();
    final DataManager dataManager = new DataManager(this);
    final PostbackManager postbackManager = new PostbackManager(this);

    SdkLogger getLogger() {
        return logger;
    }

    Object get(SdkSetting setting) {
        return settingsManager.get(setting);
    }
}
