/*
 * On API 23 and up, color state lists come straight from the platform. Below that, they are served
 * from a cache per context, inflated from XML on a miss, and fetched through ContextCompat when
 * the resource is a plain color or inflation fails. Each cache entry keeps the Configuration it
 * was built under and is dropped when that no longer equals the context's current one. The outer
 * map holds its Context keys weakly, and every read and write of it goes through cacheLock.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/**
 * Loads color state lists and caches them per context and configuration on older platform versions.
 */
public final class ColorStateListCompat {

	/**
	 * One TypedValue per thread, reused by loadFromXml so that resolving a resource does not
	 * allocate each time.
	 */
	private static final ThreadLocal<TypedValue> tempValue = new ThreadLocal<TypedValue>();
	/**
	 * Starts with capacity 0; each inner SparseArray maps a resource id to its cached entry.
	 */
	private static final WeakHashMap<Context, SparseArray<CacheEntry>> cache = new WeakHashMap<Context, SparseArray<CacheEntry>>(0);
	private static final Object cacheLock = new Object();

	/**
	 * Example on API 21: the first call for an XML selector misses the cache, inflates it, stores
	 * it and returns it; a second call under the same configuration returns that cached instance.
	 */
	public static ColorStateList getColorStateList(Context context, int resId) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			return context.getColorStateList(resId);
		} else {
			ColorStateList cached = getCachedColorStateList(context, resId);
			if (cached != null) {
				return cached;
			} else {
				ColorStateList loaded = loadFromXml(context, resId);
				if (loaded != null) {
					synchronized (cacheLock) {
						SparseArray<CacheEntry> list = cache.get(context);
						if (list == null) {
							list = new SparseArray<CacheEntry>();
							cache.put(context, list);
						}
						// Two threads that both miss may each inflate the list; for a key that is
						// already present, append behaves like put, so the later entry replaces
						// the earlier one.
						list.append(resId, new ColorStateListCompat.CacheEntry(loaded, context.getResources().getConfiguration()));
					}
				} else {
					// Fallback to ContextCompat
					return ContextCompat.getColorStateList(context, resId);
				}
				return loaded;
			}
		}
	}

	public static Drawable getDrawable(Context context, int resId) {
		return AppCompatDrawableManager.get().getDrawable(context, resId);
	}

	private static ColorStateList loadFromXml(Context context, int resId) {
		Resources res = context.getResources();
		TypedValue value = tempValue.get();
		if (value == null) {
			value = new TypedValue();
			tempValue.set(value);
		}

		// resolveRefs is true, so a reference to a color is followed to its final value before the
		// type check.
		res.getValue(resId, value, true);
		// Plain color values have no XML to parse, so null sends the caller to ContextCompat, and
		// nothing is cached.
		if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
			// If it's a color, return null so that we fall back to using ContextCompat
			return null;
		} else {
			Resources r = context.getResources();
			XmlResourceParser parser = r.getXml(resId);
			// Any exception becomes null, which triggers the ContextCompat fallback; the finally
			// block closes the parser on both paths.
			try {
				return ColorStateListInflater.inflate(r, parser, context.getTheme());
			} catch (Exception e) {
				return null;
			} finally {
				parser.close();
			}
		}
	}

	private static ColorStateList getCachedColorStateList(Context context, int resId) {
		synchronized (cacheLock) {
			SparseArray<CacheEntry> entries = cache.get(context);
			if (entries != null && entries.size() > 0) {
				CacheEntry entry = entries.get(resId);
				if (entry != null) {
					// A change such as orientation or locale makes the configurations unequal; the
					// entry is then removed, and the caller reloads it and caches it again.
					if (entry.configuration.equals(context.getResources().getConfiguration())) {
						// We're dealing with a possible match
						return entry.colorStateList;
					}
					// Else, our configuration doesn't match. Remove it.
					entries.remove(resId);
				}
			}
			return null;
		}
	}

	/**
	 * Pairs an inflated list with the configuration in effect when it was cached.
	 */
	static final class CacheEntry {
		final ColorStateList colorStateList;
		final Configuration configuration;

		CacheEntry(ColorStateList colorStateList, Configuration configuration) {
			this.colorStateList = colorStateList;
			this.configuration = configuration;
		}
	}
}
