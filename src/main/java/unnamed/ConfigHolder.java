/*
 * Carries the SdkConfigTask to RewardTask, which reaches the controller through it.
 */
package unnamed;

final class ConfigHolder {
	final SdkConfigTask task;

	ConfigHolder(SdkConfigTask task) {
		this.task = task;
	}
}
