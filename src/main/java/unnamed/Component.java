package unnamed;

/** Marker of an SDK component (extended by InternalComponent). */
public interface Component {
}
