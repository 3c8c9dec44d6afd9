package unnamed;

import java.io.Closeable;

/** Stream and file-name helpers of the asset downloader. */
public final class IoUtils {
    private IoUtils() { }

    /** Closes the stream, ignoring null and close failures. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) { }
    }

    /** The URL turned into a safe file name: characters other than letters, digits, '.', '-' and '_' become '_'. */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
