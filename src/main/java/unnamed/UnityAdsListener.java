/*
 * Callback contract for ad outcomes: a finish result for a zone, or an error type with a message.
 */
package unnamed;

public interface UnityAdsListener {
	void onUnityAdsFinish(String zone, UnityAdsResult.Finish result);

	void onUnityAdsError(UnityAdsResult.Error error, String message);
}
