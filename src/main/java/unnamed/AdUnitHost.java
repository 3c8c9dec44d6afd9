package unnamed;

/** Host of the current ad unit (CurrentReference.getCurrent). */
public interface AdUnitHost {
}
