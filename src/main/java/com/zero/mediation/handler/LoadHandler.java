/*
 * Manages one ad load: it holds the request body, the ad object of type T and an optional timer,
 * and releases all three in destroy(). The nested listener relays ad events to whichever listener
 * the current request body supplies.
 */
package com.zero.mediation.handler;

import app.ad.core.util.ScheduleTimer;

import android.support.annotation.NonNull;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;

import java.util.List;

public abstract class LoadHandler<T extends Iad> {

  public TAdRequestBody requestBody;
  /**
   * The ad object this handler drives; destroy() calls destroyAd() on it before dropping the
   * reference.
   */
  public T mExecuter;
  public ScheduleTimer timer;

  public final void setRequestBody(@NonNull TAdRequestBody requestBody) {
    this.requestBody = requestBody;
  }

  public final void setTimer(ScheduleTimer timer) {
    this.timer = timer;
  }

  /**
   * Resets the timer's task and clears the field, so later calls, including the one inside
   * destroy(), do nothing.
   */
  public void stopTimer() {
    if (timer != null) {
      timer.resetTimerTask();
      timer = null;
    }
  }

  /**
   * The ad is torn down while the reference still exists, then the references are cleared and the
   * timer is stopped; calling this twice is harmless because every step checks for null.
   */
  public void destroy() {
    if (mExecuter != null) {
      mExecuter.destroyAd();
    }
    requestBody = null;
    mExecuter = null;
    stopTimer();
  }

  /**
   * Forwards each callback to the listener held by its request body, and drops the event when no
   * request or listener is set.
   */
  public static class WrapTAdAllianceListener extends TAdAllianceListener {

    public TAdRequestBody request;

    public WrapTAdAllianceListener(@NonNull TAdRequestBody request) {
      this.request = request;
    }

    /**
     * The listener is looked up on every event rather than cached, so setTAdRequestBody()
     * redirects or, with null, silences all later callbacks.
     */
    private TAdAllianceListener getAllianceListener() {
      if (request != null) {
        return request.getAllianceListener();
      }
      return null;
    }

    public void setTAdRequestBody(TAdRequestBody request) {
      this.request = request;
    }

    @Override
    public void onAllianceError(TAdErrorCode errorCode) {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onAllianceError(errorCode);
    }

    @Override
    public void onShow() {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onShow();
    }

    @Override
    public void onClicked() {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onClicked();
    }

    @Override
    public void onClosed() {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onClosed();
    }

    @Override
    public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onAllianceLoad(nativeInfos);
    }

    @Override
    public void onRewarded() {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onRewarded();
    }

    @Override
    public void onClickIntercept(InterceptAdapter adapter) {
      TAdAllianceListener listener = getAllianceListener();
      if (listener != null) listener.onClickIntercept(adapter);
    }
  }
}
