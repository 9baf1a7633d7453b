package com.zero.mediation.bean;

import java.util.ArrayList;

/**
 * A slot's config as the mediation server sends it, and as AdCacheDb keeps it.
 */
public class ResponseBody {

  private int code;
  private String msg;
  private long cid;
  private String rid;
  private int adt;
  private String slotid;
  private ArrayList<NetWork> network;
  private int cwaittime;
  // Seconds for which the config stays fresh after lastLoadTime.
  private long expiretime;
  private long lastLoadTime;

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public long getCid() {
    return cid;
  }

  public String getRid() {
    return rid;
  }

  public int getAdt() {
    return adt;
  }

  public String getSlotid() {
    return slotid;
  }

  public void setSlotid(String slotid) {
    this.slotid = slotid;
  }

  public ArrayList<NetWork> getNetwork() {
    return network;
  }

  public boolean isNetWorkEmpty() {
    return network == null || network.isEmpty();
  }

  public int getCwaittime() {
    return cwaittime;
  }

  public void setLastLoadTime(long lastLoadTime) {
    this.lastLoadTime = lastLoadTime;
  }

  public boolean isExpires() {
    return System.currentTimeMillis() - lastLoadTime >= expiretime * 1000;
  }
}
