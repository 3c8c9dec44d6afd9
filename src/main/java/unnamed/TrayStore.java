/*
 * Key-value store contract for items of type T, whose writes return success flags and whose count
 * may throw TrayException.
 */
package unnamed;

import java.util.Collection;

public interface TrayStore<T>
{
    T get(String key);

    boolean isIndexValid(int position);

    boolean isEmpty();

    boolean put(String key, Object val);

    boolean putWithSubKey(String key, String subKey ,Object val);

    Collection<T> getAll();

    int count() throws TrayException;

}
