/*
 * Shows the minimum an app writes to load ads. It needs a subclass of BaseAd that builds one
 * app-side ad per configured network and accepts type 1, and a request body whose alliance
 * listener receives the outcome. The test sets up TAdManager and the server URL from system
 * properties, then loads each slot in turn. For each slot it pumps the main looper until a
 * callback writes the result, prints that result and destroys the ad before the next slot.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.ad.base.BaseAd;

import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What an app writes to load banner ads, run under Robolectric (the Android host here). Its name
 * keeps it out of the plain test run; the README runs it:
 * mvn -B -q test -Dtest=LoadExample -Dserver=http://127.0.0.1:8090 -DappId=1001 -DappToken=demo -Dslots=banner_home,nope
 */
@RunWith(RobolectricTestRunner.class)
public class LoadExample {
    
    // The app's own adapter of one ad network; a real one would load the network's ad here.
    public static class NetworkAd implements Iad {
        
        /**
         * The network id and pmid copied from the config entry this ad was built from.
         */
        public final int network;
        public final String pmid;
        
        public NetworkAd(int network, String pmid) {
            this.network = network;
            this.pmid = pmid;
        }
        
        /**
         * Nothing is held, so there is nothing to release.
         */
        @Override
        public void destroyAd() {
        }
        
        @Override
        public String toString() {
            return "network " + network + " pmid " + pmid;
        }
    }
    
    public static class BannerAd extends BaseAd<NetworkAd> {
        
        public BannerAd(Context context, String slotId) {
            super(context, slotId);
        }
        
        @Override
        public NetworkAd createAd(Context context, ResponseBody body, NetWork netWork) {
            return new NetworkAd(netWork.getId(), netWork.getPmid());
        }
        
        @Override
        public void onAdsReady(List<NetworkAd> adList) {
            // Reporting the load is left to the subclass; without this call the app's listener
            // never hears that the ads are ready, and loadSlots keeps waiting.
            mAdRequestBody.getAllianceListener().onAllianceLoad(new ArrayList<TAdNativeInfo>());
        }
        
        @Override
        public boolean checkAdType(int adt) {
            // Only type 1 is accepted, matching getAdt; BaseAdLoadTest shows a slot of another
            // type ending in error 1006.
            return adt == 1;
        }
        
        @Override
        public int getAdt() {
            return 1;
        }
    }
    
    @Test
    public void loadSlots() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Defaults apply when a property is missing; Integer.parseInt throws on an appId that is
        // not a number.
        TAdManager.init(context, Integer.parseInt(System.getProperty("appId", "1001")), System.getProperty("appToken", "demo"));
        ServerManager.setServerUrl(System.getProperty("server", "http://127.0.0.1:8090"));
        // Slots are comma separated and loaded one after another, never at the same time.
        for (String slot : System.getProperty("slots", "banner_home").split(",")) {
            // A one-element array, so the anonymous listener can write the outcome while the
            // variable itself stays final.
            final String[] result = new String[1];
            final BannerAd ad = new BannerAd(context, slot);
            ad.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAllianceListener(new TAdAllianceListener() {
                @Override
                public void onAllianceLoad(List<TAdNativeInfo> nativeInfos) {
                    // Records the ads the BaseAd holds at the moment the load is reported.
                    result[0] = "ads " + ad.adList;
                }
                
                @Override
                public void onAllianceError(TAdErrorCode errorCode) {
                    result[0] = "error " + errorCode.getErrorCode();
                }
            }).build());
            ad.loadAd();
            // Polls every 10 ms and idles the main looper by the same 10 ms, since under
            // Robolectric work posted to that looper runs only when the test lets it.
            while (result[0] == null) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            System.out.println(slot + ": " + result[0]);
            // Releases the ad before the next slot is loaded.
            ad.onDestroy();
        }
    }
}
