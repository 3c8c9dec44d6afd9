/*
 * Asset progress listener tied to an SdkCore; each onProgress call reads the owner's reward
 * listener.
 */
package unnamed;

final class EventForwarder implements AssetStateManager.ProgressListener
{
	private SdkCore owner;

	EventForwarder(SdkCore owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onProgress(String name, int progress)
	{
		RewardController.RewardListener listener = owner.rewardListener;
	}
}
