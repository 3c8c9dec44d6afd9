package com.nornera.android.core.private_;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Values kept one file per key in a directory, dropped after timeToLive ms and, past maxSize
 * entries, oldest first (written from BytesFileCache and DiskCache). A file is named from the
 * strings before and after the key, so caches sharing a directory stay apart.
 */
abstract class FileCache<K, V> {

    private final File directory;
    private final String prefix;
    private final String stringBefore;
    private final String stringAfter;
    private volatile long timeToLive;
    private volatile int maxSize = Integer.MAX_VALUE;

    FileCache(File directory, String stringBefore, String stringAfter, long timeToLive) {
        this.directory = directory;
        this.stringBefore = stringBefore;
        this.stringAfter = stringAfter;
        this.timeToLive = timeToLive;
        this.prefix = md5(stringBefore + stringAfter).substring(0, 8) + "-";
        directory.mkdirs();
    }

    protected abstract void writeValueToStream(K key, V value, OutputStream outputStream);

    protected abstract V readValueFromStream(K key, InputStream inputStream);

    public File getFile(K key) {
        return new File(directory, prefix + md5(stringBefore + key + stringAfter));
    }

    public boolean contains(K key) {
        return isValid(getFile(key));
    }

    public V readBytes(K key) throws IOException {
        final File file = getFile(key);
        if (!isValid(file)) return null;
        final InputStream in = new FileInputStream(file);
        try {
            return readValueFromStream(key, in);
        } finally {
            in.close();
        }
    }

    public String readString(K key) {
        final File file = getFile(key);
        if (!isValid(file)) return null;
        try {
            final InputStream in = new FileInputStream(file);
            try {
                final byte[] bytes = new byte[(int) file.length()];
                int off = 0;
                for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1; ) off += n;
                return new String(bytes, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void put(K key, V value) throws IOException {
        final OutputStream out = new FileOutputStream(getFile(key));
        try {
            writeValueToStream(key, value, out);
        } finally {
            out.close();
        }
        flush();
    }

    public boolean rename(K from, K to) {
        final File target = getFile(to);
        target.delete();
        return getFile(from).renameTo(target);
    }

    public void deleteFile(File file) {
        file.delete();
    }

    public void remove(K key) {
        deleteFile(getFile(key));
    }

    public void clear() throws InterruptedException {
        for (File f : files()) {
            if (Thread.interrupted()) throw new InterruptedException();
            f.delete();
        }
    }

    /** Deletes expired files, then the oldest ones beyond maxSize. */
    public synchronized void flush() {
        final File[] files = files();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int kept = 0;
        for (File f : files) {
            if (!isValid(f) || ++kept > maxSize) f.delete();
        }
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        flush();
    }

    private boolean isValid(File file) {
        return file.exists() && System.currentTimeMillis() - file.lastModified() <= timeToLive;
    }

    private File[] files() {
        final File[] files = directory.listFiles();
        if (files == null) return new File[0];
        int n = 0;
        for (File f : files) if (f.getName().startsWith(prefix)) files[n++] = f;
        return Arrays.copyOf(files, n);
    }

    private static String md5(String s) {
        try {
            final byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
