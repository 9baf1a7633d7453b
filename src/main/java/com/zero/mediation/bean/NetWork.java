package com.zero.mediation.bean;

/**
 * One ad network of a slot's config and the placement id it is asked with.
 */
public class NetWork {

  private int id;
  private String pmid;

  public int getId() {
    return id;
  }

  public String getPmid() {
    return pmid;
  }

  public void setPmid(String pmid) {
    this.pmid = pmid;
  }
}
