/*
 * Marks settings as preferences, adding nothing to the raw Setting2 contract.
 */
package unnamed;

public interface Preference
        extends Setting2 {
}
