package com.zero.mediation.adapter;

import app.ad.base.BaseAd;

import com.zero.common.interfacz.TAdMediationListener;

/**
 * Forwards the mediation callbacks of a BaseAd to the caller's listener.
 */
public class TAdMediationListenerAdapter extends TAdMediationListener {

  private TAdMediationListener listener;

  public TAdMediationListenerAdapter(BaseAd baseAd) {
  }

  public void setMediationListener(TAdMediationListener listener) {
    this.listener = listener;
  }

  @Override
  public void onMediationStartLoad() {
    if (listener != null) listener.onMediationStartLoad();
  }

  @Override
  public void onMediationLoad(int result) {
    if (listener != null) listener.onMediationLoad(result);
  }
}
