/*
 * Background fetch for an impression: it transfers the URL stored under RequestURL into memory and
 * writes the outcome back into the same bundle for the callback.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.connection.ConnectionStatus;
import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.connection.TaskCallback;

import java.io.ByteArrayOutputStream;

class ImpressionRequestTask extends RequestTask {

    final BannerAdPresenter presenter;

    ImpressionRequestTask(BannerAdPresenter presenter, TaskCallback callback) {
        super(callback);
        this.presenter = presenter;
    }

    @Override
    public boolean fetch(RequestBundle resultData) {
        String errorMessage = "";
        int resultCode = ConnectionStatus.ConnectionSuccess.ordinal();
        String requestUrl = resultData.getString("RequestURL");
        ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
        resultCode = this.transfer(requestUrl, responseStream, null, resultData);
        if( resultCode == ConnectionStatus.ConnectionSuccess.ordinal() ) {
            byte[] responseData = responseStream.toByteArray();
            resultData.setBytes("KeyResponseObject", responseData);
            resultData.setInt("ResponseResult", ConnectionStatus.ConnectionSuccess.ordinal());
        }
        try {
            responseStream.flush();
            responseStream.close();
            return true;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            resultCode = ConnectionStatus.GeneralError.ordinal();
        }
        resultData.setString("ResponseData", errorMessage);
        resultData.setInt("ResponseResult", resultCode);
        return false;
    }
}
