package com.obrorio.android.views.webcontainer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import unnamed.DispatchingHub;
import unnamed.Logger5;
import unnamed.NavigationBar;
import unnamed.PopupKeyListener;

/**
 * The popup form of the web container (started by PopupWebFlow): the container of its vic in a
 * dialog whose key-up events go to the container; it hands on the flow the page chose as
 * WebContainerActivity does.
 */
public class WebContainerPopupActivity extends Activity {
    public final Logger5 logger = Logger5.getRoot().forObject(this);
    public String flowId;
    public String customerFlowId;
    private NavigationBar container;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispatchingHub.getInstance().registerActivityClass(getClass());
        container = NavigationBar.forActivity(this);
        dialog = new Dialog(this);
        dialog.setContentView(container);
        dialog.setOnKeyListener(new PopupKeyListener(this));
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            public void onDismiss(android.content.DialogInterface d) { finish(); }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog.isShowing()) dialog.dismiss();
        flowId = container.flowId;
        customerFlowId = container.customerFlowId;
        DispatchingHub.getInstance().attachActivity(this);
        super.onDestroy();
    }

    /** The view showing the page. */
    public static View getContainer(WebContainerPopupActivity activity) {
        return activity.container;
    }
}
