/*
 * Stores events as rows of a single SQLite table through DatabaseManager and reads them back
 * grouped by event id. Each operation takes a manager reference only for the few calls it needs
 * and releases it afterwards. addEvent inserts a row and reports whether the row-count or
 * file-size limit is reached; trim then removes the oldest rows; loadEvents reads every row and
 * records a cutoff time that deleteOldEvents later uses. The class also acts as the manager's
 * DatabaseCallbacks, creating the table on first open and dropping and recreating it, with every
 * stored row lost, on any version change.
 */
package com.nornera.android.core.private_;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import com.nornera.android.core.log.LogTags;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * This class is responsible for saving the events in the storage
 *
 * It logs all the events passed to it in order,
 * and strips the oldest events when its size is larger than {@code maxSize} or
 * the number of events reported is higher than {@code maxEntries}.
 *
 */
public class EventDatabase implements EventStorage, DatabaseCallbacks
{
  private static final String LOG_TAG = LogTags.getTag(EventDatabase.class);

  private static final String COLUMN_ID = "_id";
  static final String COLUMN_TIMESTAMP = "timestamp";
  static final String COLUMN_EVENT_ID = "event_id";
  static final String COLUMN_EVENT_VALUES = "event_values";

  public static final String TABLE_NAME = "events";

  /**
   * One row per stored map: autoincrement id, timestamp in milliseconds, event id, and the map
   * serialized by AdContent into a blob.
   */
  static final String CREATE_TABLE_QUERY =
          "CREATE TABLE " + TABLE_NAME + "(" +
                  COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                  COLUMN_TIMESTAMP + " INTEGER, " +
                  COLUMN_EVENT_ID + " INTEGER NOT NULL, " +
                  COLUMN_EVENT_VALUES + " BLOB);" + " ";

  static final String DROP_TABLE_QUERY = "DROP TABLE IF EXISTS " + TABLE_NAME;

  public interface TrimListener {
    void onTrimmed(StorageReport report);
  }

  public DatabaseManager databaseManager;
  private Clock clock;

  // The maximum database size, in bytes
  private long maxSize;

  // The maximum number of rows in the database.
  private int maxEntries;

  private TrimListener listener;

  /**
   * Long.MAX_VALUE until the first loadEvents, so a deleteOldEvents before any load removes every
   * row; afterwards it is clock.now() taken at the end of the last load.
   */
  long cutoffTimestamp;

  public EventDatabase(DatabaseManager databaseManager, int maxEntries, long maxSize, Clock clock)
  {
    this(databaseManager, maxEntries, maxSize, clock, null);
  }

  public EventDatabase(DatabaseManager databaseManager, int maxEntries, long maxSize, Clock clock, TrimListener listener)
  {
    this.databaseManager = databaseManager;
    // Registered before any open, because table creation happens in the callback during the first
    // open.
    this.databaseManager.setCallback(this);
    this.maxEntries = maxEntries;
    this.maxSize = maxSize;
    this.listener = listener;
    this.cutoffTimestamp = Long.MAX_VALUE;
    this.clock = clock;
  }

  @Override
  synchronized public int addEvent(int eventId, Map<String, Serializable> values) {
    EventRecord record = new EventRecord();
    record.add(System.currentTimeMillis(), values);
    if (!saveRecord(eventId, record)) return 3;
    return (countEvents() < maxEntries && getDatabaseSize() < maxSize) ? 1 : 2;
  }

  @Override
  synchronized public void trim()
  {
    // The status starts as STATUS_FAILURE and is changed only to STATUS_ERROR when an exception is
    // thrown; the report otherwise carries the counts and sizes taken before and after.
    StorageReport.Builder reportBuilder = new StorageReport.Builder().setStatus(StorageReport.STATUS_FAILURE);

    if (listener != null) fillStatsBefore(reportBuilder);

    try {
      DatabaseHelper database = databaseManager.open();
      if (database != null) {
        try {
        long numEntries = database.countRows(TABLE_NAME);
        long databaseSize = database.getDatabaseSize();

        if (numEntries > maxEntries || databaseSize > maxSize) {
          // Example: maxEntries 1000 and 1200 rows gives max(700, 600) = 700 removed, leaving 500;
          // a size overflow with 400 rows gives max(-100, 200) = 200, halving the table.
          long maxRemove = Math.max(numEntries - (maxEntries / 2), (numEntries / 2));

          String query = buildTrimQuery(maxRemove);
          database.execSql(query);
        }
        } finally {
          // Released in finally, so a failure in counting or deleting still gives back the
          // reference.
          databaseManager.close();
        }
      }
    }
    catch (Throwable throwable) {
      if (listener != null) {
        reportBuilder.setStatus(StorageReport.STATUS_ERROR);
      }
      // The report is still built and delivered in the finally block below, carrying the error
      // status.
      databaseManager.handleError(throwable);
    } finally {
      if (listener != null) {
        fillStatsAfter(reportBuilder);
        listener.onTrimmed(reportBuilder.build());
      }
    }
  }

  @Override
  synchronized public void deleteOldEvents()
  {
    try {
      deleteBeforeCutoff();
    }catch (Throwable throwable) {
      databaseManager.handleError(throwable);
    }
  }

  @Override
  synchronized public SparseArray<EventRecord> loadEvents()
  {
    Cursor cursor = null;
    try {
      SparseArray<EventRecord> eventsMap = new SparseArray<>();
      cursor = queryEvents();
      if (cursor != null) {
        int eventIdColumn = cursor.getColumnIndex(COLUMN_EVENT_ID);
        int timestampColumn = cursor.getColumnIndex(COLUMN_TIMESTAMP);
        int valuesColumn = cursor.getColumnIndex(COLUMN_EVENT_VALUES);

        while (cursor.moveToNext()) {
          int eventId = cursor.getInt(eventIdColumn);
          long timestamp = cursor.getLong(timestampColumn);
          byte[] values = cursor.getBlob(valuesColumn);
          EventRecord record = eventsMap.get(eventId);
          if (record == null) {
            record = new EventRecord();
            eventsMap.put(eventId, record);
          }
          //noinspection unchecked
          record.add(timestamp, (Map<String, Serializable>) AdContent.deserialize(values));
        }
      }
      // Taken after every row has been read; a later deleteOldEvents removes rows whose timestamp
      // is before this moment.
      this.cutoffTimestamp = clock.now();
      return eventsMap;
    }catch (Throwable throwable) {
      databaseManager.handleError(throwable);
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  synchronized public void onCreate(DatabaseHelper helper)
  {
    // Called from DatabaseHelper.onCreate while the database is opening; failures go to the
    // handler rather than being thrown.
    try {
      helper.execSql(CREATE_TABLE_QUERY);
    }catch (Throwable throwable) {
      databaseManager.handleError(throwable);
    }
  }

  @Override
  synchronized public void onUpgrade(DatabaseHelper helper, int oldVersion, int newVersion)
  {
    recreateTable(helper);
  }

  @Override
  synchronized public void onDowngrade(DatabaseHelper helper, int oldVersion, int newVersion)
  {
    recreateTable(helper);
  }

  /**
   * Used for both upgrade and downgrade: it drops the table with all stored events and then
   * creates it empty.
   */
  private void recreateTable(DatabaseHelper helper)
  {
    try {
      helper.execSql(DROP_TABLE_QUERY);
      onCreate(helper);
    }catch (Throwable throwable) {
      databaseManager.handleError(throwable);
    }
  }

  private void deleteBeforeCutoff()
  {
    DatabaseHelper database = databaseManager.open();
    if (database != null) {
      database.execSql(buildDeleteQuery(cutoffTimestamp));
      databaseManager.close();
    }
  }

  /**
   * Each map in the record becomes its own row; the result is false if any insert failed, while
   * rows that did insert stay stored.
   */
  private boolean saveRecord(int eventId, EventRecord eventRecord) {
    boolean success = true;
    for(Map<String, Serializable> values : eventRecord.getValues()) {
      success &= insertRow(eventId, values, eventRecord.getTimestamp(values));
    }
    return success;
  }

  /**
   * SQLite gives -1 on a failed insert and the helper gives -1 with no handle, so only a positive
   * id counts as saved.
   */
  private boolean insertRow(int eventId, Map<String, Serializable> values, long timestamp) {
    try {
      DatabaseHelper database = databaseManager.open();
      if (database == null) return false;
      long id;
      try {
        id = database.insertRow(TABLE_NAME, buildValues(eventId, values, timestamp));
      } finally {
        databaseManager.close();
      }
      return id > 0;
    } catch (Throwable throwable) {
      databaseManager.handleError(throwable);
      return false;
    }
  }

  /**
   * Returns -1 when there is no handle or counting fails.
   */
  private long countEvents() {
    try {
      DatabaseHelper database = databaseManager.open();
      if (database == null) return -1;
      long count;
      try {
        count = database.countRows(TABLE_NAME);
      } finally {
        databaseManager.close();
      }
      return count;
    }catch(Throwable throwable) {
      databaseManager.handleError(throwable);
      return -1;
    }
  }

  long getDatabaseSize()
  {
    try {
      DatabaseHelper database = databaseManager.open();
      if (database == null) return -1;
      long size = database.getDatabaseSize();
      databaseManager.close();
      return size;
    }catch(Throwable throwable) {
      databaseManager.handleError(throwable);
      return -1;
    }
  }

  private ContentValues buildValues(int eventId, Map<String, Serializable> values, long timestamp) throws IOException
  {
    ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_EVENT_ID, eventId);
    contentValues.put(COLUMN_TIMESTAMP, timestamp);
    contentValues.put(COLUMN_EVENT_VALUES, AdContent.serialize(values));
    return contentValues;
  }

  /**
   * The reference is released before the cursor is read; the database stays open meanwhile because
   * only the idle task or closeIfIdle closes it.
   */
  private Cursor queryEvents()
  {
    DatabaseHelper database = databaseManager.open();
    if (database == null) return null;
    Cursor cursor = database.queryTable(TABLE_NAME);
    databaseManager.close();
    return cursor;
  }

  /**
   * Fills the before fields of the report; failures are ignored, which leaves those builder fields
   * at their default of zero.
   */
  private void fillStatsBefore(StorageReport.Builder statusBuilder) {
    try {
      DatabaseHelper database = databaseManager.open();
      if (database == null) return;
      try {
        statusBuilder
                .setContext(database.getDatabaseName())
                .setStorageVersion(database.getVersion())
                .setEntriesBefore(database.countRows(TABLE_NAME))
                .setSizeBefore(database.getDatabaseSize());
      } finally {
        databaseManager.close();
      }
    } catch (Throwable throwable) {}
  }

  private void fillStatsAfter(StorageReport.Builder statusBuilder) {
    try {
      DatabaseHelper database = databaseManager.open();
      if (database == null) return;
      try {
        statusBuilder
                .setEntriesAfter(database.countRows(TABLE_NAME))
                .setSizeAfter(database.getDatabaseSize());
      } finally {
        databaseManager.close();
      }
    }catch (Throwable throwable){}
  }

  /**
   * Deletes the maxRemove rows with the oldest timestamps, and %s is filled with the table name;
   * for example, maxRemove 700 yields "... ORDER BY timestamp ASC LIMIT 700);".
   */
  String buildTrimQuery(long maxRemove)
  {
    String query =
            ("DELETE FROM %s WHERE ROWID IN " +
                    "(" +
                    "SELECT ROWID FROM events ORDER BY timestamp ASC LIMIT ") + Long.toString(maxRemove)  +
                    ");";

    return String.format(query,
            TABLE_NAME,
            COLUMN_EVENT_ID
    );
  }

  /**
   * The comparison is strict, so rows stamped exactly at the cutoff are kept.
   */
  String buildDeleteQuery(long cutoffTimestamp) {
    return "DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_TIMESTAMP + " < " + Long.toString(cutoffTimestamp) + ";";
  }

  /**
   * With a null listener, trim skips the statistics queries and delivers no report.
   */
  public void setListener(TrimListener listener) {
    this.listener = listener;
  }
}
