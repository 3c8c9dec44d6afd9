// Stand-in for the Unity Ads SDK's bridge to its ad web view (the SDK, an ad service, is not
// rebuilt): there is no ad web view, so a call is not delivered and its callback never runs.
package unnamed;

import java.lang.reflect.Method;

public class ApiDispatcher {
    private static final ApiDispatcher INSTANCE = new ApiDispatcher();

    public static ApiDispatcher getInstance() {
        return INSTANCE;
    }

    public boolean dispatch(String className, String methodName, Method callback, Object... params) {
        return false;
    }
}
