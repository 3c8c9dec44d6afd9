/*
 * Contract for a named, keyed setting whose value can change and be flagged dirty.
 */
package unnamed;

public interface Setting2<T> {
        String getName();
        String getKey();
        Object getValue();
        boolean isDirty();
        void setValue(T value);
}
