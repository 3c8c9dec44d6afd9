package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Preference storage of one module, kept in a private SharedPreferences file named after the
 * module. Values are stored as strings; the module's version is kept in a second file.
 */
public class TrayStorage extends AbstractTray {
    final Context context;
    private final SharedPreferences items;
    private final SharedPreferences meta;

    public TrayStorage(Context context, String name, Scope scope) {
        super(name, scope);
        this.context = context;
        this.items = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.meta = context.getSharedPreferences(name + "_version", Context.MODE_PRIVATE);
    }

    @Override
    public StoredItem get(String key) {
        if (!items.contains(key)) {
            return null;
        }
        return new StoredItem(name, key, items.getString(key, null));
    }

    @Override
    public boolean isIndexValid(int position) {
        return position >= 0 && position < items.getAll().size();
    }

    @Override
    public boolean isEmpty() {
        return items.getAll().isEmpty();
    }

    @Override
    public boolean put(String key, Object val) {
        return items.edit().putString(key, val != null ? String.valueOf(val) : null).commit();
    }

    @Override
    public boolean putWithSubKey(String key, String subKey, Object val) {
        return put(key + "." + subKey, val);
    }

    @Override
    public Collection<StoredItem> getAll() {
        Collection<StoredItem> all = new ArrayList<>();
        for (Map.Entry<String, ?> entry : items.getAll().entrySet()) {
            Object value = entry.getValue();
            all.add(new StoredItem(name, entry.getKey(), value != null ? String.valueOf(value) : null));
        }
        return all;
    }

    @Override
    public int count() throws TrayException {
        return items.getAll().size();
    }

    public boolean remove(String key) {
        return items.edit().remove(key).commit();
    }

    /**
     * Removes every item of the module; the version stays.
     */
    public boolean clear() {
        return items.edit().clear().commit();
    }

    public int getVersion() {
        return meta.getInt("version", 0);
    }

    public void setVersion(int version) {
        meta.edit().putInt("version", version).commit();
    }

    @Override
    public String toString() {
        return "TrayStorage{name=" + name + ", scope=" + scope + "}";
    }
}
