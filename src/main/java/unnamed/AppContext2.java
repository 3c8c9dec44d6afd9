/*
 * Holds one static Android Context; setContext must be called before getPackageName, which
 * otherwise throws NullPointerException.
 */
package unnamed;

import android.content.Context;

public class AppContext2 {
    private static Context appContext;
    private static final String TAG = Logger6.tagFor(AppContext2.class);

    public static void setContext(Context context) {
        appContext = context;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }
}
