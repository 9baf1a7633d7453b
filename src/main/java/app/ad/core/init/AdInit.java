package app.ad.core.init;

import app.ad.core.db.AdCacheDb;

import com.zero.common.utils.AdLogUtil;

public class AdInit {
    
    private static boolean initialized = false;
    
    /**
     * Runs on every load; only the first call opens the config cache database.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        AdLogUtil.Log().d("AdInit", "init, open config cache");
        AdCacheDb.getInstance().getWritableDatabase();
    }
}
