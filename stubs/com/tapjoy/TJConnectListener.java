// Stand-in for Tapjoy's TJConnectListener (the Tapjoy SDK is not served).
package com.tapjoy;

/** Result of Tapjoy.connect. */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
