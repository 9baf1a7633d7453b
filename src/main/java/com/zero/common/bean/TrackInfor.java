package com.zero.common.bean;

/**
 * The fields of one tracking event; EventTrack records them as JSON.
 */
public class TrackInfor {

  public String cid;
  public String rid;
  public String sdkVersion;
  public int versionCode;
  public String appToken;
  public int appId;
  public String slotId;
  public int adt;
  public int networkType;
  // 1: config from the stored copy, 0: from the server, -1: failed.
  public int state;
  public int errorCode;
  public long loadTime;
  public int networkId;
  public String pmid;
  public int count;
  public String gaid;

  public TrackInfor(String sdkVersion, int versionCode, String appToken, int appId, String slotId, int adt,
      int networkType, int errorCode) {
    this.sdkVersion = sdkVersion;
    this.versionCode = versionCode;
    this.appToken = appToken;
    this.appId = appId;
    this.slotId = slotId;
    this.adt = adt;
    this.networkType = networkType;
    this.errorCode = errorCode;
  }

  public TrackInfor(String cid, String sdkVersion, int versionCode, String appToken, int appId, String slotId,
      int adt, int networkType, int state, int errorCode) {
    this(sdkVersion, versionCode, appToken, appId, slotId, adt, networkType, errorCode);
    this.cid = cid;
    this.state = state;
  }

  public TrackInfor(String cid, String sdkVersion, int versionCode, String appToken, int appId, String slotId,
      int adt, int networkType, int state, int errorCode, long loadTime) {
    this(cid, sdkVersion, versionCode, appToken, appId, slotId, adt, networkType, state, errorCode);
    this.loadTime = loadTime;
  }

  public TrackInfor(String cid, String appToken, String rid, int networkId, int appId, String slotId, String pmid,
      int count, int adt, String gaid, String sdkVersion, int versionCode, int networkType) {
    this(sdkVersion, versionCode, appToken, appId, slotId, adt, networkType, 0);
    this.cid = cid;
    this.rid = rid;
    this.networkId = networkId;
    this.pmid = pmid;
    this.count = count;
    this.gaid = gaid;
  }
}
