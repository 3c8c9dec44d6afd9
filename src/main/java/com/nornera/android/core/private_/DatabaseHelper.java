/*
 * Wraps one SQLiteDatabase from SQLiteOpenHelper in small query, insert, update, delete and
 * transaction helpers. openWritable stores the handle, and until it or one of the create, upgrade
 * or downgrade hooks has run, most helpers do nothing and return null or -1. The hooks store the
 * database before forwarding to the DatabaseCallbacks given to setCallback, so a callback can use
 * execSql on this helper while the database is still opening.
 */
package com.nornera.android.core.private_;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Better API for sqlite queries and transactions.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
  /**
   * Null until openWritable or a hook runs; closeDatabase leaves the field set, which is why
   * isOpen checks both the reference and the handle.
   */
  private SQLiteDatabase database;

  private DatabaseCallbacks callback;

  /**
   * Schema version handed to the superclass, kept so it can be read back for storage reports.
   */
  private final int version;

  DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
    this.version = version;
  }

  public int getVersion()
  {
    return version;
  }

  @Override
  public String getDatabaseName() {
    return super.getDatabaseName();
  }

  /**
   * Length in bytes of the main database file at the stored path; it needs an opened database
   * because it does not check for null.
   */
  public long getDatabaseSize() {
    return new File(database.getPath()).length();
  }

  void setCallback(DatabaseCallbacks callback)
  {
    this.callback = callback;
  }

  /**
   * getWritableDatabase may first create, upgrade or downgrade the schema, which runs the hooks
   * and the callback before this assignment.
   */
  public DatabaseHelper openWritable()
  {
    database = getWritableDatabase();
    return this;
  }

  public SQLiteDatabase getDatabase()
  {
    return database;
  }

  public Cursor rawQuery(String sql)
  {
    return rawQueryWithArgs(sql, (String[])null);
  }

  /**
   * Returns null when there is no handle; the caller owns and must close any returned cursor.
   */
  Cursor rawQueryWithArgs(String sql, String[] selectionArgs)
  {
    if (database != null) {
      return database.rawQuery(sql, selectionArgs);
    } else return null;
  }

  public Cursor queryTable(String table)
  {
    return query(table, null, null, null, null, null, null, null);
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
  {
    if (database != null) {
      return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    } else return null;
  }

  public Cursor queryOrdered(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
  {
    return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
  }

  /**
   * -1 marks a missing handle, as distinct from zero deleted rows.
   */
  public int deleteRows(String table, String where, String[] whereArgs){
    if (database != null) {
      return database.delete(table, where, whereArgs);
    } else return -1;
  }

  /**
   * A null where clause makes SQLite delete every row and return how many were removed.
   */
  public int deleteAll(String table)
  {
    return deleteRows(table, null, null);
  }

  /**
   * These three silently skip when there is no handle, so begin, successful and end must all run
   * against the same open database.
   */
  public void beginTransaction()
  {
    if (database != null) {
      database.beginTransaction();
    }
  }

  public void setTransactionSuccessful()
  {
    if (database != null) {
      database.setTransactionSuccessful();
    }
  }

  public void endTransaction()
  {
    if (database != null) {
      database.endTransaction();
    }
  }

  /**
   * SQLite returns the new row id or -1 on failure, so -1 here means either a failed insert or no
   * handle.
   */
  public long insertRow(String table, ContentValues values)
  {
    if (database != null) {
      return database.insert(table, null, values);
    } else return -1;
  }

  public void execSql(String sql)
  {
    if (database != null) {
      database.execSQL(sql);
    }
  }

  public boolean isOpen()
  {
    return (database != null && database.isOpen());
  }

  public void closeDatabase()
  {
    if (database != null) {
      database.close();
    }
  }

  /**
   * Like getDatabaseSize, it needs an opened database because it does not check for null.
   */
  public long countRows(String table)
  {
    return DatabaseUtils.queryNumEntries(database, table);
  }

  public int updateRows(String table, ContentValues values, String where, String[] args)
  {
    if (database != null) {
      return database.update(table, values, where, args);
    } else return -1;
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    this.database = db;
    if (callback != null) {
      callback.onCreate(this);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    this.database = db;
    if (callback != null) {
      callback.onUpgrade(this, oldVersion, newVersion);
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    this.database = db;
    if (callback != null) {
      callback.onDowngrade(this, oldVersion, newVersion);
    }
  }
}
