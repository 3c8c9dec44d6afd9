/*
 * Concrete Requesting that builds one DefaultRequester bound to itself and returns that same
 * instance on every call.
 */
package unnamed;

public final class DefaultRequesting extends Requesting {

	private DefaultRequester requester;

	public DefaultRequesting() {
		this.requester = new DefaultRequester(this);
	}

	@Override
	public final Requester getRequester() {
		return this.requester;
	}

}
