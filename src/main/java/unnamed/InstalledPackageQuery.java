/*
 * Static wrappers that open an InstalledPackageDatabase for each call and return a package's
 * created or updated time. They return -1 and close the helper when anything throws.
 */
package unnamed;

import android.content.Context;

public final class InstalledPackageQuery {

	public static long getCreatedAt(final Context context, final String pkg_name) {
		InstalledPackageDatabase db = null;
		try {
			db = new InstalledPackageDatabase(context);
			return db.getCreatedAt(pkg_name);
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			return -1;
		}
	}

	public static long getUpdatedAt(final Context context, final String pkg_name) {
		InstalledPackageDatabase db = null;
		try {
			db = new InstalledPackageDatabase(context);
			return db.getUpdatedAt(pkg_name);
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			return -1;
		}
	}

}
