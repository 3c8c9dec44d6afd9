/*
 * Buffers events in an EventStorage and uploads them in batches. saveAndSend posts its work to
 * MainQueue, stores the event and starts an upload when storage does not answer a plain 1 or when
 * the caller asks; flush, called through the Lifecycle interface, starts an upload and ignores its
 * result. An upload runs sendDump, which allows one upload at a time through the sending flag,
 * then processDump, which checks connectivity, loads every stored event, turns them into a
 * ProcessedDump and gives it to the requestor. A successful upload deletes the loaded events, and
 * a failed upload started by saveAndSend trims storage instead.
 */
package com.nornera.android.core.private_;

import android.content.Context;
import android.util.SparseArray;

import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.MainQueue;
import com.nornera.android.core.util.Validator;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataController implements Lifecycle
{
  private static final String CONTROLLER_NAME = "DataController";
  private static final String LOG_TAG = LogTags.getTag(DataController.class);

  private Context context;
  public EventStorage storage;
  public DumpProcessor processor;
  public DumpRequestor<byte[]> requestor;
  private Scheduler scheduler;
  public DataControllerConfig config;
  private Thread.UncaughtExceptionHandler exceptionHandler;

  /**
   * True between a setEnabled call that started the scheduler and one that stopped it; flush does
   * nothing while it is false.
   */
  private boolean running;
  /**
   * Set while an upload is between sendDump and one of its wrapper callbacks; compareAndSet on it
   * is what keeps two uploads from overlapping.
   */
  private AtomicBoolean sending;

  protected DataController(Builder builder)
  {
    this.context = builder.context;
    this.config = builder.config;
    this.storage = builder.storage;
    this.processor = builder.processor;
    this.requestor = builder.requestor;
    this.exceptionHandler = builder.exceptionHandler;

    this.running = false;
    sending = new AtomicBoolean(false);

    // The scheduler gets this controller as its Lifecycle and a name built from the config id, so
    // controllers with different ids get differently named schedulers; config must already be
    // non-null, which build checks.
    this.scheduler = new TimerScheduler(builder.context, config.getFlushInterval(), config.getId() + CONTROLLER_NAME, this);
  }

  /**
   * Starts only when both the argument and the config allow it, and repeated calls with an
   * unchanged state do nothing. While the config is disabled, every call deletes old events
   * whatever the argument; with EventDatabase before any load the cutoff is Long.MAX_VALUE, so
   * that removes every stored row.
   */
  public void setEnabled(boolean enable)
  {
    if(!running && enable && config.isEnabled()) {
      running = true;
      scheduler.start();
    }else if(running && !enable) {
      running = false;
      scheduler.stop();
    }
    if(!config.isEnabled()) {
      storage.deleteOldEvents();
    }
  }

  public void save(int eventId, Map<String, Serializable> values)
  {
    saveAndSend(eventId, values, false, null);
  }

  /**
   * With send false and a callback, the callback gets onResult(null) once the event is stored,
   * even if storage triggered an upload. With send true, it gets the requestor's result or error,
   * and gets nothing if another upload is already running. When the config is disabled nothing
   * runs and no callback fires.
   */
  public void saveAndSend(final int eventId, final Map<String, Serializable> values, final boolean send, final ResultCallback2<byte[]> callback) {
    if(!config.isEnabled()) return;
    MainQueue.post(new Runnable()
    {
      @Override
      public void run()
      {
        try {
          // Send when the event was not simply saved (storage full or failure) or when asked to
          boolean doSend = (storage.addEvent(eventId, values) != 1) || send;
          if(doSend) {
            sendDump(new ResultCallback2<byte[]>()
            {
              @Override
              public void onResult(byte[] result)
              {
                if(callback != null && send) callback.onResult(result);
              }

              @Override
              public void onError(CoreError error)
              {
                storage.trim();
                if(callback != null && send) callback.onError(error);
              }
            });
          }
        }catch(Throwable throwable) {
          // Failures while storing or starting an upload go to the handler and then to the
          // callback even when send is false; the return skips the null success below.
          exceptionHandler.uncaughtException(Thread.currentThread(), throwable);
          if(callback != null) callback.onError(new CoreError(throwable));
          return;
        }

        // Without send, the callback reports success with null even when storage did not accept the event.
        if(!send) {
          if(callback != null) callback.onResult(null);
        }
      }
    });
  }

  /**
   * If an upload is already running, this returns at once and the given callback never fires. The
   * flag is cleared only inside the wrapper callbacks, so processDump and the requestor must call
   * exactly one of them, or every later upload is skipped.
   */
  private void sendDump(final ResultCallback2<byte[]> callback)
  {
    if(sending.compareAndSet(false, true)) {
      processDump(new ResultCallback2<byte[]>()
      {
        @Override
        public void onResult(byte[] result)
        {
          // Runs before the caller's callback and also for the empty case where result is null; it
          // removes rows timestamped before the cutoff that loadEvents recorded, which are the
          // rows just sent.
          storage.deleteOldEvents();
          callback.onResult(result);
          sending.set(false);
        }

        @Override
        public void onError(CoreError error)
        {
          callback.onError(error);
          sending.set(false);
        }
      });
    }
  }

  /**
   * The checks run in order: connectivity, load, process, size against Wi-Fi, then send. A null or
   * empty load counts as success with null, so sendDump still deletes old events. Example: with
   * getMaxMobileDataSize at 100000 and 150000 bytes of data on a mobile-only connection, the
   * callback gets an error and the events stay stored.
   */
  private void processDump(final ResultCallback2<byte[]> callback)
  {
    MainQueue.post(new Runnable()
    {
      @Override
      public void run()
      {
        try {
          if (!NetworkUtils.isConnected(context)){
            callback.onError(new CoreError("Error: Please check internet connection!"));
            return;
          }
          SparseArray<EventRecord> eventsMap = storage.loadEvents();
          if(eventsMap != null && eventsMap.size() != 0) {
            ProcessedDump processedDump = processor.process(eventsMap);
            if (processedDump == null) {
              callback.onError(new CoreError("Error: Could not process storage dump data!"));
              return;
            }
            if (processedDump.getData().length > config.getMaxMobileDataSize() && !NetworkUtils.isWifiConnected(context)) {
              callback.onError(new CoreError("Error: Data is too big to be sent through mobile " +
                      "networks, try to connect to wifi!"));
            } else {
              requestor.send(processedDump, config.getEndpoint(), callback);
            }
          }else{
            callback.onResult(null);
          }
        } catch (Throwable throwable) {
          // Reporting the error first clears the sending flag through sendDump's wrapper before
          // the handler runs.
          callback.onError(new CoreError(throwable));
          handleException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  /**
   * Forwards to the handler given to the Builder and does nothing when it is null.
   */
  public void handleException(Thread thread, Throwable throwable)
  {
    if(exceptionHandler != null) {
      exceptionHandler.uncaughtException(thread, throwable);
    }
  }

  /**
   * Starts an upload whose results are dropped; if the config has since been disabled,
   * setEnabled(false) then stops the scheduler and deletes old events.
   */
  @Override
  public void flush()
  {
    if(running) {
      sendDump(new ResultCallback2<byte[]>()
      {
        @Override
        public void onResult(byte[] result){}

        @Override
        public void onError(CoreError error){}
      });
      if(!config.isEnabled()){
        setEnabled(false);
      }
    }
  }

  @Override
  public void onError(Throwable throwable) {
  }

  public static class Builder
  {
    private Context context;
    private EventStorage storage;
    private DumpProcessor processor;
    private DumpRequestor<byte[]> requestor;
    private DataControllerConfig config;
    private Thread.UncaughtExceptionHandler exceptionHandler;

    public Builder setContext(Context context)
    {
      this.context = context;
      return this;
    }

    public Builder setConfig(DataControllerConfig config)
    {
      this.config = config;
      return this;
    }

    public Builder setStorage(EventStorage storage)
    {
      this.storage = storage;
      return this;
    }

    public Builder setProcessor(DumpProcessor processor)
    {
      this.processor = processor;
      return this;
    }

    public Builder setRequestor(DumpRequestor<byte[]> requestor)
    {
      this.requestor = requestor;
      return this;
    }

    public Builder setExceptionHandler(Thread.UncaughtExceptionHandler handler)
    {
      this.exceptionHandler = handler;
      return this;
    }

    /**
     * Every dependency and the config id are checked before construction, because the constructor
     * reads the config straight away.
     */
    public DataController build()
    {
      Validator.notNull(context, "Context");
      Validator.notNull(config, "Data Controller Config");
      Validator.notNull(config.getId(), "Id");
      Validator.notNull(storage, "Storage");
      Validator.notNull(processor, "Processor");
      Validator.notNull(requestor, "Requestor");
      Validator.notNull(exceptionHandler, "Uncaught Exception Handler");

      return new DataController(this);
    }
  }
}
