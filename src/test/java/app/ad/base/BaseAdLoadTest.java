/*
 * Drives TestAd loads against the config served for each slot. It checks the callbacks the
 * listeners record, their order and kind, the ads built, and what ends up in AdCacheDb and the
 * event log. Each test writes slot data with writeSlot, builds an ad with newAd, calls loadAd and
 * polls with waitFor, because the load finishes off the test thread. The cases cover a first load
 * from the server, a stored config that is served and refreshed once expired, refusals before any
 * request, config errors and preload.
 */
package app.ad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ad.core.db.AdCacheDb;
import app.ad.core.util.AdSwitch;

import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BaseAdLoadTest extends AdTestBase {
    
    @Test
    public void loadsAdsFromTheServerAndStoresTheConfig() throws Exception {
        // The padded pmid is expected back as "pm-a", and the two networks carry ids 1 and 2 in
        // the order given, as the "id:pmid" names of the ready ads show.
        writeSlot("s1", 5, 1, 3600, " pm-a ", "pm-b");
        TestAd ad = newAd("s1", 5000);
        ad.loadAd();
        waitFor(() -> ad.calls.contains("load"));
        assertEquals("[1:pm-a, 2:pm-b]", ad.readyAds.toString());
        // Compared as a set so the callback order is not fixed here; the size check after it makes
        // sure none of the four came twice. A load from the server reports mediationLoad 1.
        assertEquals(new HashSet<String>(Arrays.asList("mediationStart", "mediationLoad 1", "start", "load")),
                new HashSet<String>(ad.calls));
        assertEquals(4, ad.calls.size());
        assertTrue(ad.isLoaded());
        // The config is stored after the callbacks, so the test waits again before reading its cid
        // of 5 back.
        waitFor(() -> AdCacheDb.getInstance().getAdMsgById("s1") != null);
        assertEquals(5, AdCacheDb.getInstance().getAdMsgById("s1").getCid());
    }
    
    @Test
    public void servesTheStoredConfigAndRefreshesItOnlyWhenExpired() throws Exception {
        // The fourth argument decides how long the stored config stays valid: 3600 keeps "fresh"
        // valid, while 0 leaves "old" expired at once.
        writeSlot("fresh", 5, 1, 3600, "pm-a");
        writeSlot("old", 5, 1, 0, "pm-a");
        // A first load of each slot stores its config with cid 5.
        for (String slot : new String[]{"fresh", "old"}) {
            TestAd first = newAd(slot, 5000);
            first.loadAd();
            waitFor(() -> AdCacheDb.getInstance().getAdMsgById(slot) != null);
        }
        // New server data with cid 6 and pmid pm-new, so a refetch shows in the store while the
        // ads served stay the same.
        writeSlot("fresh", 6, 1, 3600, "pm-new");
        writeSlot("old", 6, 1, 0, "pm-new");
        for (String slot : new String[]{"fresh", "old"}) {
            TestAd ad = newAd(slot, 5000);
            ad.loadAd();
            waitFor(() -> ad.calls.contains("load"));
            // Both slots answer from the stored config (mediationLoad 0) with the stored ad pm-a,
            // even the expired one, and in this fixed order.
            assertEquals(Arrays.asList("mediationStart", "mediationLoad 0", "start", "load"), ad.calls);
            assertEquals("[1:pm-a]", ad.readyAds.toString());
        }
        // The expired one is fetched again and stored, with no more listener calls.
        waitFor(() -> AdCacheDb.getInstance().getAdMsgById("old").getCid() == 6);
        assertEquals(5, AdCacheDb.getInstance().getAdMsgById("fresh").getCid());
        // Two first loads plus one refetch for "old" make 3 server requests; "fresh" is not
        // fetched again.
        assertEquals(3, events("request_ssp_server").size());
    }
    
    @Test
    public void refusesBeforeAnyRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One ad is reused for all five refusals; each answer is recorded at once, since no wait
        // comes before the final check.
        TestAd ad = newAd("s1", 5000);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network gives error 1001; the network is put back right after, so each later
        // refusal has exactly one cause.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ad.loadAd();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // An app id of -1 and then an empty token each give 1002; the valid init that follows
        // leaves silence (1003) and then the ad switch (1004) as the only causes.
        TAdManager.init(context, -1, "token");
        ad.loadAd();
        TAdManager.init(context, 7, "");
        ad.loadAd();
        TAdManager.init(context, 7, "token");
        TAdManager.setSilence(true);
        ad.loadAd();
        TAdManager.setSilence(false);
        AdSwitch.setAdEnabled(false);
        ad.loadAd();
        assertEquals(Arrays.asList("error 1001", "error 1002", "error 1002", "error 1003", "error 1004"), ad.calls);
        // No refusal leaves the ad loading or logs a config request.
        assertFalse(ad.loading);
        assertTrue(events("config_req").isEmpty());
    }
    
    @Test
    public void reportsTheErrorsOfTheConfigAnswer() throws Exception {
        // A slot with no networks; "video" has ad type 2, which TestAd.checkAdType rejects.
        writeSlot("empty", 5, 1, 3600);
        writeSlot("video", 5, 2, 3600, "pm-a");
        // An unknown slot gives the server's code 100, an empty slot 1007 and a wrong ad type
        // 1006; none of them reaches the start callback.
        String[][] cases = {{"unknown", "error 100"}, {"empty", "error 1007"}, {"video", "error 1006"}};
        for (String[] slotAndError : cases) {
            TestAd ad = newAd(slotAndError[0], 5000);
            ad.loadAd();
            waitFor(() -> ad.calls.contains(slotAndError[1]));
            assertFalse(ad.calls.contains("start"));
        }
        // A path with nothing behind it: the HTTP status 404 is reported as the error code and
        // loading ends.
        ServerManager.setServerUrl(serverUrl + "/missing");
        TestAd ad = newAd("s1", 5000);
        ad.loadAd();
        waitFor(() -> ad.calls.contains("error 404"));
        assertFalse(ad.loading);
    }
    
    @Test
    public void preloadFlagsTheRequestAndLoads() throws Exception {
        writeSlot("s1", 5, 1, 3600, "pm-a");
        TestAd ad = newAd("s1", 5000);
        ad.preLoadAd();
        // preLoadAd adds flag 13 to the request body before it returns, so it can be checked
        // without waiting.
        assertTrue(ad.mAdRequestBody.flags.contains(13));
        waitFor(() -> ad.calls.contains("load"));
        assertEquals("[1:pm-a]", ad.readyAds.toString());
    }
}
