package com.nornera.android.core;

/** SDK-wide settings and the core's modules. */
public final class CoreConfig {
    public static final String SDK_NAME = "NorneRa";

    private static volatile boolean logEnabled = true;

    private CoreConfig() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /** The core's own modules, launched by the SDKs that use the core. */
    public static final class Modules {
        public static final Module<Void> MAIN = new Module<>("Core - Main");
        public static final Module<Void> ERROR_UPLOAD = new Module<>("Core - Error Upload", MAIN);
        public static final Module<Void> SERVICES = new Module<>("Core - Services", MAIN);
        public static final Module<Void> JOBS = new Module<>("Core - Jobs", MAIN);

        private Modules() {
        }
    }
}
