package unnamed;

import java.io.File;
import java.io.InputStream;

/** Downloaded assets by key (AbstractFileStore keeps them as files). */
public interface AssetStore {
    void store(String key, InputStream inputStream);

    byte[] read(String key);

    boolean exists2(String key);

    File getFile(String key);

    void delete2(String key);
}
