package unnamed;

/** Shows an offerwall in a web container: its pages' tp:// commands and console come here. */
final class OfferwallPresenter {
    final Logger5 logger = Logger5.getRoot().forObject(this);
    final NavigationBar navigationBar;

    OfferwallPresenter(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
        navigationBar.webView.setWebViewClient(new TpUrlWebViewClient(this, navigationBar));
        navigationBar.webView.setWebChromeClient(new ConsoleLogChromeClient(this));
    }

    /** A tp:// command of the page: close ends the container, navbar_js runs in the bar. */
    void dispatchUrl(String url) {
        logger.debug("dispatchUrl: " + url);
        if (url.startsWith("tp://close")) handleClose(navigationBar);
        else if (url.startsWith("tp://navbar_js/")) navigationBar.toolbar.runScript(android.net.Uri.decode(url.substring(15)));
    }

    static void handleClose(NavigationBar bar) {
        NavigationBar.closeNavigation(bar);
    }
}
