// Stand-in for React Native's JavaScriptModule (React Native is not runnable here).
package com.facebook.react.bridge;

/** Marker for JS modules callable from Java; none exist here. */
public interface JavaScriptModule {
}
