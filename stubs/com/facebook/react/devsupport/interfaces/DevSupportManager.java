// Stand-in for React Native's DevSupportManager (React Native is not runnable here).
package com.facebook.react.devsupport.interfaces;

/** Developer tools of the React host: reload and the dev menu. */
public interface DevSupportManager {
    void handleReloadJS();

    void showDevOptionsDialog();

    boolean getDevSupportEnabled();
}
