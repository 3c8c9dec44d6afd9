/*
 * Turns each typed JSON message into a CompletedOffer and hands it to the dispatcher, which posts
 * it as a task.
 */
package unnamed;

import org.json.JSONObject;

final class OfferCompletionListener implements JsonConsumer
{
	private CompletedOffer.CompletionDispatcher dispatcher;

	OfferCompletionListener(CompletedOffer.CompletionDispatcher completiondispatcher)
	{
		dispatcher = completiondispatcher;
	}

	@Override
	public final void accept(String type, JSONObject message)
	{
		dispatcher.dispatch(new CompletedOffer(type, message));
	}
}
