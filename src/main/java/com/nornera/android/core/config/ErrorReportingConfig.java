package com.nornera.android.core.config;

/** Decides whether an error is reported (e.g. a module reports only while it is enabled). */
public interface ErrorReportingConfig {
    ErrorReportingConfig DEFAULT = new ErrorReportingConfig() {
        @Override
        public boolean isEnabled() {
            return true;
        }
    };

    boolean isEnabled();
}
