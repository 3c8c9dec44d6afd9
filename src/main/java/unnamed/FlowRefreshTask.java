package unnamed;

/**
 * Rebuilds the flow handler's config map from the owner's current config, which may be null.
 */
final class FlowRefreshTask implements Runnable
{
	private SdkCore owner;

	@Override
	public final void run()
	{
		if(owner.config != null)
			owner.config.flowHandler = owner.flowHandler;
		owner.flowHandler.setConfig( owner.configLoader.buildConfigMap(owner.config) );
	}

	FlowRefreshTask( SdkCore o )
	{
		owner = o;
	}
}
