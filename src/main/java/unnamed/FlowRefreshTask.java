/*
 * Links any flow factory to the owner's flow handler, then gives that handler configs freshly
 * built by the config manager.
 */
package unnamed;

final class FlowRefreshTask implements Runnable
{
	private SdkCore owner;

	@Override
	public final void run()
	{
		if(owner.flowFactory != null)
			owner.flowFactory.hyprMxInstance = owner.flowHandler;
		owner.flowHandler.setConfig( owner.configManager.getHyprMxConfigs(owner.flowFactory) );
	}

	FlowRefreshTask( SdkCore o )
	{
		owner = o;
	}
}
