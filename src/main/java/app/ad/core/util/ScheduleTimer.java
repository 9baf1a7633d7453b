package app.ad.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its TimeOutCallback on the main looper once the schedule time has passed since
 * runTimerTask; resetTimerTask cancels it.
 */
public class ScheduleTimer {
    
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scheduleTime;
    private TimeOutCallback timeOutCallback;
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (timeOutCallback != null) {
                timeOutCallback.isTimeOut();
            }
        }
    };
    
    public void setScheduleTime(int scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
    
    public void setTimeOutCallback(TimeOutCallback timeOutCallback) {
        this.timeOutCallback = timeOutCallback;
    }
    
    public void runTimerTask() {
        handler.removeCallbacks(timeOutTask);
        handler.postDelayed(timeOutTask, scheduleTime);
    }
    
    public void resetTimerTask() {
        handler.removeCallbacks(timeOutTask);
    }
    
    public interface TimeOutCallback {
        void isTimeOut();
    }
}
