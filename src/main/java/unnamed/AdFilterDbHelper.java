/*
 * Stores per-ad filter rows in a local SQLite database. Each row is keyed by ad id and carries a
 * temporary flag that defaults to 0. Older schemas are migrated up to version 11.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdFilterDbHelper extends SQLiteOpenHelper{

    public AdFilterDbHelper(Context context) {
        super(context, "cashslide", null, 11);
    }

    /**
     * A failing drop is swallowed, so callers get no signal when the table could not be removed.
     */
    public static void dropAdFilterTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table if exists AdFilterList");
        } catch (SQLException e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created before version 11 lack the temporary column. It is added with the same
        // default that onCreate uses for new installs.
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE AdFilterList ADD COLUMN temporary integer NOT NULL DEFAULT 0");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists AdFilterList(ad_id integer primary key,temporary integer NOT NULL DEFAULT 0);");
    }
}
