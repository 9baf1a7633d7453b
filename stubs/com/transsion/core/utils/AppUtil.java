// Stand-in for the maker's app utilities (not served by any registry): the host app's version code,
// read from the package manager through the context given to TAdManager.init.
package com.transsion.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zero.mediation.config.TAdManager;

public class AppUtil {

  public static int getVersionCode() {
    Context context = TAdManager.getContext();
    if (context == null) {
      return 0;
    }
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }
}
