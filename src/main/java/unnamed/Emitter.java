/*
 * A Producer that also declares the backpressure modes an emitter uses.
 */
package unnamed;

public interface Emitter<T> extends Producer<T> {
    enum BackpressureMode {
        NONE,
        ERROR,
        BUFFER,
        DROP,
        LATEST
    }
}
