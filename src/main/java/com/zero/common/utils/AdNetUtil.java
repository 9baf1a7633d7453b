package com.zero.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zero.mediation.config.TAdManager;

public class AdNetUtil {

  public static final int NETWORK_NONE = -1;

  /**
   * The type of the connected network (ConnectivityManager.TYPE_*), or NETWORK_NONE.
   */
  public static int getNetworkType() {
    Context context = TAdManager.getContext();
    if (context == null) {
      return NETWORK_NONE;
    }
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected() ? info.getType() : NETWORK_NONE;
  }
}
