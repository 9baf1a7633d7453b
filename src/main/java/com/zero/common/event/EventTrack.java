package com.zero.common.event;

import com.transsion.json.Tson;
import com.zero.common.bean.TrackInfor;
import com.zero.common.utils.AdLogUtil;

/**
 * Records each tracking event in the log: its name, then its fields as JSON.
 */
public class EventTrack {

  public static final String TAG = "EventTrack";
  private static final EventTrack INSTANCE = new EventTrack();

  public static EventTrack getInstance() {
    return INSTANCE;
  }

  public void logEventLoadAd(TrackInfor infor) {
    logEvent("load_ad", infor);
  }

  public void logEventCancelReq(TrackInfor infor) {
    logEvent("cancel_req", infor);
  }

  public void logEventConfigReq(TrackInfor infor) {
    logEvent("config_req", infor);
  }

  public void logEventConfigResponse(TrackInfor infor) {
    logEvent("config_response", infor);
  }

  public void logEventRequestSSPServer(TrackInfor infor) {
    logEvent("request_ssp_server", infor);
  }

  public void logEventRequestSSPServerResult(TrackInfor infor) {
    logEvent("request_ssp_server_result", infor);
  }

  public void logEventLoadAdResponse(TrackInfor infor) {
    logEvent("load_ad_response", infor);
  }

  public void logEventUseAd(TrackInfor infor) {
    logEvent("use_ad", infor);
  }

  private void logEvent(String event, TrackInfor infor) {
    AdLogUtil.Log().d(TAG, event + " " + Tson.toJson(infor));
  }
}
