/*
 * Exposes a byte cache on disk, in the app's cache directory or a given one, as a thin front over
 * BytesFileCache. Reads and writes catch IOException, so a failed read returns null and a failed
 * write is dropped. getTempFile and commit support writing to a side file and then moving it to
 * its real key with one rename.
 */
package com.nornera.android.core.private_;

import android.content.Context;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.log.LogTags;

import java.io.File;
import java.io.IOException;

public class DiskCache
{
  /**
   * Every method delegates to this one cache, so the name and time to live fixed at construction
   * apply to all keys.
   */
  private final BytesFileCache cache;

  public DiskCache(Context context, String name)
  {
    // Both Context constructors use the app's cache directory, which the platform may clear when
    // storage runs low.
    this(context.getCacheDir(), name);
  }

  public DiskCache(Context context, String name, long timeToLive)
  {
    this(context.getCacheDir(), name, timeToLive);
  }

  public DiskCache(File directory, String name)
  {
    // The cache name is placed into the before and after strings; for name "img" they are <img
    // name=" and "><\img>.
    this.cache = new BytesFileCache(directory, "<" + name + " name=\"", "\"><\\" + name + ">");
  }

  public DiskCache(File directory, String name, long timeToLive)
  {
    this.cache = new BytesFileCache(directory, "<" + name + " name=\"", "\"><\\" + name + ">", timeToLive);
  }

  public boolean contains(String key)
  {
    return cache.contains(key);
  }

  public File getFile(String key)
  {
    return cache.getFile(key);
  }

  public File getTempFile(String key)
  {
    // Key "photo" maps to the file for key "photo.temp", a separate entry from "photo" itself.
    return getFile(key + TEMP_SUFFIX);
  }

  public boolean commit(String key)
  {
    // Moves the entry written under key + ".temp" to key, so readers of key see the full data only
    // after this call; the result is the rename's.
    return cache.rename(key + TEMP_SUFFIX, key);
  }

  public String readString(String key)
  {
    return cache.readString(key);
  }

  public byte[] readBytes(String key)
  {
    try {
      // An IOException yields null, so callers cannot tell a failed read from any other null
      // result.
      return cache.readBytes(key);
    }
    catch (IOException e) {
      if (DebugConfig.isEnabled()) {
        new StringBuilder("Reading the key '").append(key).append("' from the cache has failed");
      }
      return null;
    }
  }

  public void deleteFile(File file)
  {
    cache.deleteFile(file);
  }

  public void put(String key, byte[] value)
  {
    try {
      cache.put(key, value);
    }
    catch (IOException e) {
      if (DebugConfig.isEnabled()) {
        new StringBuilder("Writing the key '").append(key).append("' from the cache has failed");

      }
    }
  }

  public void remove(String key)
  {
    cache.remove(key);
  }

  /**
   * Passes through InterruptedException from the underlying clear to the caller.
   */
  public void clear() throws InterruptedException
  {
    cache.clear();
  }

  /**
   * Synchronized on this DiskCache, so concurrent flushes through the same instance run one at a
   * time.
   */
  public synchronized void flush()
  {
    cache.flush();
  }

  public void setTimeToLive(long timeToLive)
  {
    cache.setTimeToLive(timeToLive);
  }

  public long getTimeToLive()
  {
    return cache.getTimeToLive();
  }

  public void setMaxSize(int maxSize)
  {
    cache.setMaxSize(maxSize);
  }

  private static final String TEMP_SUFFIX  = ".temp";
  private static final String TAG          = LogTags.getTag(DiskCache.class);

}
