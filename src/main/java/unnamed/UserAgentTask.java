/*
 * Runnable that calls loadUserAgent on the loader given at construction.
 */
package unnamed;

public final class UserAgentTask implements Runnable
{
	private UserAgentLoader loader;

	public UserAgentTask( UserAgentLoader loader )
	{
		this.loader = loader;
	}

	@Override
	public final void run()
	{
		loader.loadUserAgent();
	}
}
