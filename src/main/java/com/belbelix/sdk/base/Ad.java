package com.belbelix.sdk.base;

/** An ad of the SDK (what its ad caches hold). */
public interface Ad {
}
