/*
 * An immutable event of one Kind, with equality, hashing and text built from kind, value and
 * error. Because value and error are fixed at null, hasValue and hasError are false, so instances
 * compare and hash by kind alone. toString gives text such as [<Object.toString> OnCompleted].
 */
package unnamed;

public final class Notification2<T> {

    public enum Kind {
        OnNext, OnError, OnCompleted
    }

    /**
     * The constructor is private, so instances come only from inside this class, such as this
     * shared completed one.
     */
    private static final Notification2<Void> COMPLETED = new Notification2<>(Kind.OnCompleted);

    private final Kind kind;
    private final T value = null;
    public final Throwable error = null;

    private Notification2(Kind kind) {
        this.kind = kind;
    }

    private boolean hasValue() {
        return kind == Kind.OnNext && value != null;
    }

    private boolean hasError() {
        return kind == Kind.OnError && error != null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append('[').append(super.toString()).append(' ').append(kind);
        if (hasValue()) {
            builder.append(' ').append(value);
        }
        if (hasError()) {
            builder.append(' ').append(error.getMessage());
        }
        builder.append(']');
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Value and error are folded in with a multiply-by-31 step only when present, so an empty
        // notification hashes to kind.hashCode().
        int hc = kind.hashCode();
        if (hasValue()) {
            hc = hc * 31 + value.hashCode();
        }
        if (hasError()) {
            hc = hc * 31 + error.hashCode();
        }
        return hc;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        Notification2<?> notification = (Notification2<?>) obj;
        // Kinds must match; then value and error each match when both are null or when equals says
        // so.
        if (notification.kind == kind
                && ((value == notification.value) // value == value of other
                || (value != null && value.equals(notification.value)))) {

            return (error == notification.error) // error == error of other
                    || (error != null && error.equals(notification.error));
        }
        return false;
    }
}
