package com.welvatro.gammasspsdk.connection;

import com.welvatro.gammasspsdk.internal.RequestBundle;

import java.io.ByteArrayOutputStream;

/**
 * Same flow as StringConnectionTask, but stores the response as raw bytes under
 * "KeyResponseObject". This keeps binary bodies intact.
 */
final class ByteConnectionTask extends RequestTask {
    ByteConnectionTask(final TaskCallback delegate) {
        super(delegate);
    }
    @Override
    protected final boolean fetch(final RequestBundle request) {
        int retCode=ConnectionStatus.ConnectionSuccess.ordinal();
        String requestString=request.getString("RequestURL");
        ByteArrayOutputStream output;

        try {
            output=new ByteArrayOutputStream();
        }
        catch(Exception ex) {
            request.setString("ResponseData",ex.getMessage());
            request.setInt("ResponseResult",ConnectionStatus.GeneralError.ordinal());
            return false;
        }

        retCode=transfer(requestString,output,null,request);
        if(retCode==ConnectionStatus.ConnectionSuccess.ordinal()) {
            request.setBytes("KeyResponseObject",output.toByteArray());
            request.setInt("ResponseResult",ConnectionStatus.ConnectionSuccess.ordinal());
        }
        try {
            output.flush();
            output.close();
            // This returns true even if transfer failed. The real outcome is the "ResponseResult"
            // entry in the bundle.
            return true;
        }
        catch(Exception ex) {
            request.setString("ResponseData",ex.getMessage());
            request.setInt("ResponseResult",ConnectionStatus.GeneralError.ordinal());
            return false;
        }
    }
}
