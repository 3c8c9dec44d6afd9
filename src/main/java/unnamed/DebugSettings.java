package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry of the debug settings, for a debug screen to list and change.
 */
public final class DebugSettings {

    /** Value of an int setting nobody has set; callers read anything below -1 as unset. */
    public static final int UNSET = -2;

    private static final List<Setting<?>> settings = new ArrayList<>();

    private DebugSettings() {
    }

    public static Setting<Integer> intSetting(String name) {
        Setting<Integer> setting = new Setting<>(name, UNSET);
        synchronized (settings) {
            settings.add(setting);
        }
        return setting;
    }

    public static List<Setting<?>> getSettings() {
        synchronized (settings) {
            return Collections.unmodifiableList(new ArrayList<>(settings));
        }
    }
}
