package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table of completed ad packages (package name, ad type, completion time), kept in the same
 * "cashslide" database as AdFilterDbHelper's table.
 */
public final class AdCompleteDbHelper extends SQLiteOpenHelper {

    public AdCompleteDbHelper(Context context) {
        // Same database and version as AdFilterDbHelper.
        super(context, "cashslide", null, 11);
    }

    public static void createAdCompleteTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists AdCompleteList(package_name text not null,ad_type integer not null default 0,time integer not null default 0);");
    }

    /**
     * Drop errors are swallowed, so a failed drop leaves the table as it was.
     */
    public static void dropAdCompleteTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table if exists AdCompleteList");
        } catch (SQLException e) {
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // The database may have been created by AdFilterDbHelper, or the table dropped by a reset.
        if (!db.isReadOnly()) {
            createAdCompleteTable(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAdCompleteTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createAdCompleteTable(db);
    }
}
