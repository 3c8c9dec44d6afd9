/*
 * Singleton SQLite helper, obtained through getInstance, for three tables: wallet with per-item
 * deleted and read flags, action_started_ads with ad id, package and timestamps, and a debug-only
 * event_log. Wallet flags are mirrored in the in-memory states map. Lookups fill the map from the
 * table, while markDeleted and markRead write the table and then update any cached entry. The
 * table methods use the static instance rather than this, so getInstance must run first. Each of
 * them closes the helper when done, so the next call reopens the database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Single helper for the "draretec" database. Wallet lookups are cached in states, so wallet writes
 * should go through markDeleted and markRead to keep the cache and the table in step.
 */
public class LocalDatabase extends SQLiteOpenHelper {
	private static LocalDatabase instance;
	private static final String tag = Logger6.tagFor(LocalDatabase.class);

	/**
	 * Keeps the application context so the singleton does not hold an activity. Synchronizing
	 * makes concurrent first calls share one instance.
	 */
	public static synchronized LocalDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private LocalDatabase(Context context) {
		// Version 14 is passed, but onUpgrade acts only on databases older than version 12.
		super(context, "draretec", null, 14);
	}

	/**
	 * Reads the static instance, so it needs a prior getInstance call. It creates the table only
	 * in debug mode.
	 */
	public static void createEventLogTable() {
		SQLiteDatabase db = instance.getWritableDatabase();

		if (FeatureFlags.debugMode) db.execSQL(
			"CREATE TABLE IF NOT EXISTS event_log(" +
			"id INTEGER PRIMARY KEY, " +
			"name TEXT NOT NULL, " +
			"value TEXT, " +
			"created_at LONG NOT NULL" +
			");"
		);
	}

	/**
	 * Method to migrate data when upgrading database (for alter tables etc.)
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int prevVersion, int newVersion) {
		// The steps are cumulative, so a database at version 10 gets both the new table and the
		// wallet columns. A thrown SQLException skips the remaining steps and is only printed, and
		// the helper still records the new version.
		try {
			if (prevVersion < 11) {
				// create action_started_ads table
				db.execSQL(
					"CREATE TABLE IF NOT EXISTS action_started_ads(" +
						"ad_id INTEGER PRIMARY KEY, " +
						"package_name TEXT, " +
						"created_at LONG, " +
						"updated_at LONG" +
					");"
				);
			}
			if (prevVersion < 12) {
				db.execSQL("ALTER TABLE wallet ADD COLUMN deleted BOOLEAN NOT NULL DEFAULT 0");
				// Every wallet row from before version 12 becomes deleted, so isDeleted reports it
				// as deleted and hasUnread's table query ignores it.
				db.execSQL("UPDATE wallet SET deleted=1"); // flag existing records as deleted

				db.execSQL("ALTER TABLE wallet ADD COLUMN read BOOLEAN NOT NULL DEFAULT 0");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fresh databases get the wallet table with the version-12 columns already present, so the
	 * ALTER statements in onUpgrade never run on them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// wallet table
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS wallet(" +
				"item_id INTEGER PRIMARY KEY, " +
				"deleted BOOLEAN NOT NULL DEFAULT 0, " +
				"read BOOLEAN NOT NULL DEFAULT 0" +
			");"
		);

		// create action_started_ads table
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS action_started_ads(" +
				"ad_id INTEGER PRIMARY KEY, " +
				"package_name TEXT, " +
				"created_at LONG, " +
				"updated_at LONG" +
			");"
		);

		// debug mode tables
		if (FeatureFlags.debugMode) {
			db.execSQL(
				"CREATE TABLE IF NOT EXISTS event_log(" +
					"id INTEGER PRIMARY KEY, " +
					"name TEXT NOT NULL, " +
					"value TEXT, " +
					"created_at LONG NOT NULL" +
				");"
			);
		}
	}

	/*
	 * WALLET TABLE
	 */

	final class ItemState {
		/**
		 * These hold 0 or 1, mirroring the wallet columns of the same names.
		 */
		public int deleted;
		public int read;

		public ItemState(int deleted, int read) {
			this.deleted = deleted;
			this.read = read;
		}
	}

	/**
	 * Cache keyed by item id and never evicted. It is filled by ensureWalletItem, isDeleted and
	 * isUnread, and patched by markDeleted and markRead.
	 */
	private HashMap<Integer, ItemState> states = new HashMap<Integer, ItemState>();

	// caches the item's state, adding a wallet row if it does not exist yet
	public synchronized final void ensureWalletItem(int itemId, int read) {
		// An item already in the cache returns at once, so the read argument is ignored for it.
		if (states.get(itemId) != null) return;

		int deleted = 0;

		SQLiteDatabase db = instance.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM wallet WHERE item_id=" + String.valueOf(itemId), null);

		// A missing row is inserted with deleted 0 and the given read value. An existing row's
		// stored values replace the argument: ensureWalletItem(5, 0) on a row stored with read 1
		// caches read 1.
		if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
			ContentValues item = new ContentValues();

			item.put("item_id", itemId);
			item.put("deleted", 0);
			item.put("read", read);

			// insert row
			db.insert("wallet", null, item);
		} else {
			deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
			read = cursor.getInt(cursor.getColumnIndex("read"));
		}

		if (cursor != null) cursor.close(); // close cursor
		// Closes the whole helper; the next getWritableDatabase reopens it.
		instance.close(); // close database

		states.put(itemId, new ItemState(deleted, read));
	}

	public synchronized final void markDeleted(int itemId) {
		SQLiteDatabase db = instance.getWritableDatabase();

		ContentValues update = new ContentValues();
		update.put("deleted", 1);

		// update row
		db.update(
			"wallet",
			update,
			"item_id=?",
			new String[] { String.valueOf(itemId) }
		);

		instance.close(); // close database

		// The cache is patched only when an entry exists. Otherwise the next isDeleted reads the
		// updated row from the table.
		ItemState state = states.get(itemId);
		if (state != null) state.deleted = 1;
	}

	public synchronized final boolean isDeleted(int itemId) {
		// The default of 1 makes any item without a row count as deleted.
		int deleted = 1;

		ItemState cachedState = states.get(itemId);

		if (cachedState != null) {
			deleted = cachedState.deleted;
		} else {
			// look up the item in the wallet table
			SQLiteDatabase db = instance.getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM wallet WHERE item_id=" + String.valueOf(itemId), null);

			// Rows that are found are cached. Missing items are not cached, so each call for them
			// queries the table again.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
				int read = cursor.getInt(cursor.getColumnIndex("read"));
				states.put(itemId, new ItemState(deleted, read));
			} else {
				// not found, put as deleted
				deleted = 1;
			}

			cursor.close(); // close cursor
			instance.close(); // close database
		}

		return (deleted == 1);
	}

	/**
	 * When the cache holds any entry, the answer comes from cached items only, and the table is
	 * queried only when the cache is empty. Example: if the cache holds only a read item 3 and the
	 * table has an unread item 7 never looked up, this returns false.
	 */
	public synchronized final boolean hasUnread() {
		if (states.size() > 0) {
			for (Map.Entry<Integer, ItemState> entry : states.entrySet()) {
				entry.getKey();
				ItemState state = entry.getValue();

				if (state.deleted == 0 && state.read == 0) return true;
			}
		} else {
			SQLiteDatabase db = instance.getWritableDatabase();
			// Counts rows that are neither deleted nor read; any count above 0 returns true.
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM wallet WHERE deleted=? AND read=?", new String[] { "0", "0"});
			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			instance.close(); // close database

			if (count > 0) return true;
		}

		return false;
	}

	public synchronized final boolean isUnread(int itemId) {
		// The default of 0 makes an item without a row report unread, while isDeleted reports the
		// same item as deleted.
		int read = 0;

		ItemState cachedState = states.get(itemId);
		if (cachedState != null) {
			read = cachedState.read;
		} else {
			// look up the item in the wallet table
			SQLiteDatabase db = instance.getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM wallet WHERE item_id=" + String.valueOf(itemId), null);

			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
				read = cursor.getInt(cursor.getColumnIndex("read"));
				states.put(itemId, new ItemState(deleted, read));
			} else {
				// not found, treat as unread
				read = 0;
			}

			cursor.close(); // close cursor
			instance.close(); // close database
		}

		// Any stored value other than 0 counts as read.
		if (read == 0) {
			return true;
		}

		return false;
	}

	public synchronized final void markRead(int itemId) {
		SQLiteDatabase db = instance.getWritableDatabase();

		ContentValues update = new ContentValues();
		update.put("read", 1);

		// update row
		db.update(
			"wallet",
			update,
			"item_id=?",
			new String[] { String.valueOf(itemId) }
		);

		instance.close(); // close database

		// The cache entry changes only if one exists, as in markDeleted. The table update has run
		// before this line.
		ItemState state = states.get(itemId);
		if (state != null) state.read = 1;
	}

	/*
	 * ACTION STARTED ADS TABLE
	 */

	public synchronized final boolean insertCpiStarted2(int id, String packageName) {
		// returns: true if database insertion successful, false otherwise

		try {
			// Both timestamps start at the same current epoch milliseconds; touchCpiStarted2 later
			// moves only updated_at. The finally block closes the helper on both the success and
			// failure paths.
			SQLiteDatabase db = instance.getWritableDatabase();

			long currentTimeMillis = (new Date()).getTime();

			ContentValues item = new ContentValues();

			item.put("ad_id", id);
			item.put("package_name", packageName);
			item.put("created_at", currentTimeMillis);
			item.put("updated_at", currentTimeMillis);

			// insert row
			db.insert("action_started_ads", null, item);
		} catch (Exception e) {
			Logger6.logVerbose("Something wrong - insertCpiStarted()");
			e.printStackTrace();

			return false;
		} finally {
			instance.close(); // close database
		}

		return true;
	}

	public synchronized final void touchCpiStarted2(int id) {
		try {
			// Sets updated_at to now for the matching ad_id. If no row matches, nothing changes,
			// and errors are only logged.
			SQLiteDatabase db = instance.getWritableDatabase();
			ContentValues values = new ContentValues();
			long currentTimeMillis = (new Date()).getTime();

			// set up values to update
			values.put("updated_at", currentTimeMillis);

			// update row
			db.update(
				"action_started_ads",
				values,
				"ad_id=" + String.valueOf(id),
				null
			);
		} catch (Exception e) {
			Logger6.logVerbose("Something wrong - touchCpiStarted()");
			e.printStackTrace();
		} finally {
			instance.close();
		}
	}

	/**
	 * Returns true when at least one row has this package name and false on any error. A null name
	 * is matched as the text "null".
	 */
	public synchronized final boolean hasCpiStarted(String packageName) {
		int count = 0;
		Cursor cursor = null;

		try {
			// look up entries with the given package name
			SQLiteDatabase db = instance.getReadableDatabase();

			cursor = db.rawQuery("SELECT * FROM action_started_ads WHERE package_name=?", new String[] { String.valueOf(packageName) });

			if (cursor != null) {
				count = cursor.getCount();
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger6.logVerbose("Something wrong - checkExistenceCpiStarted()");
			e.printStackTrace();

			return false;
		} finally {
			if (cursor != null) cursor.close(); // close cursor
			instance.close(); // close database
		}

		return (count > 0);
	}

	/*
	 * EVENT LOG TABLE
	 */

	public synchronized final void logEvent(String name, String value) {
		// Does nothing outside debug mode, matching onCreate, which creates event_log only in that
		// mode.
		if (!FeatureFlags.debugMode) return;

		SQLiteDatabase db = instance.getWritableDatabase();

		long timeMillis = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		values.put("created_at", timeMillis);

		db.insert("event_log", null, values);

		instance.close(); // close database
	}

	/**
	 * Writes the table to a file in the public Downloads folder: a header line of column names,
	 * then one line per row with values joined by ", ". If the query fails, the cursor stays null
	 * and an empty file is still written.
	 */
	public synchronized final void exportTable(String tableName, String fileName) {
		File downloadFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(downloadFile, fileName);

		FileWriter writer = null;

		// read every row of the table
		Cursor cursor = null;
		try {
			SQLiteDatabase db = instance.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + tableName + ";", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			writer = new FileWriter(file);

			String dateFormattedField;
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor != null && cursor.moveToFirst()) {
					// Loops getCount times, calling moveToNext after each row. The header is
					// written only before the first row.
					for (int i = 0; i < cursor.getCount(); i++) {
						if (i == 0) {
							for (int j = 0; j < cursor.getColumnNames().length; j++) {
								writer.append(cursor.getColumnName(j));
								if (j < cursor.getColumnNames().length - 1) writer.append(", ");
							}
							writer.append("\n");
						}

						for (int j = 0; j < cursor.getColumnNames().length; j++) {
							dateFormattedField = cursor.getString(j);

							if (cursor.getColumnName(j).equals("created_at") || cursor.getColumnName(j).equals("updated_at")) {
								// created_at and updated_at are parsed as epoch millis and
								// formatted in GMT-8. A null or non-numeric value throws here,
								// which ends the export at that row, though earlier rows stay in
								// the file.
								dateFormattedField = DateUtils2.formatMillisInZone(Long.valueOf(dateFormattedField), "GMT-8");
							}

							writer.append(dateFormattedField);
							if (j < cursor.getColumnNames().length - 1) writer.append(", ");
						}
						writer.append("\n");

						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close(); // close cursor

			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs after the cursor and writer are closed, even when the export failed partway.
			instance.close(); // close database
		}
	}
}
