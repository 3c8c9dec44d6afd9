/*
 * Builds the core's DeviceInfo4 from the request's activity, user agent, reporter and SDK version,
 * then runs the request's task.
 */
package unnamed;

final class FlowSetupTask implements Runnable
{
	private MainThreadRunnable request;

	@Override
	public void run()
	{
		SdkCore core = request.callback;
		core.deviceInfo = new DeviceInfo4(core.activity, request.holder.userAgent, 
			request.reporter, SdkCore.getSdkVersion());

		request.task.run();
	}

	FlowSetupTask(MainThreadRunnable taskRequestQueue)
	{
		request = taskRequestQueue;
	}
}
