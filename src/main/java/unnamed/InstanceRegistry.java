package unnamed;

import android.annotation.TargetApi;

@TargetApi(14)
public class InstanceRegistry {
    private static AdInstance instance;

    public static AdInstance getInstance() {
        return instance;
    }

    public static void clearInstance() {
        InstanceRegistry.instance = null;
    }
}
