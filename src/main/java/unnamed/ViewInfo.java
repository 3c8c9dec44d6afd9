package unnamed;

import java.io.Serializable;

/**
 * View Information container class.It is a simple Plain
 * Old Java Object Class,containing the view information fields of each view.
 */
public final class ViewInfo implements Serializable{

	/**
	 * unique identifier for the serialization
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Final class, so these protected fields are reachable only from this package; index and
	 * visible have setters but no getters.
	 */
	protected int index;
	protected boolean visible;
	protected String name;
	protected int count;
	
	
	/**
	 * method to get the view count
	 * 
	 * @return view count.
	 */
	public int getCount(){
		// Nothing in this class sets count; it stays 0 until code in this package assigns it.
		return this.count;
	}
	
	/**
	 * method to set the visibility
	 * 
	 * @param visible whether is view is default selected or not.
	 */
	public void setVisible(boolean visible){
		this.visible = visible;
	}
	
	/**
	 * This method gets name of the view.
	 * 
	 * @return name Name of the view.
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * this method sets name of the view.
	 * 
	 * @param name Name of the view.
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * Method to set index;
	 * @param index for the view Position
	 */
	public void setIndex(int index){
		this.index = index;
	}
}
