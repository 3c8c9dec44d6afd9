package com.nornera.android.core.private_;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * A configuration whose {@link FieldSerializer.PersistedField} fields are kept in the preferences
 * file named by {@link #getUniqueName()}, together with the subclass version.
 */
public abstract class PersistentConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String KEY_VERSION = "persistent_config_version";

    private final int version;

    protected PersistentConfig(int version) {
        this.version = version;
    }

    /** Name of the preferences file of this configuration. */
    public abstract String getUniqueName();

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(getUniqueName(), Context.MODE_PRIVATE);
    }

    public synchronized boolean save(Context context) {
        try {
            SharedPreferences.Editor editor = preferences(context).edit();
            FieldSerializer.write(this, editor);
            editor.putInt(KEY_VERSION, version);
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    /** Loads the stored fields; a stored version other than this one is told to onUpgrade/onDowngrade first. */
    public synchronized boolean restore(Context context) {
        try {
            SharedPreferences prefs = preferences(context);
            if (!prefs.contains(KEY_VERSION)) return false;
            int stored = prefs.getInt(KEY_VERSION, version);
            if (stored < version) onUpgrade(stored, getUniqueName());
            else if (stored > version) onDowngrade(stored, getUniqueName());
            FieldSerializer.read(this, prefs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public synchronized boolean clear(Context context) {
        return preferences(context).edit().clear().commit();
    }

    protected void onUpgrade(int oldVersion, String redirect) {
    }

    protected void onDowngrade(int newVersion, String redirect) {
    }
}
