package unnamed;

import java.util.Map;

/** Queues postbacks through the SDK's PostbackService, each to its URL and a backup URL. */
final class PostbackManager {
    final Sdk sdk;

    PostbackManager(Sdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Sends the params to url and to backupUrl (when there is one); asJson posts them as a JSON
     * body instead of a plain GET.
     */
    void queuePostback(String url, Map params, boolean asJson, String backupUrl) {
        PostbackService service = new PostbackService(sdk);
        String method = asJson ? "POST" : "GET";
        service.dispatchPostback(url, params, method, null);
        if (StringUtils.isValidString(backupUrl)) {
            service.dispatchPostback(backupUrl, params, method, null);
        }
    }
}
