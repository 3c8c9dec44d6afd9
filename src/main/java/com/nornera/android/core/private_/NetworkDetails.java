/*
 * Captures the active network as strings for request reports. The NetworkInfo constructor records
 * the numeric connection type and, only for mobile links, the numeric subtype; it leaves both null
 * when there is no network or it is not connected or connecting.
 */
package com.nornera.android.core.private_;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkDetails
{
  private final String type;
  private final String subtype;

  public NetworkDetails(NetworkInfo netInfo)
  {
    String type = null;
    String subtype = null;

    if ((netInfo != null) && netInfo.isConnectedOrConnecting()) {
      // The type is stored as its number in text, e.g. ConnectivityManager.TYPE_MOBILE gives its
      // int value, not a name.
      type = String.valueOf(netInfo.getType());
      // Subtype is kept only for mobile connections; for every other type it stays null.
      if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        subtype = String.valueOf(netInfo.getSubtype());
      }
    }

    this.type = type;
    this.subtype = subtype;
  }

  public NetworkDetails(String type, String subtype)
  {
    this.type = type;
    this.subtype = subtype;
  }

  public final String getType()
  {
    return type;
  }

  public final String getSubtype()
  {
    return subtype;
  }
}
