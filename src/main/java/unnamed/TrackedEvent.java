package unnamed;

import java.util.Map;

/** An app event to report: its name, when it happened and its own parameters. */
final class TrackedEvent {
    final String name;
    final long timestamp;
    final Map<String, String> parameters;

    TrackedEvent(String name, long timestamp, Map<String, String> parameters) {
        this.name = name;
        this.timestamp = timestamp;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return name;
    }
}
