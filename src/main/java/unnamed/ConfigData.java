package unnamed;

import java.util.ArrayList;

/**
 * The class that wrap the response which is fetched from the server.
 */
public final class ConfigData extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so shared by all instances and not written when an instance is serialized.
	 */
	public static String baseUrl;
	public String id;
	protected String name;
	protected String title;
	protected String summary;
    protected ArrayList<String> tags = new ArrayList<String>();
    
	public byte[] payload;
	public String content;
	
	public ArrayList<String> images = new ArrayList<String>();
	public ArrayList<String> links = new ArrayList<String>();

	/**
	 * Get the baseUrl
	 */
	public static String getBaseUrl(){
		return baseUrl;
	}

	/**
	 * Get the tags
	 */
	public ArrayList<String> getTags(){
		// Returns the live list, not a copy; changes by the caller alter this object.
		return this.tags;
	}

	/**
	 * Get the name
	 */
	public String getName(){
		return this.name;
	}

	/**
	 * Get the title
	 */
	public String getTitle(){
		return this.title;
	}
}
