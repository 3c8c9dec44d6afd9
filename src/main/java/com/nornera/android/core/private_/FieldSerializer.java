package com.nornera.android.core.private_;

import android.content.SharedPreferences;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/** Writes and reads the {@link PersistedField} fields of an object to and from preferences. */
public final class FieldSerializer {

    /** Marks a field to be persisted under the given key. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PersistedField {
        String value();
    }

    private FieldSerializer() {
    }

    static void write(Object target, SharedPreferences.Editor editor) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                PersistedField annotation = field.getAnnotation(PersistedField.class);
                if (annotation == null) continue;
                field.setAccessible(true);
                String key = annotation.value();
                Object value = field.get(target);
                if (value == null) editor.remove(key);
                else if (value instanceof String) editor.putString(key, (String) value);
                else if (value instanceof Long) editor.putLong(key, (Long) value);
                else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Float) editor.putFloat(key, (Float) value);
                else throw new IllegalArgumentException("Unsupported persisted field type: " + field);
            }
        }
    }

    static void read(Object target, SharedPreferences prefs) throws IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                PersistedField annotation = field.getAnnotation(PersistedField.class);
                if (annotation == null) continue;
                String key = annotation.value();
                if (!prefs.contains(key)) continue;
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == String.class) field.set(target, prefs.getString(key, null));
                else if (type == long.class || type == Long.class) field.set(target, prefs.getLong(key, 0L));
                else if (type == int.class || type == Integer.class) field.set(target, prefs.getInt(key, 0));
                else if (type == boolean.class || type == Boolean.class) field.set(target, prefs.getBoolean(key, false));
                else if (type == float.class || type == Float.class) field.set(target, prefs.getFloat(key, 0f));
            }
        }
    }
}
