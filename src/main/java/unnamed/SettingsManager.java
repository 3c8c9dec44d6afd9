package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The SDK's current settings: a served value where there is one, else the default. */
final class SettingsManager {
    private final Map<SdkSetting, Object> values = new EnumMap<SdkSetting, Object>(SdkSetting.class);

    synchronized Object get(SdkSetting setting) {
        Object value = values.get(setting);
        return value != null ? value : setting.defaultValue;
    }
}
