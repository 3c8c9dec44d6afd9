package com.belbelix.sdk.mediation;

import android.os.SystemClock;

/** Time spent fetching an ad's resources from the CDN, in milliseconds (-1 while not measured). */
public final class Latency {

    public final long cdnMillis;

    private Latency(long cdnMillis) {
        this.cdnMillis = cdnMillis;
    }

    public static class Builder {
        private long cdnStart = -1;
        private long cdnMillis = -1;

        public Builder startCdnMeasure() {
            cdnStart = SystemClock.elapsedRealtime();
            return this;
        }

        public Builder stopCdnMeasure() {
            if (cdnStart >= 0) {
                cdnMillis = SystemClock.elapsedRealtime() - cdnStart;
                cdnStart = -1;
            }
            return this;
        }

        public Latency build() {
            return new Latency(cdnMillis);
        }
    }
}
