package ad.sdk.core.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.zero.common.bean.TAdErrorCode;

/**
 * Receives the result of a NetRequest. With a handler, subclasses deliver on its looper; without
 * one, on the request's thread.
 */
public abstract class BaseResponseListener {
    
    public Handler handler;
    // Whether the request may be answered from the HTTP cache.
    public boolean cache;
    
    public BaseResponseListener() {
    }
    
    public BaseResponseListener(boolean cache) {
        this.cache = cache;
    }
    
    public BaseResponseListener(Looper looper) {
        handler = new Handler(looper);
    }
    
    public void onServerRequestSuccess(int statusCode, String content) {
    }
    
    public abstract void onServerRequestSuccess(int statusCode, byte[] content);
    
    public abstract void onRequestError(TAdErrorCode errorCode);
}
