package unnamed;

import android.util.SparseIntArray;

/**
 * Sums the view rewards collected per ad id during one lock screen session.
 */
public final class RewardAccumulator {

	private final SparseIntArray rewards = new SparseIntArray();

	public synchronized void accumulate(int adId, int reward) {
		rewards.put(adId, rewards.get(adId) + reward);
	}

	/**
	 * 0 for an ad with nothing collected.
	 */
	public synchronized int getAccumulated(int adId) {
		return rewards.get(adId);
	}

	public synchronized void clear() {
		rewards.clear();
	}
}
