package unnamed;

import java.util.Set;

import org.json.JSONObject;

/** A node of the rewarded-video SDK's JSON configuration tree (implemented by JsonConfig); also named JsonStore/JsonMap by its users. */
public interface ConfigNode {
    ConfigNode copyWith(JSONObject pickKeys);
    Double getDouble(String key, Double defaultValue);
    Integer getInt(String key, Integer defaultValue);
    Long getLong(String key, Long defaultValue);
    Object getObject(String key, Object defaultValue);
    String getString(String key, String defaultValue);
    Set keys();
    void putBoolean(String key, Boolean value);
    void putJson(String key, JSONObject value);
    void putArray(String key, Object[] values);
    boolean equalsContent(ConfigNode other, JSONObject keyTree);
    boolean has(String key);
    Object[] getArray(String key, Object[] defaultValue, Class cls);
    Boolean getBoolean(String key, Boolean defaultValue);
    JSONObject getJson();
    void remove(String key);
    void putDouble(String key, Double value);
    void putInt(String key, Integer value);
    void putLong(String key, Long value);
    void putObject(String key, Object value);
    void putString(String key, String value);
    ConfigNode child(String key, String defaultValue);
    String getPath();
    boolean contains(String key);
}
