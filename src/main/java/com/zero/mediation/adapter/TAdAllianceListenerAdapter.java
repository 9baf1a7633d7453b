package com.zero.mediation.adapter;

import app.ad.base.BaseAd;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.interfacz.TAdAllianceListener;

import java.util.List;

/**
 * Keeps the BaseAd's load state and events in step with its ads, then forwards each callback to
 * the caller's listener.
 */
public class TAdAllianceListenerAdapter extends TAdAllianceListener {

  private final BaseAd baseAd;
  private TAdAllianceListener listener;

  public TAdAllianceListenerAdapter(BaseAd baseAd) {
    this.baseAd = baseAd;
  }

  public void setAllianceListener(TAdAllianceListener listener) {
    this.listener = listener;
  }

  @Override
  public void onAllianceStart() {
    if (listener != null) listener.onAllianceStart();
  }

  @Override
  public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
    baseAd.stopTimer();
    baseAd.setLoading(false);
    baseAd.setLoaded(true);
    baseAd.logReqAdResponse(0);
    if (listener != null) listener.onAllianceLoad(nativeInfos);
  }

  @Override
  public void onAllianceError(TAdErrorCode errorCode) {
    baseAd.stopTimer();
    baseAd.setLoading(false);
    baseAd.logReqAdResponse(errorCode.getErrorCode());
    if (listener != null) listener.onAllianceError(errorCode);
  }

  @Override
  public void onShow() {
    baseAd.logReqAdUse();
    if (listener != null) listener.onShow();
  }

  @Override
  public void onClicked() {
    if (listener != null) listener.onClicked();
  }

  @Override
  public void onClosed() {
    if (listener != null) listener.onClosed();
  }

  @Override
  public void onRewarded() {
    if (listener != null) listener.onRewarded();
  }

  @Override
  public void onClickIntercept(InterceptAdapter adapter) {
    if (listener != null) listener.onClickIntercept(adapter);
  }
}
