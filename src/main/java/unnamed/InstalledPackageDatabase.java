/*
 * SQLite helper for a database with one table, installed_packages, keyed by package name and
 * holding created_at and updated_at longs. Both getters open the readable database and read one
 * column for the package. They then close the cursor, the database and the helper, so every call
 * reopens it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the creation and update times of installed packages.
 */
public final class InstalledPackageDatabase extends SQLiteOpenHelper {

	private Context context;

	/**
	 * Version 1 means onUpgrade runs only if a later version number is passed here.
	 */
	public InstalledPackageDatabase(Context context) {
		// the last arg "version" used only by SQLiteOpenHelper to determine if it is needed
		super(context, "cashslide_installed_package", null, 1);
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		InstalledPackageDatabase.createTable(db);
	}

	/**
	 * Returns -1 when no row matches or the value cannot be read. A null name becomes the text
	 * "null" through String.valueOf.
	 */
	public final long getCreatedAt(String pkg_name) {
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT created_at FROM installed_packages WHERE " +
			"package_name = ?", new String[] { String.valueOf(pkg_name) });
		long created_at = -1;
		if (cursor.moveToFirst()) {
			try {
				created_at = cursor.getLong(0);
			} catch (Exception e) {
			}
		}
		cursor.close();
		db.close();
		close();
		return created_at;
	}

	/**
	 * Works the same way as getCreatedAt but reads updated_at.
	 */
	public final long getUpdatedAt(String pkg_name) {
		final SQLiteDatabase db = getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT updated_at FROM installed_packages WHERE " +
			"package_name = ?", new String[] { String.valueOf(pkg_name) });
		long updated_at = -1;
		if (cursor.moveToFirst()) {
			try {
				updated_at = cursor.getLong(0);
			} catch (Exception e) {
			}
		}
		cursor.close();
		db.close();
		close();
		return updated_at;
	}

	private static void createTable(SQLiteDatabase db) {

		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS installed_packages" +
			"(" +
			"package_name TEXT PRIMARY KEY," +
			"created_at LONG," +
			"updated_at LONG" +
			")";
		db.execSQL(CREATE_TABLE);

	}

	/**
	 * Only reruns CREATE TABLE IF NOT EXISTS, so existing rows are kept.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		InstalledPackageDatabase.createTable(db);

	}

}
