package app.ad.core.util;

import com.zero.common.utils.AdNetUtil;

public class NetUtil {
    
    public static boolean isNetWorkAvailable() {
        return AdNetUtil.getNetworkType() != AdNetUtil.NETWORK_NONE;
    }
}
