package unnamed;

import java.io.Serializable;

public class BaseModel implements Serializable{

	/**
	 * unique identifier for serialization
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Status of the item.
	 */
	protected int status = 0;
	

	/**
	 * This method gets status of the item.
	 * 
	 * @return status Status of the item.
	 */
	public int getStatus(){
		return this.status;
	}
	
	/**
	 * Sets status to 4, not back to its initial 0.
	 */
	public void reset(){
		status = 4;
	}
}
