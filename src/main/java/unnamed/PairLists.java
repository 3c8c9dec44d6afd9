package unnamed;

import java.util.ArrayList;

/**
 * Key Value Pair list Class.Pair List the list of key, value pair.
 */
public final class PairLists extends BaseModel {

	/**
	 * Two separate lists; nothing here keeps their lengths equal.
	 */
	protected ArrayList<String> keys = new ArrayList<String>();
	protected ArrayList<String> values = new ArrayList<String>();
}
