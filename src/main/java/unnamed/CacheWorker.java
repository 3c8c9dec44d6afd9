package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests CacheQueueManager sends, one at a time on its executor: a cached response is
 * answered from the cache folder, any other is fetched and, while caching is on, stored there.
 * Each finished request is reported to the manager's handler with its id in msg.obj.
 */
public final class CacheWorker {
    private static CacheWorker instance;

    /** Cache locations: 0 none, 1 sd card, 2 internal memory. */
    public static int cacheLocation;
    public static boolean cacheEnabled;
    public static boolean sdCardWritable;
    public static String cacheRootFolder = "cache_worker";
    public static String cacheFolder = "responses";

    public final Context context;
    public final Handler handler;
    public ThreadPoolExecutor executor;
    public RequestCallback callback;
    public CacheRequest request;
    private volatile String cachePath;

    private CacheWorker(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        prepareCache();
    }

    public static synchronized CacheWorker getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new CacheWorker(context, handler);
        }
        return instance;
    }

    /** Makes sure there is a running executor for the requests. */
    public void prepareCache() {
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void disableCache() {
        cacheEnabled = false;
        cachePath = null;
    }

    /** Whether the location has room for the request's size limit (in MB, at least 1 MB). */
    public boolean isMemoryAvailable(int location) {
        File dir;
        if (location == 1) {
            dir = Environment.getExternalStorageDirectory();
        } else if (location == 2) {
            dir = context.getCacheDir();
        } else {
            return false;
        }
        long needed = Math.max(request == null ? 0 : request.sizeLimit, 1) * 1024L * 1024L;
        return dir != null && dir.getUsableSpace() >= needed;
    }

    public void deleteFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file.listFiles());
            }
            file.delete();
        }
    }

    /** One request: answered, then its id handed back to the manager. */
    public final class CacheTask implements Runnable {
        final CacheRequest request;
        final long id;
        final RequestCallback callback;

        public CacheTask(CacheRequest request, long id) {
            this.request = request;
            this.id = id;
            this.callback = CacheWorker.this.callback;
        }

        @Override
        public void run() {
            final ApiResponse response = new ApiResponse();
            response.url = request.path;
            String key = HashUtils.sha1Hex(request.path + "|" + request.version);
            String folder = cachePath;
            try {
                String cached = request.enabled && folder != null ? CacheDatabase.getInstance(context).getResponsePath(key) : null;
                if (cached != null && new File(cached).exists()) {
                    response.message = new String(read(new FileInputStream(cached)), "UTF-8");
                    response.statusCode = 200;
                    response.cached = true;
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.path).openConnection();
                    byte[] body;
                    try {
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        if (request.token != null) {
                            connection.setRequestProperty("Authorization", request.token);
                        }
                        response.statusCode = connection.getResponseCode();
                        body = read(response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream());
                        response.message = new String(body, "UTF-8");
                    } finally {
                        connection.disconnect();
                    }
                    if (response.statusCode / 100 == 2 && request.enabled && folder != null) {
                        try {
                            File file = new File(folder, key);
                            OutputStream out = new FileOutputStream(file);
                            try {
                                out.write(body);
                            } finally {
                                out.close();
                            }
                            CacheDatabase.getInstance(context).putResponse(key, file.getAbsolutePath(), body.length);
                        } catch (IOException e) {
                            DebugLog.warn(CacheWorker.this, "caching failed: " + e.getMessage());
                        }
                    }
                }
            } catch (IOException e) {
                DebugLog.warn(CacheWorker.this, "request failed: " + e.getMessage());
                response.message = e.getMessage();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (response.statusCode / 100 == 2) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(response);
                        }
                    }
                    Message message = new Message();
                    message.obj = id;
                    handler.sendMessage(message);
                }
            });
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
