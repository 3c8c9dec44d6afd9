/*
 * Read-only view over a reward's JsonConfig: amount, reward id, and the comma-separated completion
 * ids.
 */
package unnamed;

public final class RewardInfo
{
	private Logger5 logger = Logger5.getRoot().forObject(this);

	JsonConfig data;

	RewardInfo(JsonConfig jc)
	{
		data = jc;
	}

	public final int getAmount()
	{
		//The amount may be stored either as a number or as a string
		int ret = data.getInt("amount", Integer.valueOf(-1));
		// A getInt result of -1 falls back to parsing the string form; when both forms are absent,
		// the result is -1.
		return ret == -1 ? Integer.parseInt(data.getString("amount", "-1")) : ret;
	}

	public final long[] getCompletionIds()
	{
		String val = data.getString( "completion_ids", "" );
		if ( val.length() == 0 )
			return new long[0];

		String ids[] = val.split( "," );

		long completionIds[] = new long[ ids.length ];

		for ( int i = 0; i < ids.length; ++i )
			try
			{
				// An unparsable entry is logged and left as 0, so "12,x,7" gives [12, 0, 7].
				completionIds[i] = Long.parseLong( ( ids[i] ) );
			}
			catch (NumberFormatException e)
			{
				logger.error( "unable to parse completion_id " + ids[i] + ", skip" );
			}

		return completionIds;
	}

	public final String getRewardId()
	{
		return data.getString( "reward_id", null );
	}

	@Override
	public final String toString()
	{
		return data.toString();
	}
}
