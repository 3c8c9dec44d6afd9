// Stand-in for React Native's ViewManager (React Native is not runnable here); no view managers are made.
package com.facebook.react.uimanager;

/** A native view type exposed to JS; only named in package signatures here. */
public abstract class ViewManager {
    public abstract String getName();
}
