/*
 * Task that tells the reward adapter's video controller to open a video with a given URL and
 * title.
 */
package unnamed;

final class SetVideoRunnable implements Runnable {

	private RewardAdapter.RewardEventSender target;
	private String url;
	private String title;
	private boolean flag;

	@Override
	public final void run() {
		this.target.controller.openVideo(this.url, this.title, this.flag);
	}


	SetVideoRunnable(RewardAdapter.RewardEventSender target, String url, String title) {
		this.target = target;
		this.url = url;
		this.title = title;
		// Every task built through this constructor passes false for this argument.
		this.flag = false;
	}
}
