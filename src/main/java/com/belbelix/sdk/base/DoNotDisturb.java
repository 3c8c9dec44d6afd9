/*
 * Describes a do-not-disturb window that is either permanent (forever mode) or lasts a number of
 * milliseconds counted from the moment the object is built. Builder reads it from JSON minutes,
 * copies an existing instance, or takes explicit values. isDoNotDisturb compares the stored
 * deadline with the current clock.
 */
package com.belbelix.sdk.base;

import org.json.JSONObject;

public final class DoNotDisturb {

    private final long delayMillis;
    private final long expiredMillis;
    private final boolean foreverMode;

    private DoNotDisturb(long milliseconds, boolean foreverMode) {
        this.delayMillis = milliseconds;
        this.foreverMode = foreverMode;
        // The deadline is fixed here, so rebuilding through newBuilder restarts the delay from
        // now; a zero delay gives deadline 0, which is never in the future.
        expiredMillis = (milliseconds != 0) ? System.currentTimeMillis() + milliseconds : 0;
    }

    public final Builder newBuilder() {
        return new Builder(this);
    }

    final boolean isDoNotDisturb() {
        return foreverMode || expiredMillis > System.currentTimeMillis();
    }

    public static class Builder {

        private Long delayMillis;
        private Boolean foreverMode;

        public Builder() {
        }

        public Builder(JSONObject dndRaw) {
            //Default DND mode is forever
            foreverMode = true;

            // A present minutes value turns forever mode off, e.g. 5 gives 5 * 60000 = 300000 ms;
            // without the key, forever mode stays on.
            if (dndRaw.optInt(JsonKeys.MINUTES, -1) != -1) {
                final long valueMs = 60L * 1000L;
                delayMillis = dndRaw.optInt(JsonKeys.MINUTES) * valueMs;
                foreverMode = false;
            }
        }

        public Builder(DoNotDisturb doNotDisturb) {
            this.delayMillis = doNotDisturb.delayMillis;
            this.foreverMode = doNotDisturb.foreverMode;
        }

        public Builder setMilliseconds(Long delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setForeverMode(Boolean foreverMode) {
            this.foreverMode = foreverMode;
            return this;
        }

        public DoNotDisturb build() {
            if (delayMillis == null) {
                delayMillis = 0L;
            }

            if (foreverMode == null) {
                foreverMode = false;
            }

            return new DoNotDisturb(delayMillis, foreverMode);
        }
    }

    interface JsonKeys {
        String MINUTES = "minutes";
    }
}
