/*
 * Shares one DatabaseHelper between callers with a reference count and closes the database once it
 * has gone unused. open counts a reference, opens the database on the first one and reschedules an
 * idle-close task 60 seconds ahead; close only lowers the count, leaving the database open until
 * that task or closeIfIdle finds the count at zero. Errors, including calls made on the main
 * thread, go to an optional weakly held handler rather than to the caller.
 */
package com.nornera.android.core.private_;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nornera.android.core.util.DelayedTask;
import com.nornera.android.core.util.Validator;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager
{
  private static final int TIMEOUT_SECONDS = 60;

  private DatabaseHelper helper;

  /**
   * Number of open calls without a matching close; callers must pair them, or the idle close never
   * finds zero.
   */
  private final AtomicInteger referenceCount = new AtomicInteger();

  /**
   * Held weakly, so the manager does not keep the handler alive; once it is collected, errors are
   * dropped.
   */
  private WeakReference<Thread.UncaughtExceptionHandler> errorHandler;

  private DelayedTask scheduler;

  public DatabaseManager(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version, Thread.UncaughtExceptionHandler errorHandler)
  {
    helper = new DatabaseHelper(context, dbName, factory, version);
    if (errorHandler != null) {
      this.errorHandler = new WeakReference<>(errorHandler);
    }
  }

  public void setCallback(DatabaseCallbacks callback)
  {
    helper.setCallback(callback);
  }

  synchronized public DatabaseHelper open()
  {
    try {
      Validator.notMainThread("Database methods should not be called on the main thread");
      // Only the change from 0 to 1 opens the database; if opening fails the increment is undone,
      // so the next open tries again.
      if (referenceCount.incrementAndGet() == 1) {
        try {
          helper.openWritable();
        } catch (Throwable e) {
          referenceCount.decrementAndGet();
          throw e;
        }
      }

      if (scheduler != null) {
        scheduler.cancel();
      }

      // Each open replaces the pending task, so the database closes 60 seconds after the last
      // open, and only if the count is zero then.
      scheduler = new DelayedTask();
      scheduler.schedule(idleCloseTask, getTimeoutSeconds(), TimeUnit.SECONDS);

      return helper;
    } catch (Throwable throwable) {
      handleError(throwable);
      // A null return means the failure has already gone to the handler; callers must check for
      // it.
      return null;
    }
  }

  synchronized public void close()
  {
    try {
      Validator.notMainThread("Database methods should not be called on the main thread");
      referenceCount.decrementAndGet();
    } catch (Throwable throwable) {
      handleError(throwable);
    }
  }

  /**
   * Closes only when no references remain and the database is open, then cancels the pending idle
   * task since nothing is left for it to close.
   */
  public void closeIfIdle()
  {
    synchronized (this) {
      try {
        Validator.notMainThread("Database methods should not be called on the main thread");
        if (referenceCount.intValue() == 0) {
          if (helper != null && helper.isOpen()) {
            helper.closeDatabase();
          } else return;
        } else return;

        synchronized (this) {
          if (scheduler != null) {
            scheduler.cancel();
          }
        }
      } catch (Throwable throwable) {
        handleError(throwable);
      }
    }
  }

  /**
   * Delay before an idle close, in seconds; subclasses may override it.
   */
  protected int getTimeoutSeconds()
  {
    return TIMEOUT_SECONDS;
  }

  public final void handleError(Throwable throwable)
  {
    if (errorHandler != null) {
      Thread.UncaughtExceptionHandler handler = errorHandler.get();
      if (handler != null) {
        handler.uncaughtException(Thread.currentThread(), throwable);
      }
    }
  }

  private Runnable idleCloseTask = new Runnable()
  {
    @Override
    public void run()
    {
      try {
        synchronized (DatabaseManager.this) {
          Validator.notMainThread("Database methods should not be called on the main thread");
          if (referenceCount.intValue() == 0) {
            if (helper != null && helper.isOpen()) {
              helper.closeDatabase();
            }
          }
        }
      } catch (Throwable throwable) {
        handleError(throwable);
      }
    }
  };
}
