/*
 * Wraps an HttpConnection so that downloads go through a cache directory. Each URL maps to a
 * ".partial" file that the whole body is appended to; at the end it is renamed to ".completed" and
 * returned as a stream that deletes the file on close. openStream first deletes stale files, then
 * resumes an existing partial with a Range request that overlaps its last 100 bytes, or starts
 * afresh. Header, timeout and user-agent calls go to the delegate, which both download paths
 * reuse. abort sets a flag under this object's lock that turns a failed copy into a
 * ConnectionException.
 */
package unnamed;

import com.obrorio.android.http.HttpConnection;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

public final class PartialDownloader implements HttpConnection
{
	private Logger5 log = Logger5.getRoot().forObject(this);

	private HttpConnection delegate;
	private CacheDirectory cache;

	/**
	 * Written by abort and read in appendToPartial's catch, both under this object's lock.
	 */
	private boolean aborted;

	public PartialDownloader(HttpConnection delegate, File cacheDirectory)
	{
		this.delegate = delegate;
		cache = new CacheDirectory(cacheDirectory);
	}

	@Override
	public InputStream openStream(String url) throws ConnectionException, IOException
	{
		log.debug("get");
		log.debug("url: " + url);

		//Drop partial and completed files that are too old
		CacheDirectory cache = this.cache;
		cache.log.debug("invalidatePartials");
		String[] names = cache.dir.list();
		long now = new Date().getTime();
		if (names != null)
		{
			for (String name : names)
			{
				File file = new File(cache.dir, name);
				long lastModified = file.lastModified();
				cache.log.logKeyValue("", file.getAbsolutePath());
				long delta = now - lastModified;
				cache.log.logKeyValue("delta", delta);
				// delta is milliseconds since the file's last change and is compared as is with
				// the two age limits.
				if (name.endsWith("partial") && delta > cache.maxPartialAge
					|| name.endsWith("completed") && delta > cache.maxCompletedAge)
				{
					cache.log.debug("invalidated");
					file.delete();
				}
			}
		}

		//Find associated partial and either resume or begin download
		File partialFile = new File(this.cache.dir, IoUtils.sanitizeFileName(url) + ".partial");
		// Only an existing partial is resumed; otherwise startPartial creates an empty one.
		if (!partialFile.exists()) partialFile = null;
		if (partialFile != null) return resumePartial(partialFile, url);
		return startPartial(url);
	}

	private InputStream appendToPartial(File partialFile, InputStream stream)
		throws IOException, ConnectionException
	{
		log.debug("appendPartial");
		log.logKeyValue("partial", partialFile.getAbsolutePath());

		// Append mode, so resumed bytes land after those already on disk.
		FileOutputStream out = new FileOutputStream(partialFile, true);
		//When set, the files are kept on failure
		boolean success = false;
		File newFile = null;
		try
		{
			byte[] buffer = new byte[0xFFFF];
			while (true)
			{
				int len;
				try
				{
					len = stream.read(buffer);
				}
				catch (IOException ex)
				{
					//A failed read keeps the partial so it can be resumed later
					success = true;
					throw new IOException(ex);
				}
				if (len == -1) break;
				out.write(buffer, 0, len);
			}

			// The completed name keeps the text before the first dot, e.g. "abc.partial" gives
			// "abc.completed".
			File completedFile = new File(cache.dir, partialFile.getName().split("\\.")[0] + ".completed");
			if (completedFile.exists()) completedFile.delete();
			completedFile.createNewFile();
			newFile = completedFile;
			partialFile.renameTo(newFile);
			log.logKeyValue("completed", newFile.getAbsolutePath());
			// Nulling the reference stops the finally block from deleting the renamed file.
			partialFile = null;
			success = true;
			return new CompletedFileStream(newFile, log);
		}
		catch (IOException ex)
		{
			synchronized (this)
			{
				// Without abort the original IOException propagates; after abort it becomes a
				// ConnectionException.
				if (!aborted) throw ex; 
				log.debug("aborted, stop downloading NOW");
				throw new ConnectionException(ex);
			}
		}
		finally
		{
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(stream);
			log.logKeyValue("thecase", success);
			
			// Failed writes or file errors delete both files; a failed read has set success and
			// keeps the partial.
			if (!success)
			{
				if (partialFile != null) partialFile.delete();
				if (newFile != null) newFile.delete();
			}
		}
	}

	private InputStream resumePartial(File partialFile, String url)
		throws IOException, ConnectionException
	{
		log.debug("resumePartial");
		log.debug("url: " + url);

		long partialLength = partialFile.length();
		log.logKeyValue("", partialLength);
		
		InputStream input = null;
		InputStream tailInput = null;
		try
		{
			// The overlap check needs 100 bytes, so a shorter partial is discarded and the
			// download restarts.
			if (partialLength < 100)
			{
				//Too small to resume, let's start from scratch
				partialFile.delete();
				return startPartial(url);
			}
			else
			{
				//Read last 100 bytes from url
				HttpConnection urlInput = delegate;
				// Example: a 1000-byte partial requests bytes=900-, so the first 100 bytes
				// received should equal file bytes 900 to 999.
				urlInput.setHeader("Range", "bytes=" + (partialLength - 100) + "-");
				input = urlInput.openStream(url);
				// A 200 means the server ignored the range; the full body is returned directly and
				// the partial is left as it is.
				if (urlInput.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					log.debug("partials not supported");
					InputStream fullInput = input;
					// Nulling input keeps the finally block from closing the returned stream.
					input = null;
					return fullInput;
				}

				byte[] urlTail = new byte[100];
				// A short tail restarts; startPartial recreates the partial empty.
				if (input.read(urlTail) < 100)
				{
					log.debug("cannot read tail");
					return startPartial(url);
				}

				//Read last 100 bytes from resource
				//If not matches, just start download from scratch
				tailInput = new FileInputStream(partialFile);
				tailInput.skip(partialLength - 100);
				byte[] partialTail = new byte[100];
				if (tailInput.read(partialTail) != 100)
				{
					log.debug("cannot read tail from partial");
					partialFile.delete();
					return startPartial(url);
				}

				// Compares the bytes at positions 0, 50 and 99 of both tails; a mismatch discards
				// the partial.
				if (!(urlTail[0] == partialTail[0] 
					&& urlTail[50] == partialTail[50]
					&& urlTail[99] == partialTail[99]))
				{
					log.debug("tails doesn't match");
					partialFile.delete();
					return startPartial(url);
				}

				//appendToPartial closes the url stream itself
				InputStream urlRest = input;
				input = null;
				return appendToPartial(partialFile, urlRest);
			}
		}
		finally
		{
			if (tailInput != null) IoUtils.closeQuietly(tailInput);
			if (input != null) IoUtils.closeQuietly(input);
		}
	}

	private InputStream startPartial(String url) throws IOException, ConnectionException
	{
		log.debug("initPartial");
		log.debug("url: " + url);

		// partialFileFor deletes any existing file and creates it again empty.
		File partialFile = cache.partialFileFor(url);
		// Clears any Range left by an earlier resume on the shared delegate.
		delegate.removeHeader("Range");
		return appendToPartial(partialFile, delegate.openStream(url));		
	}

	@Override
	public synchronized void abort()
	{
		log.debug("abort");
		// Set before aborting the delegate, so the read failure the abort causes finds the flag
		// already set.
		aborted = true;
		delegate.abort();
	}

	@Override
	public void setTimeout(long connectionTimeout)
	{
		delegate.setTimeout(connectionTimeout);
	}

	@Override
	public void removeHeader(String name)
	{
		delegate.removeHeader(name);
	}

	@Override
	public void setUserAgent(String userAgent)
	{
		delegate.setUserAgent(userAgent);
	}

	@Override
	public void close2()
	{
		delegate.close2();
	}

	@Override
	public void setHeader(String name, String value)
	{
		delegate.setHeader(name, value);
	}

	@Override
	public int getResponseCode()
	{
		return delegate.getResponseCode();
	}

	static final class CacheDirectory
	{
		Logger5 log = Logger5.getRoot().forObject(this);

		final File dir;

		long maxPartialAge = 60 * 60 * 60;
		long maxCompletedAge = 60 * 60;

		CacheDirectory(File dir)
		{
			this.dir = dir;
		}

		final File partialFileFor(String url) throws IOException
		{
			File partialFile = new File(dir, IoUtils.sanitizeFileName(url) + ".partial");
			// Deleting first makes the new partial start empty.
			if (partialFile.exists()) partialFile.delete();
			partialFile.createNewFile();
			return partialFile;
		}
	}

	public static final class CompletedFileStream extends FileInputStream
	{
		private File file;
		private Logger5 log;

		public CompletedFileStream(File file, Logger5 log) throws FileNotFoundException
		{
			super(file);
			this.file = file;
			this.log = log;
		}

		@Override
		public void close() throws IOException
		{
			try
			{
				super.close();
			}
			finally
			{
				// Clearing file makes a second close skip the delete.
				if (file != null)
				{
					log.debug("invalidate");
					file.delete();
					file = null;
				}
			}
		}
	}
}
