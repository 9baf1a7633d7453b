/*
 * Response listener for image downloads that takes no action on the inherited two-argument byte
 * callback; subclasses implement a three-argument variant instead.
 */
package com.zero.mediation.http.callback;

import ad.sdk.core.http.callback.BaseResponseListener;

import android.os.Looper;

public abstract class DrawableResponseListener extends BaseResponseListener {

  public String TAG = "DrawableResponseListener";


  public DrawableResponseListener() {
    super();
  }


  public DrawableResponseListener(boolean cache) {
    super(cache);
  }


  public DrawableResponseListener(Looper looper) {
    super(looper);
  }

  @Override
  public void onServerRequestSuccess(int statusCode, byte[] content) {
    // Intentionally empty.
  }

  /**
   * Byte-content callback with an extra string argument, which subclasses must implement.
   */
  public abstract void onServerRequestSuccess(int statusCode, byte[] data, String content);
}
