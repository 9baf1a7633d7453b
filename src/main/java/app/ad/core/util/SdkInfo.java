package app.ad.core.util;

public class SdkInfo {
    
    public static final String SDK_VERSION = "1.0.0";
    
    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
