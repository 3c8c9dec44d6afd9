package com.nornera.android.location.private_;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network: type 1 none, 2 mobile, 3 wifi, 4 other; the subtype; for mobile and wifi
 * a name (carrier or subtype name) and a signal level; and when it was seen.
 */
public class NetworkState {
    private final int type;
    private final int subtype;
    private final String name;
    private final int signalLevel;
    private long timestamp;

    /** No network. */
    public NetworkState() {
        this(1, 0, null, 0);
    }

    private NetworkState(int type, int subtype, String name, int signalLevel) {
        this.type = type;
        this.subtype = subtype;
        this.name = name;
        this.signalLevel = signalLevel;
    }

    public static int typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 3;
        return 4;
    }

    public static int subtypeOf(NetworkInfo info) {
        return info != null ? info.getSubtype() : 0;
    }

    public static NetworkState create(int type, int subtype) {
        return new NetworkState(type, subtype, null, 0);
    }

    /** A mobile or wifi state; wifi networks have no subtype (0), mobile ones have their radio type. */
    public static NetworkState createDetailed(int subtype, String name, int signalLevel) {
        return new NetworkState(subtype != 0 ? 2 : 3, subtype, name, signalLevel);
    }

    public int getType() {
        return type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkState)) return false;
        NetworkState other = (NetworkState) o;
        return type == other.type && subtype == other.subtype && signalLevel == other.signalLevel
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return ((type * 31 + subtype) * 31 + signalLevel) * 31 + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NetworkState(" + type + "/" + subtype + ", " + name + ", level " + signalLevel + ", at " + timestamp + ")";
    }
}
