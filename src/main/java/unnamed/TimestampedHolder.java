/*
 * Pairs a fixed value with the uptime millis it was wrapped at.
 */
package unnamed;

import android.os.SystemClock;

final class TimestampedHolder<T> {
    long timestamp;
    final T value;
    TimestampedHolder(T value) {
        this.value = value;
        this.timestamp = SystemClock.uptimeMillis();
    }
}
