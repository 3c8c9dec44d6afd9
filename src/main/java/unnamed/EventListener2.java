package unnamed;

/** Listener of SDK events (extended by VideoEventListener). */
public interface EventListener2 {
}
