/*
 * Builds a JSON object of the form {"name": platform, "version": "10.0.0"}, with the platform
 * defaulting to "android" when the argument is null. For example, buildSdkInfo(null) gives
 * {"name":"android","version":"10.0.0"}. Each put has its own try, so if one fails and is
 * reported, the other key is still written.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkInfo {

    private static final String VERSION = "version";
    /**
     * The JSON key is "name", even though the constant is called PLATFORM.
     */
    private static final String PLATFORM = "name";

    public static JSONObject buildSdkInfo(String sdkPlatform) {
        final JSONObject json = new JSONObject();

        try {
            String platform = (sdkPlatform == null) ? "android" : sdkPlatform;
            json.put(PLATFORM, platform);
        } catch (JSONException ex) {
            ex.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(ex);
            errorBuilder.tag = "name" + "getSdkInformationJson";
            errorBuilder.build().report();
        }

        try {
            json.put(VERSION, "10.0.0");
        } catch (JSONException ex) {
            ex.printStackTrace();

            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(ex);
            errorBuilder.tag = "version" + "getSdkInformationJson";
            errorBuilder.build().report();
        }

        return json;
    }
}
