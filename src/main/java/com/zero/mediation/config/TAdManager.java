package com.zero.mediation.config;

import android.content.Context;

/**
 * The app's ids and the application context, given once by init.
 */
public class TAdManager {

  private static Context context;
  private static int appId = -1;
  private static String appToken;
  private static boolean silence = false;

  public static void init(Context context, int appId, String appToken) {
    TAdManager.context = context.getApplicationContext();
    TAdManager.appId = appId;
    TAdManager.appToken = appToken;
  }

  public static Context getContext() {
    return context;
  }

  public static int getAppId() {
    return appId;
  }

  public static String getAppToken() {
    return appToken;
  }

  public static boolean isSilence() {
    return silence;
  }

  public static void setSilence(boolean silence) {
    TAdManager.silence = silence;
  }
}
