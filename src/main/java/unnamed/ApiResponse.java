package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class that wrap the response which is fetched from the server.
 */
public final class ApiResponse implements Serializable {

	/**
	 * unique identifier of the serialized object.
	 */
	private static final long serialVersionUID = -6182479523309358562L;

	protected String url;
	protected String message;
	protected ArrayList<String> headers = new ArrayList<String>();
	protected ArrayList<String> cookies = new ArrayList<String>();
	protected ArrayList<String> params = new ArrayList<String>();
	protected ArrayList<BaseModel> children = new ArrayList<BaseModel>();
	/**
	 * Starts as a new ConfigData, so it is not null by default.
	 */
	protected ConfigData config = new ConfigData();
	public int statusCode;
	public boolean cached = false;

	/**
	 * Static, so shared by all responses and not included when one is serialized.
	 */
	protected static boolean debugMode;

	/**
	 * Get the message.
	 */

	public String getMessage(){
		return this.message;
	}

	/**
	 * Get the List of Cookies.
	 */
	public ArrayList<String> getCookies(){
		// Returns the live list, not a copy; getParams and getChildren do the same.
		return this.cookies;
	}

	/**
	 * Get the List of Params.
	 */
	public ArrayList<String> getParams(){
		return this.params;
	}

	/**
	 * Get the child items inside the response item
	 */
	public ArrayList<BaseModel> getChildren(){
		return this.children;
	}
}
