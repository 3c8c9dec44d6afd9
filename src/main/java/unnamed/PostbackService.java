/*
 * Sends postbacks to URLs as background tasks. The two shorter overloads fill the missing values
 * and then call the full one: null parameters, method and callback, plus timeout, delay and
 * attempt count taken from SDK settings. The full overload puts these values on a PostbackTask and
 * submits it to the POSTBACKS queue. An empty URL is logged, and the callback, if there is one,
 * gets a failure with code -900.
 */
package unnamed;

import java.util.Map;

public final class PostbackService
{
    final Sdk sdk;

    public PostbackService(Sdk sdk) { this.sdk = sdk; }

    public final void dispatchPostback(String postbackUrl)
    {
        dispatchPostback(postbackUrl, null, null, null);
    }

    public final void dispatchPostback(String url, Map params, String method, PostbackCallback callback)
    {
        // Each setting is cast to Integer or Long, so a setting holding another type throws
        // ClassCastException here.
        int timeoutMs = ((Integer) this.sdk.get(SdkSetting.POSTBACK_TIMEOUT_MS)).intValue();
        long delayMs = ((Long) this.sdk.get(SdkSetting.POSTBACK_DELAY_MS)).longValue();
        int retries = ((Integer) this.sdk.get(SdkSetting.POSTBACK_ATTEMPTS)).intValue();
        dispatchPostback(url, params, method, timeoutMs, delayMs, retries, callback);
    }

    public final void dispatchPostback(String url, Map params, String method, int timeoutMs, long delayMs, int attemptsLeft, PostbackCallback callback)
    {
        if ((StringUtils.isValidString(url)))
        {
            PostbackTask pbr = new PostbackTask(this.sdk, url, params, new PostbackTaskListener(this, callback));
            pbr.timeoutMs = timeoutMs;
            pbr.delayMs = delayMs;
            pbr.attemptsLeft = attemptsLeft;
            pbr.method = method;
            // The 0L passed here is separate from the task's own delayMs set above.
            this.sdk.taskManager.submit(pbr, QueueType.POSTBACKS, 0L);
        }
        else
        {
            this.sdk.getLogger().userError("PostbackService", "Requested a postback dispatch for an empty URL; nothing to do...");

            // A callback is optional, so a null one is skipped.
            if (callback != null)
            {
                callback.onPostbackFailure(url, -900);
            }
        }
    }
}
