/*
 * Keeps ad images as files in an img folder under external storage and reads them back as bitmaps.
 * cacheImage builds a local file name from the ad's image path and downloads only when that file
 * is missing. getCachedBitmap rebuilds the name to decode the file, using the same last-segment
 * rule that cacheImage uses for ads not of third-party origin. Both rely on getCacheDirectory,
 * which also creates the folders. purgeOldFiles deletes files not modified for 14 days.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import co.draretec.model.Advertisement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

public final class ImageCache {
	// private members
	private static final String tag = Logger6.tagFor(ImageCache.class);

	/**
	 * Returns null when the ad is null, has no image path, or the file is absent or cannot be
	 * decoded. The file name is the last path segment with ".jpg" replaced: ".../ads/a1.jpg"
	 * becomes "<cache dir>a1.mdata".
	 */
	public static Bitmap getCachedBitmap(Advertisement ad) {
		String filename = null;

		if (ad != null) {
			if (ad.hasImagePath()) {
				String[] imageName = ad.getImagePath().split("/");

				if (imageName.length > 0) {
					filename = getCacheDirectory() + imageName[imageName.length - 1].replace(".jpg", ".mdata");
				}
			}
		}

		Bitmap bitmap = null;

		if (filename != null) {
			try {
				bitmap = BitmapFactory.decodeFile(filename);
			} catch (Exception e) { }
		}

		return bitmap;
	}

	/**
	 * Returns 0 when the file already exists, -1 when no file name could be built, and otherwise
	 * downloadFile's result.
	 */
	public static int cacheImage(Advertisement ad) {
		String fileName = null;
		String urlPath = null;

		if (ad != null) {
			if (ad.hasImagePath()) {
				urlPath = ad.getImagePath();

				if (!ad.third_party_origin) {
					String[] imageName = ad.getImagePath().split("/");
					if (imageName.length > 0) {
						fileName = getCacheDirectory() + imageName[imageName.length - 1].replace(".jpg", ".mdata");
					}
				} else {
					// flatten the URL into a single file name
					fileName = getCacheDirectory() + ad.getImagePath().replace("http://", "").replace("/", "_").replace(".jpg", ".mdata");
				}
			}
		}

		if (fileName != null) {
			boolean file_exists = fileExists(fileName);
			if (!file_exists) {
				return downloadFile(urlPath, fileName);
			} else {
				return 0;
			}
		}

		return -1;
	}


	public static boolean fileExists(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			return true;
		}

		return false;
	}


	/**
	 * The returned path ends with "/", so callers append file names directly. Missing folders are
	 * created on every call.
	 */
	public static String getCacheDirectory() {
		String imageCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		imageCacheDir += "/Android/data/co.draretec/";

		File outDir = new File(imageCacheDir);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		String imageCacheDir2 = imageCacheDir + "img/";
		File outDir2 = new File(imageCacheDir2);
		if (!outDir2.exists()) {
			outDir2.mkdirs();
		}

		return imageCacheDir2;
	}


	/**
	 * Returns the content length the connection reports after the copy, or -1 when either argument
	 * is null or any exception occurs. URLConnection also gives -1 when the length is unknown.
	 */
	public static int downloadFile(String urlPath, String fileName) {
		int fileSize = -1;

		if (urlPath != null && fileName != null) {
			try {
				URL url = new URL(urlPath);
				URLConnection conn = url.openConnection();


				if (conn != null) {
					conn.setConnectTimeout(10000);
					InputStream is = conn.getInputStream();
					try {
						File file = new File(fileName);
						if (!file.exists()) {
							file.createNewFile();
						}

						FileOutputStream fos = new FileOutputStream(fileName);
						try {
							byte[] barray = new byte[1024 * 16];
							int read;

							// Copies in 16 KB chunks until read returns 0 or -1 at end of stream.
							while ((read = is.read(barray)) > 0) {
								fos.write(barray, 0, read);
							}

							fos.flush();
						} finally {
							fos.close();
						}
					} finally {
						try {
							is.close();
						} catch (Exception ex) { }
					}
				}

				fileSize = conn.getContentLength();
			} catch (Exception e) {
				if (e instanceof UnknownHostException) {
					Logger6.logVerbose("UnknownHostException: " + e.getMessage());
				}

				// Removes a partly written file so fileExists does not treat it as cached, and the
				// next cacheImage downloads again.
				try {
					File file = new File(fileName);
					file.delete();
				} catch (Exception ex) { }
			}
		}

		return fileSize;
	}


	/**
	 * The cutoff is the current time minus 14 days: run on the 20th, it deletes files last
	 * modified before the 6th at the same hour. Subdirectories are left in place.
	 */
	public static void purgeOldFiles() {
		String imageCacheDir = getCacheDirectory();
		File cacheDir = new File(imageCacheDir);

		if (cacheDir.exists()) {
			String[] files = cacheDir.list();

			if (files != null) {
				if (files.length > 0) {
					int count = files.length;

					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_MONTH, -14);
					Date expireDate = calendar.getTime();

					for (int i = 0; i < count; i ++) {
						String name = imageCacheDir + "/" + files[i];

						File fileMeta = new File(name);

						Date lastModified = new Date(fileMeta.lastModified());
						if (lastModified.before(expireDate)) {
							if (!fileMeta.isDirectory()) {
								fileMeta.delete();
							}
						}
					}
				}
			}
		}
	}
}
