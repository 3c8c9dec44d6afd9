package unnamed;

/**
 * Provides callbacks for video events
 */
public interface VideoEventListener extends EventListener2 {
}
