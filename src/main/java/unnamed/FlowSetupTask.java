package unnamed;

final class FlowSetupTask implements Runnable
{
	private MainThreadRunnable request;

	@Override
	public void run()
	{
		SdkCore core = request.sdkCore;
		core.deviceInfo = new DeviceInfo4(core.context, request.holder.value, 
			request.reporter, SdkCore.getSdkVersion());

		request.task.run();
	}

	FlowSetupTask(MainThreadRunnable taskRequestQueue)
	{
		request = taskRequestQueue;
	}
}
