// Stand-in for MoPub's LifecycleListener (the MoPub SDK is not served).
package com.mopub.common;

/** Receives the host activity's lifecycle calls for a mediated network (no members called). */
public interface LifecycleListener {
}
