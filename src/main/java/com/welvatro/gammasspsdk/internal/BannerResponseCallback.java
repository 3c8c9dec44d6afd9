/*
 * Turns a finished impression request into a status for the banner listener: 1 when the task
 * recorded ConnectionSuccess, otherwise 0.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.connection.ConnectionStatus;
import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.connection.TaskCallback;

class BannerResponseCallback implements TaskCallback {

    final BannerAdPresenter presenter;

    BannerResponseCallback(BannerAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTaskComplete(RequestTask task, RequestBundle resultData) {

        // A bundle with no ResponseResult reads as 0 through Bundle.getInt, and 0 matches only if
        // ConnectionSuccess is the enum's first constant.
        if(resultData.getInt("ResponseResult") == ConnectionStatus.ConnectionSuccess.ordinal())
        {
            presenter.listener.onImpressionStatus(1);
        }
        else
        {
            presenter.listener.onImpressionStatus(0);
        }
    }
}
