/*
 * Delivers a reward to the controller's listener from the background queue. The zone shown last
 * can turn this off by setting is_notify_rewards_delegate to false; a missing key counts as true.
 */
package unnamed;

final class RewardTask implements Runnable {
	private ConfigHolder holder;
	private String name;
	private int amount;

	@Override public final void run() {
		this.holder.task.controller.logger.debug("onReward name " + this.name + " amount " + this.amount);
		if (MiscUtils.getBoolean(this.holder.task.controller.lastAsset.store, "is_notify_rewards_delegate", Boolean.TRUE)) {
			this.holder.task.controller.listener.onProgress(this.name, this.amount);
		}
	}

	RewardTask(ConfigHolder holder, String name, int amount) {
		this.holder = holder;
		this.name = name;
		this.amount = amount;
	}
}
