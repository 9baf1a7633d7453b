/*
 * A concrete BaseAd for the tests: it builds each ad from a network's id and pmid and records
 * every alliance and mediation callback as a string in calls. The request body built in the
 * constructor holds the listeners that write to calls. onAdsReady keeps a copy of the ready ads
 * and, by default, reports the load through that same body. A test therefore sees start, load and
 * the built ads without any ad network.
 */
package app.ad.base;

import android.content.Context;

import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.interfacz.TAdMediationListener;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.handler.CacheHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ad format of type 1 for the tests; its caller's listeners write each callback into calls.
 */
public class TestAd extends BaseAd<TestAd.Ad> {
    
    /**
     * Synchronized, and paired with the volatile readyAds, because tests poll both with waitFor
     * while the load writes them.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public volatile List<Ad> readyAds;
    // When set, the ads count as loaded as soon as they are built.
    public boolean finishOnReady = true;
    /**
     * Null unless a test sets it; createCacheHandler returns it as is.
     */
    public CacheHandler cacheHandlerToCreate;
    
    public TestAd(Context context, String slotId, int scheduleTime) {
        super(context, slotId);
        // The body is set before any load, so every callback, refusals included, lands in calls;
        // scheduleTime goes into the body unchanged.
        setRequestBody(recordingBody(scheduleTime));
    }
    
    /**
     * Public so a test can build a fresh recording body, for example to replace the one in use.
     */
    public TAdRequestBody recordingBody(int scheduleTime) {
        return new TAdRequestBody.AdRequestBodyBuild().setScheduleTime(scheduleTime).setAllianceListener(new TAdAllianceListener() {
            @Override
            public void onAllianceStart() {
                calls.add("start");
            }
            
            @Override
            public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
                calls.add("load");
            }
            
            @Override
            public void onAllianceError(TAdErrorCode errorCode) {
                // The numeric code is recorded, such as "error 1007" for TAdErrorCode.AD_IS_EMPTY.
                calls.add("error " + errorCode.getErrorCode());
            }
        }).setMediationListener(new TAdMediationListener() {
            @Override
            public void onMediationStartLoad() {
                calls.add("mediationStart");
            }
            
            @Override
            public void onMediationLoad(int result) {
                calls.add("mediationLoad " + result);
            }
        }).build();
    }
    
    @Override
    public Ad createAd(Context context, ResponseBody body, NetWork netWork) {
        // A network with id 1 and pmid pm-a gives the name "1:pm-a", which is what readyAds
        // prints.
        return new Ad(netWork.getId() + ":" + netWork.getPmid());
    }
    
    @Override
    public void onAdsReady(List<Ad> adList) {
        // Copied, so later changes to the list passed in do not alter what the test reads.
        readyAds = new ArrayList<Ad>(adList);
        if (finishOnReady) {
            // Reports the load with an empty info list; with finishOnReady false nothing reports
            // it, and the test must finish the load itself.
            mAdRequestBody.getAllianceListener().onAllianceLoad(new ArrayList<TAdNativeInfo>());
        }
    }
    
    @Override
    public boolean checkAdType(int adt) {
        // Only type 1 is accepted, matching getAdt; a slot configured with type 2 fails with error
        // 1006 in the tests.
        return adt == 1;
    }
    
    @Override
    public int getAdt() {
        return 1;
    }
    
    @Override
    public CacheHandler createCacheHandler() {
        return cacheHandlerToCreate;
    }
    
    public static class Ad implements Iad {
        
        public final String name;
        /**
         * Counts destroyAd calls so a test can check that an ad is released exactly once.
         */
        public int destroyed = 0;
        
        public Ad(String name) {
            this.name = name;
        }
        
        @Override
        public void destroyAd() {
            destroyed++;
        }
        
        @Override
        public String toString() {
            return name;
        }
    }
}
