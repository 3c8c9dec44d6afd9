/*
 * Reads the asset bytes for the owner request's key, logs them together with the asset name, and
 * installs the parsed JSON object as that key's config on the owner's source.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class AssetUpdateTask implements Runnable {
    private ConfigRequest owner;
    private String assetName;

    @Override
    public final void run() {
        byte[] bytes = this.owner.fetcher.readAsset(this.owner.key.toString());
        String body = bytes != null ? new String(bytes) : "";
        this.owner.source.logger.debug("asset is updated "+this.assetName+" "+this.owner.key+" "+this);
        this.owner.source.logger.logKeyValue("data", body);
        // Null or empty bytes leave the key's config untouched. A body that is not a valid JSON
        // object is dropped, and no update is made.
        if (bytes != null && bytes.length != 0) {
            try {
                JSONObject parsed = new JSONObject(body);
                this.owner.source.setConfig(this.owner.key, parsed);
            } catch (JSONException e) {
                e.getMessage();
            }
        }
    }

    AssetUpdateTask(ConfigRequest configRequest, String assetName) {
        this.owner = configRequest;
        this.assetName = assetName;
    }
}
