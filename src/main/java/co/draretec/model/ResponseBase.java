/*
 * Holds the status fields shared by server response models; subclasses add payload fields. There
 * are no setters, so the fields are filled from outside.
 */
package co.draretec.model;

import java.util.List;

public class ResponseBase
{
	protected boolean success;
	protected String msg;
	protected String message;
	protected int code;
	protected int result_code;
	protected int status;
	protected List<ResponseError> errors;

	public boolean isSuccess()
	{
		return success;
	}

	public String getMsg()
	{
		return msg;
	}

	public String getMessage()
	{
		return message;
	}

	public int getCode()
	{
		return code;
	}

	public int getResultCode()
	{
		return result_code;
	}

	public int getStatus()
	{
		return status;
	}



	public List<ResponseError> getErrors()
	{
		return errors;
	}

	/**
	 * Returns true whenever the errors list is present, even when it is empty.
	 */
	public boolean hasErrors()
	{
		return errors != null;
	}
}
