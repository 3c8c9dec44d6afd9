/*
 * One entry of ResponseBase's errors list: a message and a code.
 */
package co.draretec.model;

public class ResponseError
{
	private String message;
	private String code;

	public String getMessage()
	{
		return message;
	}

	public String getCode()
	{
		return code;
	}
}
