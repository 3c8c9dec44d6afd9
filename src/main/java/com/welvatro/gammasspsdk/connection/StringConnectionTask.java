package com.welvatro.gammasspsdk.connection;

import com.welvatro.gammasspsdk.internal.RequestBundle;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Downloads the URL into memory and, on success, stores the body as a String under
 * "KeyResponseObject".
 */
class StringConnectionTask extends RequestTask {
    StringConnectionTask(TaskCallback delegate) {
        super(delegate);
    }
    @Override
    protected boolean fetch(RequestBundle request) {
        int retCode = ConnectionStatus.ConnectionSuccess.ordinal();
        String requestString = request.getString("RequestURL");
        OutputStream output;
        try {
            output=new ByteArrayOutputStream();
        }
        catch(Exception ex) {
            request.setString("ResponseData",ex.getMessage());
            request.setInt("ResponseResult",ConnectionStatus.GeneralError.ordinal());
            return false;
        }
        retCode = transfer(requestString,output,null,request);
        if(retCode==ConnectionStatus.ConnectionSuccess.ordinal()) {
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset.
            request.setString("KeyResponseObject", output.toString());
            request.setInt("ResponseResult", ConnectionStatus.ConnectionSuccess.ordinal());
        }
        try {
            output.flush();
            output.close();
            // This returns true even when transfer did not succeed. Callers must read
            // "ResponseResult" in the bundle, not the return value, to know whether data arrived.
            return true;
        }
        catch(Exception ex) {
            request.setString("ResponseData",ex.getMessage());
            request.setInt("ResponseResult",ConnectionStatus.GeneralError.ordinal());
            return false;
        }
    }
}
