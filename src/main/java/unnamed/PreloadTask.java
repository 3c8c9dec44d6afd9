/*
 * Runs on the main thread after WebFlow.preload posts it. It builds a NavigationBar for one vic,
 * starts loading the flow and navigation bar URLs into it, and stores it in WebFlow.registry under
 * that vic, replacing any earlier entry.
 */
package unnamed;

import android.content.MutableContextWrapper;

final class PreloadTask implements Runnable {
    private WebFlow flow;
    private boolean preload;
    private String vic;
    private String containerConfig;
    private String url;
    private String navBarUrl;

    PreloadTask(WebFlow flow, boolean preload, String vic, String containerConfig, String url, String navBarUrl) {
        this.flow = flow;
        this.preload = preload;
        this.vic = vic;
        this.containerConfig = containerConfig;
        this.url = url;
        this.navBarUrl = navBarUrl;
    }

    @Override
    public final void run() {
        MutableContextWrapper wrapper = new MutableContextWrapper(this.flow.context);
        NavigationBar container;
        (container = this.preload ? new NavigationBar(wrapper, this.vic, this.containerConfig, (byte)0) : new NavigationBar(wrapper, this.vic, this.containerConfig)).load(this.url, this.navBarUrl);
        WebFlow.registry.put(this.vic, container);
    }
}
