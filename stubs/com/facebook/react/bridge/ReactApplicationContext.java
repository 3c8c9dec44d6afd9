// Stand-in for React Native's ReactApplicationContext (React Native is not runnable here).
package com.facebook.react.bridge;

import android.content.Context;

/** The React context wrapping the application context. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
