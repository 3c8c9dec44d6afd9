package unnamed;

import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/** The saved config, one JSON object per scope (AbstractFileStore keeps one file each). */
public interface ConfigStore {
    void saveConfig(ConfigSource.ConfigKey configScope, JSONObject jsonObject) throws IOException;

    JSONObject loadConfig(ConfigSource.ConfigKey configScope) throws IOException, JSONException;

    boolean hasConfig();
}
