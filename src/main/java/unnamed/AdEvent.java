package unnamed;

/** An event an ad reports while shown. */
public final class AdEvent {
    private AdEvent() {
    }

    public static final class Data {
    }
}
