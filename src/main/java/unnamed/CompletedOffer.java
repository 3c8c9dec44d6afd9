/*
 * Message subtype that parses a message's completion_ids object into a map from numeric id to
 * CompletionType. CompletionDispatcher forwards each parsed offer as a RewardAvailableTask posted
 * to RewardController.taskRunner().
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class CompletedOffer extends Message2
{
	private Logger5 logger = Logger5.getRoot().forObject(this);

	/**
	 * Keys are Long ids parsed from the JSON keys; values are never null, because unknown codes
	 * fall back to Enqueued.
	 */
	HashMap completionTypes = new HashMap();
	
	public static final class CompletionDispatcher
	{
		final RewardController tracker;

		CompletionDispatcher(RewardController e)
		{
			tracker = e;
		}

		public final void dispatch(CompletedOffer completedOffer)
		{
			RewardController.taskRunner().post(new RewardAvailableTask(this, completedOffer));
		}
	}


	public enum CompletionType
	{
		Enqueued("e"),
		ForceEnqueued("f");

		private String code;

		CompletionType(String code)
		{
			this.code = code;
		}

		static CompletionType fromCode(String code)
		{
			CompletionType types[] = values();
			for(int i = 0; i < types.length; i++)
			{
				CompletionType t = types[i];
				if(t.code.equals(code))
					return t;
			}

			return null;
		}
	}


	/**
	 * Example: {"completion_ids":{"42":"f","7":"x"}} maps 42 to ForceEnqueued, and maps 7 to
	 * Enqueued with an error log. A missing object or a non-numeric key ends parsing silently and
	 * keeps the entries already added.
	 */
	public CompletedOffer(String type, JSONObject message)
	{
		super(type, message);
		try
		{
			JSONObject ids = message.getJSONObject("completion_ids");
			Iterator<String> keys = ids.keys();
			while(keys.hasNext())
			{
				String key = keys.next();
				long id = Long.parseLong(key);
				String v = ids.getString( key );
				CompletedOffer.CompletionType completionType = CompletedOffer.CompletionType.fromCode( v );
				if (completionType == null)
				{
					logger.error( "unable to resolve " + v + " to CompletionType, use enqueue" );
					completionType = CompletedOffer.CompletionType.Enqueued;
				}
				completionTypes.put(id, completionType);
			}

		}
		catch (JSONException e)
		{
			e.getMessage();
		}
		catch (NumberFormatException e)
		{
			e.getMessage();
		}
	}
}
