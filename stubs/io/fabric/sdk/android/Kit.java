// Stand-in for Fabric's Kit (Fabric/Crashlytics are not served at a matching version).
package io.fabric.sdk.android;

/** One Fabric component. */
public abstract class Kit {
}
