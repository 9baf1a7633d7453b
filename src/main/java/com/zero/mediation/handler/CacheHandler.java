package com.zero.mediation.handler;

import android.content.Context;

import com.zero.common.interfacz.Iad;
import com.zero.mediation.bean.ResponseBody;

/**
 * The ad cache of one ad format, which supplies it through BaseAd.createCacheHandler.
 */
public abstract class CacheHandler<T extends Iad> extends LoadHandler<T> {

  // false: a cached ad can be used and no load is needed.
  public abstract boolean needLoad();

  public abstract boolean canShow();

  // true: the cached ads serve this config, so no new ads are built.
  public abstract boolean loadCachedAd(Context context, Context activityContext, ResponseBody response);
}
