package app.ad.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ad.core.util.AdSwitch;

import com.sun.net.httpserver.HttpServer;
import com.zero.common.event.EventTrack;
import com.zero.mediation.config.ServerManager;
import com.zero.mediation.config.TAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ConfigServer;

/**
 * Starts the config server stand-in on loopback with slots that a test writes, and inits the
 * library with app id 7.
 */
public abstract class AdTestBase {
    
    @Rule
    public TemporaryFolder dataFolder = new TemporaryFolder();
    public HttpServer server;
    public String serverUrl;
    
    @Before
    public void startServer() throws Exception {
        TAdManager.init(RuntimeEnvironment.getApplication(), 7, "token");
        TAdManager.setSilence(false);
        AdSwitch.setAdEnabled(true);
        server = ConfigServer.start(0, dataFolder.getRoot().toPath());
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerManager.setServerUrl(serverUrl);
    }
    
    @After
    public void stopServer() {
        server.stop(0);
    }
    
    public TestAd newAd(String slotId, int scheduleTime) {
        return new TestAd(RuntimeEnvironment.getApplication(), slotId, scheduleTime);
    }
    
    public void writeSlot(String slotId, long cid, int adt, int expireSeconds, String... pmids) throws Exception {
        StringBuilder networks = new StringBuilder();
        for (int i = 0; i < pmids.length; i++) {
            networks.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"pmid\":\"").append(pmids[i]).append("\"}");
        }
        String json = "{\"code\":0,\"msg\":\"ok\",\"cid\":" + cid + ",\"rid\":\"r" + cid + "\",\"adt\":" + adt
                + ",\"expiretime\":" + expireSeconds + ",\"network\":[" + networks + "]}";
        Files.write(new File(dataFolder.getRoot(), slotId + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
    
    // Runs the main looper until the condition holds, for 10 seconds at most.
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
    
    public static List<String> events(String name) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTrack.TAG)) {
            if (item.msg.startsWith(name + " ")) {
                found.add(item.msg.substring(name.length() + 1));
            }
        }
        return found;
    }
}
