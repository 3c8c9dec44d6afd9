package com.obrorio.android.views.webcontainer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import unnamed.DispatchingHub;
import unnamed.FullscreenRestoreRunnable;
import unnamed.Logger5;
import unnamed.NavigationBar;

/**
 * Fullscreen web container of the offer flows (started by WebFlow with the extras url, nav_bar_url, vic,
 * allowed_orientation, container_config): shows the container of its vic (NavigationBar.forActivity).
 * When it is destroyed, WebFlowActivityListener reads the flow the user selected in it (flowId,
 * customerFlowId, as the page reported them to the container).
 */
public class WebContainerActivity extends Activity {
    public final Logger5 logger = Logger5.getRoot().forObject(this);
    public String flowId;
    public String customerFlowId;
    private NavigationBar container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DispatchingHub.getInstance().registerActivityClass(getClass());
        String orientation = getIntent().getStringExtra("allowed_orientation");
        if ("portrait".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if ("landscape".equals(orientation)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        container = NavigationBar.forActivity(this);
        setContentView(container);
        logger.debug("container url: " + getIntent().getStringExtra("url") + " vic: " + getIntent().getStringExtra("vic"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) container.post(new FullscreenRestoreRunnable(this));
    }

    @Override
    public void onBackPressed() {
        container.goBack();
    }

    @Override
    protected void onDestroy() {
        flowId = container.flowId;
        customerFlowId = container.customerFlowId;
        DispatchingHub.getInstance().attachActivity(this);
        super.onDestroy();
    }
}
