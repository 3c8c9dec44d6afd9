/*
 * Handles the SDK's reward callback through a proxy. When the reward object reports success, its
 * name and amount are read reflectively and a RewardTask is posted to the background queue.
 * Unsuccessful rewards and all other callbacks are ignored and return null.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class V4vcRewardHandler implements InvocationHandler {
	private SdkMethods sdk;
	private ConfigHolder holder;

	@Override public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name;
		int amount;
		ConfigHolder configHolder;
		
		if (method.getName().equals(new StringBuilder().append("onAdColonyV4VCReward").toString())) {
			// args[0] is the SDK's reward object, and the three reflective getters are invoked on
			// it.
			if (((Boolean) this.sdk.isRewardMethod.invoke(args[0])).booleanValue()) {
				name = (String) this.sdk.rewardNameMethod.invoke(args[0]);
				amount = ((Integer) this.sdk.rewardAmountMethod.invoke(args[0])).intValue();
				configHolder = this.holder;
				BackgroundTaskQueue.getInstance().post(new RewardTask(configHolder, name, amount));
			}
		}
		return null;
	}

	V4vcRewardHandler(SdkMethods sdk, ConfigHolder holder) {
		this.sdk = sdk;
		this.holder = holder;
	}
}
