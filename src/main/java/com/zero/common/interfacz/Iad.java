package com.zero.common.interfacz;

/**
 * One ad of one ad network, as an ad format builds it.
 */
public interface Iad {

  void destroyAd();
}
