package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Turns cache entries of the offer-wall SDK client into one preference string: the entries,
 * Java-serialized as a list, in Base64.
 */
public final class CacheSerializer {
	private CacheSerializer() {
	}

	/** Returns null when an entry cannot be serialized. */
	public static String serialize(Collection<?> entries) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new ArrayList<Object>(entries));
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			FyberLogger.debug("CacheSerializer", "cannot serialize the cache: " + e.getMessage());
			return null;
		}
	}
}
