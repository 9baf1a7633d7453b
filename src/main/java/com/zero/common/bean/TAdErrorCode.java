package com.zero.common.bean;

public class TAdErrorCode {

  public static final TAdErrorCode NETWORK_ERROR = new TAdErrorCode(1001, "network is not available");
  public static final TAdErrorCode INVALID_AD_REQUESST = new TAdErrorCode(1002, "appId or appToken is invalid");
  public static final TAdErrorCode MEDIATION_SILENCE = new TAdErrorCode(1003, "ads are silenced");
  public static final TAdErrorCode MEDIATION_CLOSE_ERROR = new TAdErrorCode(1004, "ads are switched off");
  public static final TAdErrorCode MEDIAITON_TIME_OUT_ERROR = new TAdErrorCode(1005, "load timed out");
  public static final TAdErrorCode AD_TYPE_ERROR = new TAdErrorCode(1006, "ad type does not match");
  public static final TAdErrorCode AD_IS_EMPTY = new TAdErrorCode(1007, "no ad network configured");
  public static final TAdErrorCode RESPONSE_ERROR = new TAdErrorCode(1008, "config response is invalid");

  private final int errorCode;
  private final String errorMessage;

  public TAdErrorCode(int errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    return "TAdErrorCode{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
  }
}
