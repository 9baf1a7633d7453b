package app.ad.core.util;

/**
 * The app's switch for all ads; they are on until the app turns them off.
 */
public class AdSwitch {
    
    private static volatile boolean adEnabled = true;
    
    public static boolean isAdEnabled() {
        return adEnabled;
    }
    
    public static void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }
}
