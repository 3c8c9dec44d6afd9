// Stand-in for InMobi's InMobiSdk (InMobi fails to load on Java 17; no ads are served).
package com.inmobi.sdk;

import android.content.Context;

/** Records the account id and log level; no ad is ever loaded. */
public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    private static volatile LogLevel logLevel = LogLevel.NONE;
    private static volatile String accountId;

    private InMobiSdk() {
    }

    public static void init(Context context, String account) {
        accountId = account;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static boolean isInitialized() {
        return accountId != null;
    }
}
