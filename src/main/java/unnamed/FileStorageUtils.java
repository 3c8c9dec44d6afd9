package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Storage helpers of the offer-wall SDK client.
 */
public final class FileStorageUtils {
	private FileStorageUtils() {
	}

	/**
	 * Copies every entry of the preferences file oldName into newName, then empties oldName.
	 * Entries already in newName are overwritten.
	 */
	@SuppressWarnings("unchecked")
	public static void migratePreferences(Context context, String oldName, String newName) {
		SharedPreferences from = context.getSharedPreferences(oldName, Context.MODE_PRIVATE);
		Map<String, ?> entries = from.getAll();
		if (entries.isEmpty()) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(newName, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, ?> entry : entries.entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Set) {
				editor.putStringSet(key, (Set<String>) value);
			}
		}
		editor.commit();
		from.edit().clear().commit();
	}

	/** Deletes everything inside dir, keeping dir itself. */
	public static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
