package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies one file from its source URL to its destination file. A stop or a failure leaves the
 * task in the database (pending); a finished copy deletes it.
 */
public final class DownloadTask implements Runnable {
    final int id;
    final Uri source;
    final Uri destination;
    final StopState stopState;

    public DownloadTask(int id, Uri source, Uri destination, StopState stopState) {
        this.id = id;
        this.source = source;
        this.destination = destination;
        this.stopState = stopState;
    }

    @Override
    public void run() {
        File target = new File(destination.getPath());
        File partial = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(source.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                Logger3.logError("Download " + id + " failed with HTTP " + connection.getResponseCode());
                return;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopState.stopped) {
                        Logger3.log("Download " + id + " stopped");
                        return;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (partial.renameTo(target)) {
                DownloadDatabase.getInstance().deleteTask(id);
            }
        } catch (IOException e) {
            Logger3.logException("Download " + id + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            partial.delete();
        }
    }
}
