/*
 * Flow config that keeps announced, issued and ignored offer completion ids as Long arrays in its
 * ConfigNode store, rebuilding a set on every read. Issuing an id rewrites the issued array
 * without it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public final class CompletionFlow extends FlowsConfig
{

	public final CompletionFlow copy2()
	{
		// The copy keeps the same factory and uses the store's copyWith(null) result; copy()
		// delegates here.
		return new CompletionFlow(store.copyWith(null), factory);
	}

	@Override
	public final JSONObject toJson()
	{
		return null;
	}

	public CompletionFlow(ConfigNode store, FlowFactory flowFactory)
	{
		super(store, flowFactory);
	}

	private static Set toSet(Object values[])
	{
		Set set = new HashSet();
		int i = 0;
		for (int count = values.length; i < count; i++)
		{
			Object o = values[i];
			set.add(o);
		}
		return set;
	}

	static Long[] withoutId(Long id, Set ids)
	{
		ArrayList left = new ArrayList(ids);
		left.remove(id);
		// Removes only the one matching id; if the id is absent, every id is returned, in HashSet
		// iteration order.
		return (Long[]) left.toArray(new Long[left.size()]);
	}

	public final void issueCompletion(Long id)
	{
		Long remainingIds[] = withoutId(id, getIssuedIds());
		store.putArray("completion_ids_issued", remainingIds);
	}

	public final void ignoreCompletion(long id)
	{
		store.putObject("completion_ids_ignored", Long.valueOf(id));
	}
	
	@Override
	public final FlowsConfig copy()
	{
		return copy2();
	}
	
	public final Set getAnnouncedIds()
	{
		Object ids[] = store.getArray("completion_ids_announced", new Long[0], java.lang.Long.class);
		return toSet(ids);
	}

	public final Set getIssuedIds()
	{
		Object ids[] = store.getArray("completion_ids_issued", new Long[0], java.lang.Long.class);
		return toSet(ids);
	}

	
	public final Set getIgnoredIds()
	{
		Object ids[] = store.getArray("completion_ids_ignored", new Long[0], java.lang.Long.class);
		return toSet(ids);
	}
}
