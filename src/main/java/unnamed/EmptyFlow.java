/*
 * Store-backed entity whose toJson always yields null; its state stays in the given ConfigNode.
 */
package unnamed;

import org.json.JSONObject;

public final class EmptyFlow extends StoreEntity
{

	@Override
	public final JSONObject toJson()
	{
		return null;
	}

	public EmptyFlow(ConfigNode store)
	{
		super(store);
	}
}
