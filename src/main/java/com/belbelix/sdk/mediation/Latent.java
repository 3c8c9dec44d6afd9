package com.belbelix.sdk.mediation;

/** An adapter that measures how long its loading took. */
public interface Latent {
    Latency getLatency();
}
