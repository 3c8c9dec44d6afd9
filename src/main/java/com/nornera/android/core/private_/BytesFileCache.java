/*
 * Stores raw byte arrays in files through the FileCache base, which handles naming, expiry and
 * layout. Its two hooks copy a value's bytes to the cache file's stream unchanged and read the
 * whole stream back into an array.
 */
package com.nornera.android.core.private_;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BytesFileCache extends FileCache<String, byte[]>
{

  BytesFileCache(File directory, String stringBefore, String stringAfter)
  {
    // Without an explicit value, 259200000 is passed to FileCache as the time to live.
    this(directory, stringBefore, stringAfter, 259200000L);
  }

  BytesFileCache(File directory, String stringBefore, String stringAfter, long timeToLive)
  {
    super(directory, stringBefore, stringAfter, timeToLive);
  }

  @Override
  protected void writeValueToStream(String key, byte[] value, OutputStream outputStream)
  {
    try {
      // The bytes are written unchanged; write errors are caught here, so a failed write does not
      // reach the caller.
      outputStream.write(value);
    }
    catch (IOException e) {
      if (DebugConfig.isEnabled()) {
        new StringBuilder("Writing the key '").append(key).append("' to the cache has failed");
      }
    }
  }

  @Override
  protected byte[] readValueFromStream(String key, InputStream inputStream)
  {
    try {
      // Reads the stream to its end into one array; on an IOException the caller gets null rather
      // than an exception.
      return StreamUtils.readBytes(inputStream);
    }
    catch (IOException e) {
      if (DebugConfig.isEnabled()) {
        new StringBuilder("Reading the key '").append(key).append("' from the cache has failed");
      }
      return null;
    }
  }

}
