package unnamed;

import java.util.ArrayList;

/**
 * The Response Class using which is used
 * to parse the response of the API call.The
 * response parsed is filled with the fields of this class.
 */
public final class ResponseItem extends BaseModel {

	public String title;
	public String imageUrl;
	public String url;
	public String date;
	public String author;
	public String summary;
    /**
     * Starts as an empty list, so it is not null unless replaced.
     */
    public ArrayList<String> tags = new ArrayList<String>();

	protected ArrayList<String> headers =  new ArrayList<String>();
	
	/**
	 * Stores the given list itself, not a copy; later changes by the caller show here.
	 */
	public void setHeaders(ArrayList<String> headers){
		this.headers = headers;
	}
}
