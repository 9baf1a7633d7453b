// Stand-in for the maker's device info library (not served by any registry). The device's
// advertising-id service is not on this machine, so it answers that no id is available ("").
package com.transsion.core.deviceinfo;

public class DeviceInfo {

  public static String getGAId() {
    return "";
  }
}
