/*
 * Base whose subclasses expose a Requester typed to a Requesting subtype.
 */
package unnamed;

public abstract class Requesting {

public abstract Requester<? extends Requesting> getRequester();

}
