/*
 * Runs the load cycle for one ad slot on Android. doLoadAd checks the network, the app id and
 * token, silence and the ad switch, then asks the cache handler whether a load is needed before it
 * fetches the slot's mediation config. The config is read from the local database on a pool thread
 * and handled on the main thread. A cached config is used at once, and an expired one is also
 * refreshed from the network; with no cache, the network reply drives the listeners.
 * handleResponse lets the cache handler serve a stored ad or builds one ad per network through the
 * subclass, while a schedule timer reports a timeout.
 */
package app.ad.base;

import app.ad.core.db.AdCacheDb;
import app.ad.core.http.request.NetRequest;
import app.ad.core.init.AdInit;
import app.ad.core.util.AdSwitch;
import app.ad.core.util.NetUtil;
import app.ad.core.util.ScheduleTimer;
import app.ad.core.util.SdkInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.pool.TranssionPoolManager;
import com.transsion.core.utils.AppUtil;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.event.EventTrack;
import com.zero.common.interfacz.Iad;
import com.zero.common.utils.AdLogUtil;
import com.zero.common.utils.AdNetUtil;
import com.zero.mediation.adapter.TAdAllianceListenerAdapter;
import com.zero.mediation.adapter.TAdMediationListenerAdapter;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;
import com.zero.mediation.handler.CacheHandler;
import com.zero.mediation.http.callback.CommonResponseListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseAd<T extends Iad> {
    
    // Rebuilt by createAds for each config: cleared first, then handed as this same instance to
    // onAdsReady.
    public List<T> adList = new ArrayList<T>();
    // Main-looper handler used to move work onto the main thread; cancelRequest removes every
    // callback posted to it, not only network work.
    public Handler mHandler = new Handler(Looper.getMainLooper());
    
    public String TAG = "TBaseAd";
    // Key for the config lookup in the local database and for every tracking event.
    public String slotId = "";
    // Application context, kept so it can outlive the activity; it is given to createAd and to the
    // cache handler.
    public Context mContext = null;
    // Both adapters wrap this ad and are installed as the request body's listeners; the caller's
    // own listeners are passed into them by setRequestBody.
    public TAdAllianceListenerAdapter allianceAdapter;
    public TAdMediationListenerAdapter mediationAdapter;
    // Holds the listeners that report all outcomes; destroy nulls it, which is why most methods
    // check it first.
    public TAdRequestBody mAdRequestBody;
    public Handler timeOutHandler;
    
    // Created lazily by runTimerTask and dropped to null by cancelTimer, so it is null between
    // loads.
    public ScheduleTimer scheduleTimer;
    // Fires when a load outlasts the schedule time: it clears the current ad, which stops the
    // timer and cancels the config request, then reports a timeout error.
    public ScheduleTimer.TimeOutCallback timeOutCallback = new ScheduleTimer.TimeOutCallback() {
        
        @Override
        public void isTimeOut() {
            AdLogUtil.Log().d(TAG, "Load ad is time out");
            // Runs while loading is still true, so this also logs a cancel-request event.
            clearCurrentAd();
            if (mAdRequestBody != null) {
                if (mAdRequestBody.getAllianceListener() != null) {
                    mAdRequestBody.getAllianceListener().onAllianceError(TAdErrorCode.MEDIAITON_TIME_OUT_ERROR);
                }
            }
            
        }
    };
    // The config request in flight; cancelRequest cancels it and drops the reference.
    public NetRequest netRequest;
    // Set just before a config request is sent; the success and error paths measure server time
    // from it.
    public long startTime = 0;
    // Rebuilt on each load by checkCache and destroyed by clearCurrentAd; null whenever the
    // subclass supplies no cache handler.
    public CacheHandler cacheHandler;
    // Set only after the network and app id checks pass; logReqAdResponse measures the whole load
    // from it.
    public long loadStartTime;
    public int waitTime = 0;
    // True from the start of a load until a check fails; while set, clearCurrentAd logs the
    // cleared load as cancelled.
    public boolean loading = false;
    // Set true when the cache handler reports no load is needed; doLoadAd reads it after
    // startMediationLoad to decide whether to start the timer.
    public boolean loaded;
    // Last config passed to handleResponse; the log methods use it to skip a database read.
    public ResponseBody cachedResponse;
    
    // The context exactly as given, passed with the application context to loadCachedAd.
    public Context activityContext = null;
    public boolean adReady;
    
    // The context must be non-null, since getApplicationContext is called on it; after
    // initAdapters the request body is never null until destroy.
    public BaseAd(Context context, String slotId) {
        this.slotId = slotId;
        mContext = context.getApplicationContext();
        activityContext = context;
        AdLogUtil.Log().d(TAG, "mSlotId:=" + slotId);
        initAdapters();
    }
    
    // Each call builds new adapters and a new request body, so attributes copied into an earlier
    // body are lost.
    public final void initAdapters() {
        allianceAdapter = new TAdAllianceListenerAdapter(this);
        mediationAdapter = new TAdMediationListenerAdapter(this);
        mAdRequestBody = new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(allianceAdapter).setMediationListener(mediationAdapter).build();
    }
    
    // Marks the request body with flag 13 before the normal load; after destroy there is no body,
    // so nothing loads.
    public final void preLoadAd() {
        if (mAdRequestBody == null) {
            AdLogUtil.Log().d(TAG, "preLoadAd mAdRequestBody must not null");
            return;
        }
        mAdRequestBody.addFlag(13);
        loadAd();
    }
    
    // Through this entry, doLoadAd always runs on the main thread, either directly or by a post to
    // mHandler.
    public final void loadAd() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doLoadAd();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doLoadAd();
                }
            });
        }
    }
    
    /**
     * 加载广告：检查网络、应用配置、广告开关和缓存后再请求配置
     */
    public void doLoadAd() {
        // clearCurrentAd runs before loading is set true, so a cancel event is logged only for an
        // earlier load still marked as loading.
        loaded = false;
        clearCurrentAd();
        loading = true;
        // On a network failure a load event carrying the NETWORK_ERROR code is logged and the
        // listener gets the same error.
        if (!NetUtil.isNetWorkAvailable()) {
            AdLogUtil.Log().e(TAG, "net error");
            EventTrack.getInstance().logEventLoadAd(new TrackInfor(SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                    TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(), AdNetUtil.getNetworkType(),
                    TAdErrorCode.NETWORK_ERROR.getErrorCode()));
            notifyAllianceError(TAdErrorCode.NETWORK_ERROR);
            loading = false;
            return;
        }
        // Proceeds only with an app id other than -1 and a non-empty token; otherwise the load
        // ends with INVALID_AD_REQUESST below.
        if (TAdManager.getAppId() != -1 && !TextUtils.isEmpty(TAdManager.getAppToken())) {
            loadStartTime = System.currentTimeMillis();
            EventTrack.getInstance().logEventLoadAd(new TrackInfor(SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                    TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(), AdNetUtil.getNetworkType(), 0));
            AdLogUtil.Log().d(TAG, "start load ad");
            // Runs on every load that passes the checks, before the silence flag and ad switch are
            // read.
            AdInit.init();
            if (TAdManager.isSilence()) {
                AdLogUtil.Log().e(TAG, "ad is silence");
                notifyAllianceError(TAdErrorCode.MEDIATION_SILENCE);
                loading = false;
                return;
            }
            if (!AdSwitch.isAdEnabled()) {
                AdLogUtil.Log().e(TAG, "ad is close");
                notifyAllianceError(TAdErrorCode.MEDIATION_CLOSE_ERROR);
                loading = false;
                return;
            }
            //缓存中已有可用广告，不再请求
            if (!checkCache()) {
                // No listener is called from here in this case; the load is simply marked
                // finished.
                loaded = true;
                loading = false;
                return;
            }
            // startMediationLoad only schedules work on a pool thread, so loaded is normally still
            // false here and the timer is started.
            startMediationLoad();
            if (!loaded) {
                runTimerTask();
            }
            return;
        }
        loading = false;
        notifyAllianceError(TAdErrorCode.INVALID_AD_REQUESST);
        AdLogUtil.Log().d(TAG, "Network request is invalid, the appId or appToken must be valid");
    }
    
    // A null body is ignored; after destroy the adapters and body are rebuilt first. Attributes
    // are copied into the body this ad already owns.
    public void setRequestBody(final TAdRequestBody requestBody) {
        if (requestBody == null)
            return;
        if (mAdRequestBody == null) {
            initAdapters();
        }
        mAdRequestBody.copyAttributes(requestBody);
        if (allianceAdapter != null)
            allianceAdapter.setAllianceListener(requestBody.getAllianceListener());
        if (mediationAdapter != null)
            mediationAdapter.setMediationListener(requestBody.getMediationListener());
    }
    
    @Deprecated
    public void setId(String id) {
        // Only logs a warning; the slot id is fixed by the constructor.
        AdLogUtil.Log().w(TAG, "not support setId method , please use construct method");
    }
    
    public final void cancelRequest() {
        // This also drops any posted doLoadAd, handleCache or handleResponse step still waiting on
        // the main thread.
        mHandler.removeCallbacksAndMessages(null);
        if (netRequest != null) {
            netRequest.cancelRequest();
            netRequest = null;
        }
    }
    
    public int getAdt() {
        // Default ad type for tracking and error events; subclasses return their own.
        return -1;
    }
    
    // Order: reset readiness, stop the timer, clear timeout messages, destroy the cache handler,
    // cancel pending main-thread work and the request, then log a cancel if a load was running.
    public void clearCurrentAd() {
        AdLogUtil.Log().d(TAG, "TBase ad destroy");
        adReady = false;
        stopTimer();
        clearTimeOutHandler();
        if (cacheHandler != null) {
            cacheHandler.destroy();
        }
        cacheHandler = null;
        cancelRequest();
        // doLoadAd sets loading true only after calling this, so a new load does not log itself as
        // cancelled.
        if (loading) {
            AdLogUtil.Log().d(TAG, "cancel request ad ");
            EventTrack.getInstance().logEventCancelReq(new TrackInfor(SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                    TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(), AdNetUtil.getNetworkType(),
                    0));
        }
    }
    
    public boolean canShow() {
        // False when no cache handler exists or the ad was destroyed, since getCacheHandler
        // returns null without a request body.
        CacheHandler handler = getCacheHandler();
        if (handler != null) {
            return handler.canShow();
        }
        return false;
    }
    
    // Posts to the main thread when called elsewhere, so destroy always runs there.
    public void onDestroy() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            destroy();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
        }
    }
    
    // cancelTimer touches scheduleTimer, so it is kept on the main thread the same way.
    public void stopTimer() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelTimer();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTimer();
                }
            });
        }
    }
    
    public TrackInfor buildTrackInfor(NetWork work, ResponseBody body) {
        // Both arguments must be non-null; the cid becomes a string by concatenation and the slot
        // is this ad's own.
        return new TrackInfor(body.getCid() + "", TAdManager.getAppToken(), body.getRid(),
                work.getId(), TAdManager.getAppId(), slotId, work.getPmid(), 1,
                body.getAdt(), DeviceInfo.getGAId(), SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                AdNetUtil.getNetworkType());
    }
    
    // Same fields as buildTrackInfor, for callers without an instance, who pass the slot id
    // themselves.
    public static TrackInfor createTrackInfor(NetWork work, ResponseBody body, String slotId) {
        return new TrackInfor(body.getCid() + "", TAdManager.getAppToken(), body.getRid(),
                work.getId(), TAdManager.getAppId(), slotId, work.getPmid(), 1, body.getAdt(),
                DeviceInfo.getGAId(), SdkInfo.getSdkVersion(), AppUtil.getVersionCode(), AdNetUtil.getNetworkType());
    }
    
    public void clearTimeOutHandler() {
        if (timeOutHandler != null) {
            timeOutHandler.removeCallbacksAndMessages(null);
            timeOutHandler = null;
        }
    }
    
    public void createAds(ResponseBody body) {
        // Example: three networks where createAd returns null for one give a list of two;
        // onAdsReady runs even when the list is empty.
        adList.clear();
        ArrayList<NetWork> networks = body.getNetwork();
        if (networks != null && networks.size() > 0) {
            for (NetWork netWork : networks) {
                T ad = createAd(mContext, body, netWork);
                if (ad != null) {
                    adList.add(ad);
                }
            }
        }
        onAdsReady(adList);
    }
    
    /**
     * 根据配置创建单个广告
     */
    public abstract T createAd(Context context, ResponseBody body, NetWork netWork);
    
    // The list is the shared adList, which the next createAds clears.
    public abstract void onAdsReady(List<T> adList);


    // A false return stops handleResponse with AD_TYPE_ERROR before any ad is created.
    public abstract boolean checkAdType(int adt);
    
    //region cache
    
    public CacheHandler createCacheHandler() {
        // No cache handler by default, so checkCache returns true and every load fetches the
        // config.
        return null;
    }
    
    public final CacheHandler getCacheHandler() {
        // After destroy this returns null even if cacheHandler is still set.
        if (mAdRequestBody == null) {
            return null;
        }
        return cacheHandler;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    
    public void logReqAdResponse(final int errorCode) {
        // The time is taken now, before any move to the pool thread; e.g. a load started at 1000
        // ms and logged at 3500 ms records 2500.
        long loadTime = System.currentTimeMillis() - loadStartTime;
        // Without a cached config the record is read from the database on a pool thread, and
        // nothing is logged if none is found.
        if (cachedResponse == null) {
            TranssionPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ResponseBody body = AdCacheDb.getInstance().getAdMsgById(slotId);
                    if (body != null) {
                        EventTrack.getInstance().logEventLoadAdResponse(new TrackInfor(body.getCid() + "",
                                SdkInfo.getSdkVersion(),
                                AppUtil.getVersionCode(),
                                TAdManager.getAppToken(),
                                TAdManager.getAppId(),
                                slotId,
                                getAdt(),
                                AdNetUtil.getNetworkType(),
                                0,
                                errorCode,
                                loadTime));
                    }
                }
            });
        } else {
            // Logged synchronously, with the slot id taken from the cached config.
            EventTrack.getInstance().logEventLoadAdResponse(new TrackInfor(cachedResponse.getCid() + "",
                    SdkInfo.getSdkVersion(),
                    AppUtil.getVersionCode(),
                    TAdManager.getAppToken(),
                    TAdManager.getAppId(),
                    cachedResponse.getSlotid(),
                    getAdt(),
                    AdNetUtil.getNetworkType(),
                    0,
                    errorCode,
                    loadTime));
        }
    }
    
    public void logReqAdUse() {
        // Same two paths as logReqAdResponse, but it logs a use event with no timing.
        if (cachedResponse == null) {
            //缓存的数据为空  从db中获取数据进行状态的返回
            TranssionPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    ResponseBody body = AdCacheDb.getInstance().getAdMsgById(slotId);
                    if (body != null) {
                        EventTrack.getInstance().logEventUseAd(new TrackInfor(body.getCid() + "",
                                SdkInfo.getSdkVersion(),
                                AppUtil.getVersionCode(),
                                TAdManager.getAppToken(),
                                TAdManager.getAppId(),
                                slotId,
                                getAdt(),
                                AdNetUtil.getNetworkType(),
                                0,
                                0));
                    }
                }
            });
        } else {
            EventTrack.getInstance().logEventUseAd(new TrackInfor(cachedResponse.getCid() + "",
                    SdkInfo.getSdkVersion(),
                    AppUtil.getVersionCode(),
                    TAdManager.getAppToken(),
                    TAdManager.getAppId(),
                    cachedResponse.getSlotid(),
                    getAdt(),
                    AdNetUtil.getNetworkType(),
                    0,
                    0));
        }
    }
    
    // Called with 0 when the config came from the cache and 1 when it came from the network.
    public final void notifyMediationLoad(int result) {
        if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
            mAdRequestBody.getMediationListener().onMediationLoad(result);
        }
    }
    
    // Does nothing once destroy has cleared the request body.
    public final void notifyAllianceError(TAdErrorCode errorCode) {
        if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
            mAdRequestBody.getAllianceListener().onAllianceError(errorCode);
        }
    }
    
    public final void startMediationLoad() {
        AdLogUtil.Log().d(TAG, "start mediation load");
        //1.向上层广告请求配置回馈
        EventTrack.getInstance().logEventConfigReq(new TrackInfor(SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(),
                AdNetUtil.getNetworkType(), 0));
        //2.获取配置开始回调
        if (mAdRequestBody != null && mAdRequestBody.getMediationListener() != null) {
            mAdRequestBody.getMediationListener().onMediationStartLoad();
        }
        // The database read runs off the main thread; its result is posted back, so handleCache
        // runs on the main thread.
        TranssionPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                ResponseBody body = null;
                try {
                    body = AdCacheDb.getInstance().getAdMsgById(slotId);
                } catch (Throwable throwable) {
                    AdLogUtil.Log().e(TAG, "db get error mSlotId:" + slotId);
                }
                final ResponseBody finalBody = body;
                // Posted on mHandler, so a clearCurrentAd before it runs drops this step.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleCache(finalBody);
                    }
                });
            }
        });
        
    }
    
    public final void handleCache(ResponseBody cache) {
        if (cache != null) {
            // An expired config is still used at once below; the refresh is sent with it as local
            // cache, so its reply only updates the database and logs.
            if (cache.isExpires()) {
                AdLogUtil.Log().d(TAG, "out of time，sync with net");
                requestFromNet(cache);
            }
            EventTrack.getInstance().logEventConfigResponse(new TrackInfor(cache.getCid() + "",
                    SdkInfo.getSdkVersion(),
                    AppUtil.getVersionCode(),
                    TAdManager.getAppToken(),
                    TAdManager.getAppId(),
                    cache.getSlotid(),
                    cache.getAdt(),
                    AdNetUtil.getNetworkType(),
                    1,
                    0));
            notifyMediationLoad(0);
            AdLogUtil.Log().d(TAG, "get date from cache");
            handleResponse(cache);
        } else {
            AdLogUtil.Log().d(TAG, "not have cache, sync with net");
            requestFromNet(null);
        }
    }
    
    // isTiming is true when no local cache was used, so this reply alone decides what the
    // listeners hear; otherwise it only refreshes the stored config.
    public final void handleNetResponse(final ResponseBody body, final boolean isTiming) {
        try {
            // Measured from startTime, which requestFromNet sets just before sending.
            long loadTime = System.currentTimeMillis() - startTime;
            if (body != null) {
                // Code 0 is success: with isTiming the config is handled and the listener is told
                // it came from the network.
                if (body.getCode() == 0) {
                    if (isTiming) {
                        handleResponse(body);
                        EventTrack.getInstance().logEventConfigResponse(new TrackInfor(body.getCid() + "",
                                SdkInfo.getSdkVersion(),
                                AppUtil.getVersionCode(),
                                TAdManager.getAppToken(),
                                TAdManager.getAppId(),
                                body.getSlotid(),
                                body.getAdt(),
                                AdNetUtil.getNetworkType(),
                                0,
                                0));
                        notifyMediationLoad(1);
                    }
                    
                } else if (isTiming) {
                    AdLogUtil.Log().d(TAG, "mediation is error:" + body.getMsg());
                    EventTrack.getInstance().logEventConfigResponse(new TrackInfor("", SdkInfo.getSdkVersion(),
                            AppUtil.getVersionCode(),
                            TAdManager.getAppToken(),
                            TAdManager.getAppId(),
                            slotId,
                            getAdt(),
                            AdNetUtil.getNetworkType(),
                            -1,
                            body.getCode()));
                    notifyAllianceError(new TAdErrorCode(body.getCode(), body.getMsg()));
                }
                // Fills a missing slot id with this ad's own before the reply is stored.
                if (TextUtils.isEmpty(body.getSlotid())) {
                    body.setSlotid(slotId);
                }
                if(body.isNetWorkEmpty()){
                    AdLogUtil.Log().d(TAG, "network is empty");
                }
                // Every non-null reply, including one with an error code, is stamped and written
                // to the database on a pool thread; write failures are only logged.
                body.setLastLoadTime(System.currentTimeMillis());
                TranssionPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdCacheDb.getInstance().insertAll(body);
                        } catch (Throwable throwable) {
                            AdLogUtil.Log().e(TAG, "db insertAll error:" + Log.getStackTraceString(throwable));
                        }
                    }
                });
                //统计请求数据
                EventTrack.getInstance().logEventRequestSSPServerResult(new TrackInfor(body.getCid() + "",
                        SdkInfo.getSdkVersion(),
                        AppUtil.getVersionCode(),
                        TAdManager.getAppToken(),
                        TAdManager.getAppId(),
                        body.getSlotid(),
                        body.getAdt(),
                        AdNetUtil.getNetworkType(),
                        0,
                        body.getCode(),
                        loadTime));
            } else {
                //没有数据
                if (isTiming) {
                    // A null reply is reported as RESPONSE_ERROR, and the events record -10000 as
                    // the code.
                    notifyAllianceError(TAdErrorCode.RESPONSE_ERROR);
                    EventTrack.getInstance().logEventConfigResponse(new TrackInfor("", SdkInfo.getSdkVersion(),
                            AppUtil.getVersionCode(),
                            TAdManager.getAppToken(),
                            TAdManager.getAppId(),
                            slotId,
                            getAdt(),
                            AdNetUtil.getNetworkType(),
                            -1,
                            -10000));
                }
                EventTrack.getInstance().logEventRequestSSPServerResult(new TrackInfor("", SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                        TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(), AdNetUtil.getNetworkType(), -1, -10000,
                        loadTime));
            }
        } catch (Throwable throwable) {
            // Any exception in handling becomes RESPONSE_ERROR, but only when the listener is
            // waiting on this reply.
            if (isTiming) {
                notifyAllianceError(TAdErrorCode.RESPONSE_ERROR);
            }
            AdLogUtil.Log().e(TAG, "handleNetResponse error:" + Log.getStackTraceString(throwable));
        }
        
    }
    
    public final void requestFromNet(final ResponseBody localCache) {
        // The new request replaces netRequest, so cancelRequest cancels the latest request only.
        netRequest = new NetRequest().
                setSlotId(slotId).
                setListener(new CommonResponseListener<ResponseBody>(true) {
                    @Override
                    public void onRequestSuccess(int statusCode, ResponseBody body) {
                        // A null localCache means no config was used yet, so this reply drives the
                        // listeners.
                        handleNetResponse(body, localCache == null);
                    }
                    
                    @Override
                    public void onRequestError(TAdErrorCode errorCode) {
                        AdLogUtil.Log().d(TAG, "mediation is error:" + errorCode.toString());
                        // With a local cache in use, a failed refresh is logged but not reported
                        // to the listener.
                        if (localCache == null) {
                            EventTrack.getInstance().logEventConfigResponse(new TrackInfor("", SdkInfo.getSdkVersion(),
                                    AppUtil.getVersionCode(),
                                    TAdManager.getAppToken(),
                                    TAdManager.getAppId(),
                                    slotId,
                                    getAdt(),
                                    AdNetUtil.getNetworkType(),
                                    -1,
                                    errorCode.getErrorCode()));
                            notifyAllianceError(errorCode);
                        }
                        long loadTime = System.currentTimeMillis() - startTime;
                        EventTrack.getInstance().logEventRequestSSPServerResult(new TrackInfor("", SdkInfo.getSdkVersion(),
                                        AppUtil.getVersionCode(),
                                        TAdManager.getAppToken(),
                                        TAdManager.getAppId(),
                                        slotId,
                                        getAdt(),
                                        AdNetUtil.getNetworkType(),
                                        -1,
                                        errorCode.getErrorCode(),
                                        loadTime)
                        
                        );
                    }
                    
                }).setUrl(ServerManager.getServerUrl() + "/svr/api/v1/network");
        // Set after the listener is built and just before the request starts, so the recorded time
        // covers only the request.
        startTime = System.currentTimeMillis();
        netRequest.netRequestPreExecute();
        EventTrack.getInstance().logEventRequestSSPServer(new TrackInfor("", SdkInfo.getSdkVersion(), AppUtil.getVersionCode(),
                TAdManager.getAppToken(), TAdManager.getAppId(), slotId, getAdt(), AdNetUtil.getNetworkType(), 0, 0));
    }
    
    // response must be non-null, since toString is called on it; cachedResponse and waitTime are
    // set at once, the rest later on the main thread.
    public final void handleResponse(final ResponseBody response) {
        AdLogUtil.Log().d(TAG, "response is " + response.toString());
        cachedResponse = response;//用于ad的时候请求
        waitTime = response.getCwaittime();
        // Posted even on the main thread, so this step runs after the current one and is dropped
        // by a clearCurrentAd that comes first.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                ArrayList<NetWork> netWorks = response.getNetwork();
                if (netWorks != null && netWorks.size() > 0) {
                    //去掉头和尾的空字符串
                    for (int i = 0; i < netWorks.size(); i++) {
                        String pmid = netWorks.get(i).getPmid();
                        if (pmid != null) {
                            netWorks.get(i).setPmid(pmid.trim());
                        }
                    }
                    // Checked only for a config with at least one network; an empty one ends with
                    // AD_IS_EMPTY instead.
                    if (!checkAdType(response.getAdt())) {
                        AdLogUtil.Log().d(TAG, "ad type is error");
                        notifyAllianceError(TAdErrorCode.AD_TYPE_ERROR);
                        return;
                    }
                    //通知上层广告开始填充
                    if (mAdRequestBody != null && mAdRequestBody.getAllianceListener() != null) {
                        mAdRequestBody.getAllianceListener().onAllianceStart();
                    }
                    // A true return from loadCachedAd means the cache handler took over the load,
                    // and no new ads are created.
                    CacheHandler handler = getCacheHandler();
                    if (handler != null) {
                        //发起广告开始请求
                        if (handler.loadCachedAd(mContext, activityContext, response)) {
                            //获取到缓存的广告
                            return;
                        }
                    }
                    //不用缓存 直接bidding
                    //初始化广告对象 并加入到adList中
                    createAds(response);
                } else {
                    AdLogUtil.Log().d(TAG, "ad is empty");
                    notifyAllianceError(TAdErrorCode.AD_IS_EMPTY);
                }
            }
        });
        
    }
    
    // Called on every load, so each load gets a new cache handler holding the current request body
    // and timer.
    public final void initCacheHandler() {
        if (mAdRequestBody == null) {
            cacheHandler = null;
            return;
        }
        cacheHandler = createCacheHandler();
        if (cacheHandler != null) {
            cacheHandler.setRequestBody(mAdRequestBody);
            // scheduleTimer may still be null here, since runTimerTask runs later in doLoadAd.
            cacheHandler.setTimer(scheduleTimer);
        }
    }
    
    // Contexts, adapters and the request body are dropped first, so clearCurrentAd below can reach
    // no listener or cache handler; loading is cleared last so a running load is logged as
    // cancelled.
    public final void destroy() {
        mContext = null;
        activityContext = null;
        allianceAdapter = null;
        mediationAdapter = null;
        mAdRequestBody = null;
        loaded = false;
        cachedResponse = null;
        cancelRequest();
        clearCurrentAd();
        loading = false;
    }
    
    // Runs on the main thread when reached through stopTimer; the next runTimerTask creates a new
    // timer.
    public final void cancelTimer() {
        if (scheduleTimer != null) {
            AdLogUtil.Log().d(TAG, "stop timer");
            scheduleTimer.resetTimerTask();
            scheduleTimer = null;
        }
    }
    
    // The sense is inverted: true means a config fetch is needed, and with no cache handler the
    // answer is always true.
    public final boolean checkCache() {
        initCacheHandler();
        if (cacheHandler != null) {
            return cacheHandler.needLoad();
        }
        return true;
    }

    //endregion
    
    public final void runTimerTask() {
        // The default applies only when there is no request body; otherwise the body's schedule
        // time is used, and a value of 0 or less starts no timer.
        int interval = TAdRequestBody.DEFAULT_SCHEDULE_TIME;
        if (mAdRequestBody != null)
            interval = mAdRequestBody.getScheduleTime();
        if (interval > 0) {
            // An existing timer is reused; it is reset, as cancelTimer does, before the callback
            // and interval are set and it starts.
            if (scheduleTimer == null) {
                scheduleTimer = new ScheduleTimer();
            }
            scheduleTimer.resetTimerTask();
            scheduleTimer.setTimeOutCallback(timeOutCallback);
            scheduleTimer.setScheduleTime(interval);
            scheduleTimer.runTimerTask();
            AdLogUtil.Log().d(TAG, "start timer,schedule time is " + interval);
        }
    }
}
