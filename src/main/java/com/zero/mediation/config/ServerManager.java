package com.zero.mediation.config;

/**
 * The base URL of the mediation config server; the app sets it.
 */
public class ServerManager {

  private static String serverUrl;

  public static String getServerUrl() {
    return serverUrl;
  }

  public static void setServerUrl(String serverUrl) {
    ServerManager.serverUrl = serverUrl;
  }
}
