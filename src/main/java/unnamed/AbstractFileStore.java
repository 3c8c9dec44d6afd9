/*
 * Keeps two kinds of data as files under a root directory that a subclass supplies through
 * getRootDir. Assets are byte blobs stored in an "assets" subdirectory, and each key maps to one
 * file name after MiscUtils.sanitizeFileName. Configs are JSON objects stored in a "config"
 * subdirectory, with one lower-cased "<scope>.json" file per ConfigSource.ConfigKey value. While
 * the closed flag is set, the write methods do nothing and loadConfig returns null. Most I/O
 * failures are caught inside the methods and show up only as a null or missing result.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractFileStore implements AssetManager.AssetStorage, ConfigStore {
    private final Logger5 log = Logger5.getRoot().forObject(this);
    /**
     * When true, store and saveConfig return at once and loadConfig returns null; read, exists,
     * delete and hasConfig do not check it.
     */
    private boolean closed = false;
    @Override
    public final void store(String key, InputStream inputStream) {
        if (closed) {
            return;
        }
        MethodProfiler profiler = new MethodProfiler(AbstractFileStore.class, "saveAsset");
        try {
            profiler.start();
            File file = getFile(key);

            FileOutputStream outputStream = null;
            try {
                file.createNewFile();

                outputStream = new FileOutputStream(file, false);

                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }

            } catch (IOException e) {
                e.getMessage();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        } finally {
            profiler.end();
        }
    }
    @Override
    public final byte[] read(String key) {
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        File file = getFile(key);
        byte[] bytes = null;
        if (!file.exists()) {
            return bytes;
        } else {
            try {
                byte[] buffer = new byte[4096];
                baos = new ByteArrayOutputStream();
                is = new FileInputStream(file);
                int read;
                while ((read = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, read);
                }
                bytes = baos.toByteArray();
            } catch (IOException e) {
                e.getMessage();
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException ignored) {}
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {}
                }
            }
            return bytes;
        }
    }
    @Override
    public final void saveConfig(ConfigSource.ConfigKey configScope, JSONObject jsonObject) throws IOException {
        if (closed) {
            return;
        }
        File dir = configDir();
        if (!dir.exists()) {
            // mkdir creates only the last level, so the root directory must already exist.
            dir.mkdir();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        File file = new File(dir, configScope.toString().toLowerCase() + ".json");
        if (!file.createNewFile()) {
            log.debug("could not create file " + file + ". Keep trying");
        }

        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(file);
            printWriter.write(jsonObject.toString());
            log.debug("saveConfigScope " + configScope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Throwable e) {
                // ignored
            }
        }
    }
    @Override
    public final JSONObject loadConfig(ConfigSource.ConfigKey configScope) throws IOException, JSONException {
        if (closed) {
            return null;
        }
        File dir = configDir();
        if (!dir.exists()) {
            return null;
        }

        File file = new File(dir, configScope.toString().toLowerCase() + ".json");
        if (!file.exists()) {
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // The buffer is sized from the file length, and the loop keeps reading until the
            // buffer is full or the stream ends.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int numRead;
            while (offset < bytes.length
                    && (numRead = inputStream.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            String json = new String(bytes, "UTF-8");
            log.debug("readConfigScope " + configScope);

            return new JSONObject(json);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                // ignored
            }
        }
        return null;
    }
    private File configDir() {
        return new File(this.getRootDir(), "config");
    }
    @Override
    public final boolean hasConfig() {
        File dir = configDir();
        if (!dir.exists()) {
            return false;
        }

        for (ConfigSource.ConfigKey configScope : ConfigSource.ConfigKey.values()) {
            if (new File(dir, configScope.toString().toLowerCase() + ".json").exists()) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final boolean exists(String key) {
        return getFile(key).exists();
    }
    @Override
    public final File getFile(String key) {
        File assetsDir = getOrCreateDir("assets");
        return new File(assetsDir, MiscUtils.sanitizeFileName(key));
    }
    protected abstract String getRootDir();
    @Override
    public final void delete(String key) {
        getFile(key).delete();
    }
    /**
     * Creates only a single missing level, and the result of mkdir is not checked.
     */
    public final File getOrCreateDir(String dirName) {
        File dir = new File(getRootDir(), dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
