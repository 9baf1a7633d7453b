package com.zero.common.interfacz;

/**
 * Callbacks of the mediation config request; each does nothing unless overridden.
 */
public abstract class TAdMediationListener {

  public void onMediationStartLoad() {
  }

  // 1: the config came from the server, 0: from the stored config.
  public void onMediationLoad(int result) {
  }
}
