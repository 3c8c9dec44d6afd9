/*
 * Pushes the navigation bar's container config into its main web view by running a JavaScript
 * call, holding the bar's lock the same way the URL-loading task does.
 */
package unnamed;

final class SelectorConfigRunnable implements Runnable {
	private SelectorConfigHolder holder;

	SelectorConfigRunnable(SelectorConfigHolder holder) {
		super();
		this.holder = holder;
	}

	@Override
	public final void run() {
		synchronized (this.holder.navigationBar) {
			// The config is wrapped as a one-element array. For example, {"a":1} becomes
			// javascript:set_container_config(JSON.stringify([{"a":1}])), which the web view runs
			// as script.
			String script = "[" + this.holder.navigationBar.containerConfig + "]";
			Object[] args = new Object[]{script};
			script = String.format("javascript:set_container_config(JSON.stringify(%s))", args);
			StringBuilder message = (new StringBuilder()).append("selector - : ");
			String scriptText = String.valueOf(script);
			this.holder.navigationBar.logger.debug(message.append(scriptText).toString());
			this.holder.navigationBar.webView.loadUrl(script);
		}
	}
}
