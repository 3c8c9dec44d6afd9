/*
 * Fetches the bytes at the bundle's "RequestURL" and records the outcome in the same bundle for
 * the callback given to RequestTask.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.connection.ConnectionStatus;
import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.connection.TaskCallback;
import java.io.ByteArrayOutputStream;

class VastRequestTask extends RequestTask {

	final GammaVASTPlayer player;
	
	VastRequestTask(GammaVASTPlayer player, TaskCallback callback)
	{
		super(callback);
		this.player = player;
	}

	@Override
	public boolean fetch(RequestBundle bundle)
	{
		int status = ConnectionStatus.ConnectionSuccess.ordinal();
		String requestUrl = bundle.getString("RequestURL");

		try
		{
			ByteArrayOutputStream dataBuffer = null;
			dataBuffer = new ByteArrayOutputStream();
			status = transfer(requestUrl, dataBuffer, null, bundle);
			
			// Only a success status stores the response bytes and the result; another status
			// leaves both unset while fetch still returns true.
			if (status == ConnectionStatus.ConnectionSuccess.ordinal())
			{
				bundle.setBytes("KeyResponseObject", dataBuffer.toByteArray());
				bundle.setInt("ResponseResult", status);
			}

			dataBuffer.flush();
			dataBuffer.close();
		}
		catch (Exception ex)
		{
			// An exception records its message and GeneralError, and fetch returns false.
			bundle.setString("ResponseData", ex.getMessage());
			bundle.setInt("ResponseResult", ConnectionStatus.GeneralError.ordinal());
			return false;
		}
		
		return true;
	}
}
