package unnamed;

import java.util.ArrayList;

/**
 * Base Article Information class for wrapping the article.Contents and
 * config info of the article will be filled up in this class.
 */
public final class ArticleInfo extends BaseModel{

	/**
	 * Kept fixed so stored serialized forms stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	protected String source;
	protected String slug;
	protected String headline;
	public String tag;
	public String kind;	
	protected String section;
	protected String author;
	/**
	 * The field is shared, not copied, by setDetails, so edits through either reference affect
	 * both.
	 */
	protected FilterLists details;
	protected ViewInfo placement;
	protected ArrayList<String> keywords = new ArrayList<String>();
	protected ArrayList<String> categories = new ArrayList<String>();
	public MediaInfo media;
	
	public String getHeadline(){
		return this.headline;
	}	
	
	public FilterLists getDetails(){
		return this.details;
	}
	
	/**
	 * Returns the live list; the same holds for getCategories.
	 */
	public ArrayList<String> getKeywords(){
		return this.keywords;
	}
	
	public ArrayList<String> getCategories(){
		return this.categories;
	}
	
	public ViewInfo getPlacement(){
		return this.placement;
	}
	
	public void setDetails(FilterLists details){
		this.details = details;
	}
}
