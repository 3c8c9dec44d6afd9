package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Removes video cache files of the offer-wall SDK client older than a week.
 */
public final class CacheCleaner {
	private static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;
	private static CacheCleaner instance;

	private CacheCleaner() {
	}

	public static synchronized CacheCleaner getInstance() {
		if (instance == null) {
			instance = new CacheCleaner();
		}
		return instance;
	}

	public void cleanup(Context context) {
		File[] files = new File(context.getFilesDir(), "VideoCache").listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - MAX_AGE_MS;
		for (File file : files) {
			if (file.isFile() && file.lastModified() < oldest && file.delete()) {
				FyberLogger.debug("CacheCleaner", "removed " + file.getName());
			}
		}
	}
}
