package com.zero.common.bean;

import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.interfacz.TAdMediationListener;

import java.util.HashSet;
import java.util.Set;

/**
 * What a load is asked with: its listeners, its timeout and its flags (13: a preload).
 */
public class TAdRequestBody {

  public static final int DEFAULT_SCHEDULE_TIME = 60000;

  public final Set<Integer> flags = new HashSet<Integer>();
  private TAdAllianceListener allianceListener;
  private TAdMediationListener mediationListener;
  private int scheduleTime = DEFAULT_SCHEDULE_TIME;

  public TAdAllianceListener getAllianceListener() {
    return allianceListener;
  }

  public TAdMediationListener getMediationListener() {
    return mediationListener;
  }

  public int getScheduleTime() {
    return scheduleTime;
  }

  public void addFlag(int flag) {
    flags.add(flag);
  }

  // Copies the schedule time and the flags; the listeners stay.
  public void copyAttributes(TAdRequestBody other) {
    scheduleTime = other.scheduleTime;
    flags.clear();
    flags.addAll(other.flags);
  }

  public static class AdRequestBodyBuild {

    private final TAdRequestBody body = new TAdRequestBody();

    public AdRequestBodyBuild setAllianceListener(TAdAllianceListener allianceListener) {
      body.allianceListener = allianceListener;
      return this;
    }

    public AdRequestBodyBuild setMediationListener(TAdMediationListener mediationListener) {
      body.mediationListener = mediationListener;
      return this;
    }

    public AdRequestBodyBuild setScheduleTime(int scheduleTime) {
      body.scheduleTime = scheduleTime;
      return this;
    }

    public TAdRequestBody build() {
      return body;
    }
  }
}
