/*
 * Builds the initial DEFAULT_CONFIG layer from a URL config and a retry policy, installs it
 * through setConfig, logs it and publishes. The document is assembled as text with the two
 * objects' JSON spliced in, then parsed. If parsing fails, nothing is set or published.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class PopulateDefaultsTask implements Runnable {

    private ConfigSource manager;

    PopulateDefaultsTask(ConfigSource manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.uiThreadOnly();
        ConfigSource.getQueue().checkThread();
        manager.logger.debug("populate default(init) config");
        try {
            UrlConfig urlConfig = new UrlConfig(null);
            urlConfig.setUrl(ConfigSource.DEFAULT_URL);
            urlConfig.setUrlInfo(UrlConfig.UrlInfo.System);
            urlConfig.setUrlInfo(UrlConfig.UrlInfo.DeviceIds);
            urlConfig.setUrlInfo(UrlConfig.UrlInfo.User);
            urlConfig.setUrlInfo(UrlConfig.UrlInfo.App);
            RetryPolicy retryPolicy = new RetryPolicy(null);
            retryPolicy.setCoefficient(Double.valueOf(2.0d));
            retryPolicy.setDefaultInitialDelay();
            retryPolicy.setMaxCount(-1);
            retryPolicy.setMaxDelay(30);
            retryPolicy.setTimeout(10);
            // The text reads {"<DEFAULT_CONFIG name>" : 60, "urls" : {"default_config" : <url
            // config>}, "download" : <retry policy>}. Both getJson results must therefore render
            // as JSON text for the parse to succeed.
            StringBuilder sb = new StringBuilder();
            sb.append("{\"");
            sb.append(ConfigSource.ConfigKey.DEFAULT_CONFIG.getName());
            sb.append("\" : 60, \"urls\" : {               \"default_config\" : ");
            sb.append(urlConfig.store.getJson());
            sb.append("}, \"download\" : ");
            sb.append(retryPolicy.store.getJson());
            sb.append("}");
            manager.setConfig(ConfigSource.ConfigKey.DEFAULT_CONFIG, new JSONObject(sb.toString()));
            manager.logger.logKeyValue("initial config", manager.configs[ConfigSource.ConfigKey.DEFAULT_CONFIG.index]);
            manager.publish();
            return;
        } catch (JSONException e) {
            e.getMessage();
            return;
        }
    }
}
