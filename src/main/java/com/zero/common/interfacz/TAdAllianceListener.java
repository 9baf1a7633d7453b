package com.zero.common.interfacz;

import com.zero.common.bean.InterceptAdapter;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;

import java.util.List;

/**
 * Callbacks of the ad networks' ads; each does nothing unless overridden.
 */
public abstract class TAdAllianceListener {

  public void onAllianceStart() {
  }

  public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
  }

  public void onAllianceError(TAdErrorCode errorCode) {
  }

  public void onShow() {
  }

  public void onClicked() {
  }

  public void onClosed() {
  }

  public void onRewarded() {
  }

  public void onClickIntercept(InterceptAdapter adapter) {
  }
}
