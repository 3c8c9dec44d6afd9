package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The response cache's bookkeeping: the chosen cache location (0 none, 1 sd card, 2 internal
 * memory) and the cached responses.
 */
public final class CacheDatabase extends SQLiteOpenHelper {
    private static CacheDatabase instance;

    private CacheDatabase(Context context) {
        super(context, "response_cache.db", null, 1);
    }

    public static synchronized CacheDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CacheDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value INTEGER)");
        db.execSQL("CREATE TABLE responses (key TEXT PRIMARY KEY, path TEXT, size INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getCacheLocation() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM settings WHERE name = ?", new String[]{"location"});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void setCacheLocation(int location) {
        ContentValues values = new ContentValues();
        values.put("name", "location");
        values.put("value", location);
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records a response file written to the cache. */
    public void putResponse(String key, String path, long size) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("path", path);
        values.put("size", size);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("responses", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The file of a cached response, or null. */
    public String getResponsePath(String key) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT path FROM responses WHERE key = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void clearTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("settings", null, null);
        db.delete("responses", null, null);
    }
}
