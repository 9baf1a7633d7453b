package com.zero.common.utils;

import android.util.Log;

public class AdLogUtil {

  private static final AdLogUtil LOGGER = new AdLogUtil();

  public static AdLogUtil Log() {
    return LOGGER;
  }

  public void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public void w(String tag, String msg) {
    Log.w(tag, msg);
  }

  public void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
