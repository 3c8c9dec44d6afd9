/*
 * Makes cache work go to the shared CacheWorker one request at a time. enqueue gives each
 * CacheRequest a rising id and records it in queue, requests and callbacks. It dispatches the
 * request at once only when pending is empty. sendRequest picks where the cache lives (0 none, 1
 * SD card, 2 internal memory), saves that choice through CacheDatabase, submits a CacheTask to the
 * worker's executor and marks the id pending. A Message whose obj is that id, arriving at the
 * static handler, drops the id from all four collections and then sends the request now at the
 * head of the queue.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Class to manage queue for cache worker requests,it maintains queue for requests if needed so that
 * if multiple async request come to create cache it passes requests one by one the cache worker
 * thread.
 */
public final class CacheQueueManager {

    /**
     * Single shared instance. getInstance creates it on the first call and keeps the context from
     * that first call.
     */
    private static CacheQueueManager instance = null;

    /**
     * callbacks, requests and queue are keyed by the same ids from enqueue. An id stays in all
     * three until the handler processes its message, so the request being worked on stays at the
     * head of queue after it is sent.
     */
    private Map<Long, RequestCallback> callbacks = new HashMap<Long, RequestCallback>();
    private Map<Long, CacheRequest> requests = new HashMap<Long, CacheRequest>();
    private List<Long> queue = new ArrayList<Long>();
    /**
     * Ids passed to sendRequest whose message has not yet been handled. enqueue dispatches
     * directly only while this list is empty; otherwise the request waits for the handler.
     */
    private List<Long> pending = new ArrayList<Long>();
    /**
     * Chooses the handler's branch after a completion; true sends the head of the remaining queue.
     * It defaults to false.
     */
    public boolean sequential;
    /**
     * Last id handed out. Because enqueue takes max(now, last + 1), ids keep rising even when the
     * clock repeats a value or steps back.
     */
    private long lastRequestKey = 0;
    /**
     * Static and built once, by the first constructor call. Handler() binds to the Looper of the
     * constructing thread, so handleMessage runs there. The anonymous class works on the
     * collections of the instance that created it, which is the singleton.
     */
    private static Handler handler = null;
    Context context;
    CacheWorker worker;

    private CacheQueueManager(Context context) {
        this.context = context;
        if (handler == null) {
            DebugLog.warn(this, "Creating new handler");

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try {
                        DebugLog.debug(this, "Handling the message");
                        if (msg != null) {
                            DebugLog.debug(this, " message id " + msg.obj);
                            // Message.obj holds the Long id. A message whose id is not pending
                            // skips all removal and only reaches the super call.
                            if (pending.contains(msg.obj)) {
                                DebugLog.debug(this, "contains requested id ");
                                // obj is typed Object, so List.remove(Object) removes the id by
                                // value instead of treating it as an index.
                                pending.remove(msg.obj);
                                // remove the requests from request and callback objects
                                requests.remove(msg.obj);
                                callbacks.remove(msg.obj);
                                queue.remove(msg.obj);
                                // Example in sequential mode: enqueue A sends it (pending [A]).
                                // enqueue B only queues it (queue [A, B]). A's message removes A
                                // everywhere, leaving queue [B], so B is sent and becomes pending.
                                // B's message leaves both lists empty, and the else-if below
                                // clears all four collections.
                                if (queue.size() > 0) {
                                    if (sequential) {
                                        // The head is sent but stays in queue until its own
                                        // message arrives.
                                        Long currentId = queue.get(0);
                                        DebugLog.debug(this, "mapRequestQueue size > 0");
                                        sendRequest(requests.get(currentId),
                                                callbacks.get(currentId),
                                                currentId);
                                    } else {
                                        for (int i = 0; i < queue.size(); i++) {
                                            Long currentId = queue.get(i);
                                            requests.get(currentId);
                                            requests.remove(currentId);
                                            callbacks.remove(currentId);
                                            queue.remove(currentId);
                                        }
                                        if (queue.size() > 0) {
                                            DebugLog.info(this,
                                                    "still has some interstitial requests so processing");
                                            Long currentId = queue.get(0);
                                            sendRequest(requests.get(currentId),
                                                    callbacks.get(currentId),
                                                    currentId);
                                        }
                                    }

                                } else if (pending.size() == 0) {
                                    // Reached only when queue is empty and nothing is pending. The
                                    // clears drop anything still left in requests and callbacks.
                                    pending.clear();
                                    requests.clear();
                                    callbacks.clear();
                                    queue.clear();
                                }
                            }
                        }
                        // Runs for every message, handled or not, unless an exception jumped to
                        // the catch.
                        super.handleMessage(msg);
                    } catch (Exception ex) {
                        // Any exception while handling wipes all four collections, so every queued
                        // and pending id is dropped with no callback called here. Failures of the
                        // clears themselves are swallowed.
                        try {
                            pending.clear();
                            requests.clear();
                            callbacks.clear();
                            queue.clear();
                        } catch (Exception exce) {

                        }
                    }
                }
            };
        }
    }

    /**
     * @return instance
     */
    public static CacheQueueManager getInstance(Context context) {
        // Later calls return the same instance and ignore their context argument.
        if (instance == null) {
            instance = new CacheQueueManager(context);
        }
        return instance;
    }

    /**
     * Method to send the request to the cache worker.
     * Cache locations: 0 - none, 1 - sd card, 2 - internal memory.
     */
    protected void sendRequest(CacheRequest request, RequestCallback callback, long id) {
        DebugLog.debug(this, "** sending req for  " + id);
        // The worker gets the static handler. callback and request are set as fields on the worker
        // before any task is submitted.
        worker = CacheWorker.getInstance(context, handler);
        worker.callback = callback;
        worker.request = request;
        DebugLog.info(worker, "Sending request");
        // A null request skips all setup and submission, but its id is still marked pending at the
        // end.
        if (request != null) {
            CacheWorker.cacheEnabled = request.enabled;
            // writable ends true only when external storage reports mounted and
            // WRITE_EXTERNAL_STORAGE is granted. Read-only or absent media give false.
            String externalStorageState = Environment.getExternalStorageState();
            boolean writable;
            // "mounted" and "mounted_ro" are Environment.MEDIA_MOUNTED and
            // MEDIA_MOUNTED_READ_ONLY.
            if ("mounted".equals(externalStorageState)) {
                if (worker.context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    writable = true;
                } else {
                    writable = false;
                }
                if (writable) {
                    DebugLog.info(worker, "SD card exist and writable");
                } else {
                    DebugLog.warn(worker, "SD card exist and no permission given for read and write");
                }
            } else {
                if ("mounted_ro".equals(externalStorageState)) {
                    DebugLog.info(worker, "SD card exist but not writable");
                } else {
                    DebugLog.info(worker, "SD card not exist");
                }
                writable = false;
            }
            CacheWorker.sdCardWritable = writable;
            if (CacheWorker.cacheEnabled) {
                // Location saved by an earlier call: 0 none, 1 SD card, 2 internal.
                CacheWorker.cacheLocation = CacheDatabase.getInstance(worker.context).getCacheLocation();
                DebugLog.debug(worker, "cache location is " + CacheWorker.cacheLocation);
                String cachePath = null;
                // Builds cachePath for the stored location. A stored SD location with an
                // unwritable card wipes the cache tables and drops to 0, so the initialising
                // branch below picks a new location.
                if (CacheWorker.cacheLocation != 0) {
                    worker.prepareCache();
                    if (CacheWorker.cacheLocation == 2) {
                        // The internal path is the app cache dir plus cacheRootFolder and
                        // cacheFolder. The SD path uses the same two folders under external
                        // storage.
                        cachePath = worker.context.getCacheDir().getAbsolutePath() + "/" + CacheWorker.cacheRootFolder + "/" + CacheWorker.cacheFolder;
                        worker.setCachePath(cachePath);
                    } else if (CacheWorker.sdCardWritable) {
                        cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CacheWorker.cacheRootFolder + "/" + CacheWorker.cacheFolder;
                        worker.setCachePath(cachePath);
                    } else {
                        DebugLog.info(worker, "sd card exist is " + CacheWorker.sdCardWritable + " clearing tables");
                        CacheDatabase.getInstance(worker.context).clearTables();
                        CacheWorker.cacheLocation = 0;
                    }
                }
                // Read again after the block above, so a location reset to 0 there falls into the
                // else branch.
                int location = CacheWorker.cacheLocation;
                if (location != 0) {
                    if (location == 1) {
                        // cachePath is non-null here, since location 1 survives the block above
                        // only when the SD path was set.
                        boolean available = worker.isMemoryAvailable(location);
                        DebugLog.debug(worker,
                                "location is sd card calculating available memory is available " + available);
                        if (!available) {
                            // When space is short, the cache files and table rows are removed and
                            // space is tested again. If it is still short, internal memory is
                            // tried, then 0; for example, SD still full but internal with room
                            // moves location from 1 to 2.
                            File cacheDir = new File(cachePath);
                            if (cacheDir.exists()) {
                                worker.deleteFiles(cacheDir.listFiles());
                                CacheDatabase.getInstance(worker.context).clearTables();
                                if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                    CacheWorker.cacheLocation = 2;
                                    if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                        CacheWorker.cacheLocation = 0;
                                    }
                                }
                            } else {
                                DebugLog.debug(worker, "Cache folder doesn't exist on sd card");
                                CacheDatabase.getInstance(worker.context).clearTables();
                                if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                    CacheWorker.cacheLocation = 2;
                                    if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                        CacheWorker.cacheLocation = 0;
                                    }
                                }
                            }
                        }
                    } else if (location == 2) {
                        // Same recovery for internal memory, with no further fallback: space still
                        // short after clearing sets location 0.
                        boolean available = worker.isMemoryAvailable(location);
                        DebugLog.debug(worker,
                                "location is internal calculating available memory is available " + available);
                        if (!available) {
                            File cacheDir = new File(cachePath);
                            if (cacheDir.exists()) {
                                worker.deleteFiles(cacheDir.listFiles());
                                CacheDatabase.getInstance(worker.context).clearTables();
                                if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                    CacheWorker.cacheLocation = 0;
                                }
                            } else {
                                DebugLog.debug(worker, "Cache folder doesn't exist on sd card");
                                CacheDatabase.getInstance(worker.context).clearTables();
                                if (!worker.isMemoryAvailable(CacheWorker.cacheLocation)) {
                                    CacheWorker.cacheLocation = 0;
                                }
                            }
                        }
                    }
                } else {
                    // No location yet: SD is preferred when writable and it has room, internal
                    // memory comes next, otherwise 0.
                    DebugLog.info(worker, "Cache is not there initializing the cache");
                    if (CacheWorker.sdCardWritable) {
                        DebugLog.info(worker, "sd card exist is " + CacheWorker.sdCardWritable);
                        boolean available = worker.isMemoryAvailable(1);
                        DebugLog.debug(worker,
                                "location is sd card calculating available memory is available " + available);
                        if (available) {
                            CacheWorker.cacheLocation = 1;
                        } else {
                            boolean internalAvailable = worker.isMemoryAvailable(2);
                            DebugLog.debug(worker,
                                    "memory is not available on sd card checking on internal memory. is available "
                                            + internalAvailable);
                            if (internalAvailable) {
                                CacheWorker.cacheLocation = 2;
                            } else {
                                CacheWorker.cacheLocation = 0;
                            }
                        }
                    } else {
                        boolean available = worker.isMemoryAvailable(2);
                        DebugLog.warn(worker,
                                " sd card not there checking on internal memory. is available " + available);
                        if (available) {
                            CacheWorker.cacheLocation = 2;
                        } else {
                            CacheWorker.cacheLocation = 0;
                        }
                    }
                }
                int enabledLocation = CacheWorker.cacheLocation;
                if (enabledLocation != 0) {
                    File cacheFolder;
                    if (enabledLocation == 2) {
                        String folderPath = worker.context.getCacheDir().getAbsolutePath() + "/" + CacheWorker.cacheRootFolder + "/" + CacheWorker.cacheFolder;
                        cacheFolder = new File(folderPath);
                    } else {
                        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + CacheWorker.cacheRootFolder + "/"
                                + CacheWorker.cacheFolder;
                        cacheFolder = new File(folderPath);
                    }
                    // File.mkdirs returns false both when creation fails and when the folder
                    // already exists, hence the exists check.
                    if (!cacheFolder.mkdirs()) {
                        if (!cacheFolder.exists()) {
                            // Only an SD location falls back to internal memory. An internal
                            // failure keeps the location and leaves the folder missing, so nothing
                            // is saved below.
                            if (CacheWorker.cacheLocation == 1) {
                                CacheWorker.cacheLocation = 2;
                                String folderPath = worker.context.getCacheDir().getAbsolutePath() + "/" + CacheWorker.cacheRootFolder + "/" + CacheWorker.cacheFolder;
                                cacheFolder = new File(folderPath);
                                DebugLog.info(worker, "unable to create folder on sd card so creating on internal memory");
                                cacheFolder.mkdirs();
                            }
                        } else {
                            DebugLog.debug(worker, "File created ");
                        }
                    }
                    // The location is saved only when its folder now exists, so a later call
                    // starts from it in the stored-location branch.
                    if (cacheFolder.exists()) {
                        int savedLocation = CacheWorker.cacheLocation;
                        if (savedLocation == 2) {
                            CacheDatabase.getInstance(worker.context).setCacheLocation(2);
                        } else if (savedLocation == 1) {
                            CacheDatabase.getInstance(worker.context).setCacheLocation(1);
                        }
                    }
                    DebugLog.debug(worker, "enabled cache location is " + CacheWorker.cacheLocation + " file path " + cacheFolder.getAbsolutePath());
                } else {
                    // With no usable location the worker's cache is disabled and the request's
                    // enabled flag is cleared, which changes the caller's CacheRequest object.
                    worker.disableCache();
                    request.enabled = false;
                }
            } else {
                worker.disableCache();
            }
            try {
                // A task runs only when the worker has an executor. The request goes to a new
                // RequestTracker just before submission.
                if (worker.executor != null) {
                    ThreadPoolExecutor executor = worker.executor;
                    Context workerContext = worker.context;
                    new RequestTracker(workerContext).track(request);
                    executor.execute(worker.new CacheTask(request, id));
                }
            } catch (RejectedExecutionException e) {
                DebugLog.info(worker, "**Reject Exception");
                // If the executor refuses the task or anything here throws, a Message carrying the
                // id goes to worker.handler. This is the same kind of message the handler above
                // treats as a finished id.
                Message message = new Message();
                message.obj = id;
                worker.handler.sendMessage(message);
            } catch (Exception e) {
                DebugLog.warn(worker, e.getMessage());
                Message message = new Message();
                message.obj = id;
                worker.handler.sendMessage(message);
            }
        }
        // Marked pending for every call, null requests included, after the submission attempt
        // above.
        pending.add(id);
    }

    /**
     * @param request  instance containing the parameter.
     * @param callback which will be invoked to notify the response back to requester of cache.
     */
    public void enqueue(CacheRequest request, RequestCallback callback) {
        // Ids are enqueue times in milliseconds, moved past the last id given so that two
        // enqueues in the same millisecond still get distinct ids.
        long requestKey = Math.max(System.currentTimeMillis(), lastRequestKey + 1);
        // Example: at clock 1000 with lastRequestKey 1000, the id is 1001; a further enqueue in
        // that millisecond gets 1002.
        lastRequestKey = requestKey;
        DebugLog.debug(this, "** added to queue " + requestKey);
        queue.add(requestKey);
        callbacks.put(requestKey, callback);
        requests.put(requestKey, request);
        // Dispatches now only if nothing is pending. Otherwise the request waits until a handled
        // message sends the queue head.
        if (pending.size() == 0) {
            sendRequest(request, callback, requestKey);
        }
    }
}
