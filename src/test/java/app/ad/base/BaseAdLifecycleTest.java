package app.ad.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.handler.CacheHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BaseAdLifecycleTest extends AdTestBase {
    
    // Takes connections and never answers, so a config request stays in flight.
    public ServerSocket silentServer;
    
    @Before
    public void startSilentServer() throws Exception {
        silentServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }
    
    @After
    public void stopSilentServer() throws Exception {
        silentServer.close();
    }
    
    public TestAd loadInFlight(int scheduleTime) throws Exception {
        ServerManager.setServerUrl("http://127.0.0.1:" + silentServer.getLocalPort());
        TestAd ad = newAd("s1", scheduleTime);
        ad.cacheHandlerToCreate = new TestCacheHandler(true, false);
        ad.loadAd();
        waitFor(() -> ad.netRequest != null);
        return ad;
    }
    
    public static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
    
    @Test
    public void timeoutCancelsTheLoadInFlight() throws Exception {
        TestAd ad = loadInFlight(1000);
        idleFor(1000);
        // The cancelled request fails without a callback.
        silentServer.close();
        Thread.sleep(100);
        idleFor(10);
        assertEquals(Arrays.asList("mediationStart", "error 1005"), ad.calls);
        assertNull(ad.netRequest);
        assertEquals(1, events("cancel_req").size());
        assertFalse(ad.loading);
    }
    
    @Test
    public void noTimeoutAfterTheLoadOrWithoutScheduleTime() throws Exception {
        writeSlot("s1", 5, 1, 3600, "pm-a");
        TestAd ad = newAd("s1", 1000);
        ad.loadAd();
        waitFor(() -> ad.calls.contains("load"));
        idleFor(2000);
        assertFalse(ad.calls.contains("error 1005"));
        // A finished load is not cancelled.
        ad.clearCurrentAd();
        assertTrue(events("cancel_req").isEmpty());
        
        TestAd untimed = newAd("s1", 0);
        untimed.loadAd();
        assertNull(untimed.scheduleTimer);
    }
    
    @Test
    public void destroyStopsEveryCallbackAndSetRequestBodyRebuilds() throws Exception {
        TestAd ad = loadInFlight(1000);
        assertNotNull(ad.getCacheHandler());
        ad.onDestroy();
        assertNull(ad.netRequest);
        assertNull(ad.getCacheHandler());
        assertEquals(1, events("cancel_req").size());
        silentServer.close();
        Thread.sleep(100);
        idleFor(60000);
        assertEquals(Collections.singletonList("mediationStart"), ad.calls);
        
        writeSlot("s1", 5, 1, 3600, "pm-a");
        ServerManager.setServerUrl(serverUrl);
        ad.setRequestBody(ad.recordingBody(1000));
        ad.calls.clear();
        ad.loadAd();
        waitFor(() -> ad.calls.contains("load"));
        assertTrue(ad.calls.contains("start"));
    }
    
    @Test
    public void cacheHandlerDecidesTheLoad() throws Exception {
        writeSlot("s1", 5, 1, 3600, "pm-a");
        TestCacheHandler cached = new TestCacheHandler(false, false);
        TestAd ad = newAd("s1", 1000);
        ad.cacheHandlerToCreate = cached;
        ad.loadAd();
        assertTrue(ad.isLoaded());
        assertTrue(ad.calls.isEmpty());
        assertSame(ad.mAdRequestBody, cached.requestBody);
        assertFalse(ad.canShow());
        cached.canShow = true;
        assertTrue(ad.canShow());
        
        TestCacheHandler serving = new TestCacheHandler(true, true);
        ad.cacheHandlerToCreate = serving;
        ad.loadAd();
        waitFor(() -> ad.calls.contains("start"));
        assertEquals(1, serving.served.getNetwork().size());
        idleFor(10);
        assertNull(ad.readyAds);
    }
    
    public static class TestCacheHandler extends CacheHandler<TestAd.Ad> {
        
        public final boolean needLoad;
        public final boolean loadCached;
        public boolean canShow = false;
        public ResponseBody served;
        
        public TestCacheHandler(boolean needLoad, boolean loadCached) {
            this.needLoad = needLoad;
            this.loadCached = loadCached;
        }
        
        @Override
        public boolean needLoad() {
            return needLoad;
        }
        
        @Override
        public boolean canShow() {
            return canShow;
        }
        
        @Override
        public boolean loadCachedAd(Context context, Context activityContext, ResponseBody response) {
            served = response;
            return loadCached;
        }
    }
}
