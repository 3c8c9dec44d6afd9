/*
 * Base type that gives subclasses a shared, final reference to the SDK core passed in at
 * construction.
 */
package unnamed;

class ClientBase {

	protected final SdkCore client;

	protected ClientBase(SdkCore sessionClient) {
		this.client = sessionClient;
	}
}
