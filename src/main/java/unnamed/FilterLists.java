/*
 * Holds twelve string lists, each created empty, with no methods of its own. Being Serializable,
 * it can be stored inside ArticleInfo, which is serialized as a BaseModel.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * plain old java object representing the Filter lists.
 */
public final class FilterLists implements Serializable {

	/**
	 * Explicit id, so serialized copies still match after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	protected ArrayList<String> titles = new ArrayList<String>();
	protected ArrayList<String> descriptions = new ArrayList<String>();
	protected ArrayList<String> urls = new ArrayList<String>();
	protected ArrayList<String> images = new ArrayList<String>();
	protected ArrayList<String> authors = new ArrayList<String>();
	protected ArrayList<String> dates = new ArrayList<String>();
	protected ArrayList<String> tags = new ArrayList<String>();
	protected ArrayList<String> categories = new ArrayList<String>();
	protected ArrayList<String> sources = new ArrayList<String>();
	protected ArrayList<String> links = new ArrayList<String>();
	protected ArrayList<String> ids = new ArrayList<String>();
	protected ArrayList<String> labels = new ArrayList<String>();
}
