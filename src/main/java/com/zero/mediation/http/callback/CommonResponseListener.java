/*
 * Turns a successful server reply into an object of the subclass's type argument E and hands it to
 * onRequestSuccess(). Byte replies are decoded as UTF-8 and stripped of a leading byte-order mark
 * first. Delivery goes through the inherited handler when one exists.
 */
package com.zero.mediation.http.callback;

import ad.sdk.core.http.callback.BaseResponseListener;

import android.os.Looper;

import com.transsion.json.Tson;
import com.zero.common.bean.TAdErrorCode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CommonResponseListener<E> extends BaseResponseListener {

  /**
   * Byte-order mark that some servers put before UTF-8 text; getResponseString() removes one copy
   * of it.
   */
  public static final String UTF8_BOM = "\uFEFF";
  public static final String DEFAULT_CHARSET = "UTF-8";

  public CommonResponseListener() {
    super();
  }

  public CommonResponseListener(boolean cache) {
    super(cache);
  }

  public CommonResponseListener(Looper looper) {
    super(looper);
  }

  /**
   * Null bytes give null, and a string that starts with the mark loses its first character.
   */
  private String getResponseString(byte[] stringBytes, String charset)
      throws UnsupportedEncodingException {
    String toReturn =
        (stringBytes == null) ? null : new String(stringBytes, charset);
    if (toReturn != null && toReturn.startsWith(UTF8_BOM)) {
      return toReturn.substring(1);
    }
    return toReturn;
  }

  @Override
  public void onServerRequestSuccess(int statusCode, String content) {
    parseResponse(statusCode, content);
  }

  @Override
  public void onServerRequestSuccess(int statusCode, byte[] content) {
    String str = null;
    try {
      // If decoding fails, the error is only printed and str stays null, which is still passed to
      // parseResponse().
      str = getResponseString(content, DEFAULT_CHARSET);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    parseResponse(statusCode, str);
  }

  public void parseResponse(final int statusCode, String content) {
    try {
      final Object finalResponse;
      // The target type E is read from the subclass's generic superclass declaration.
      Type superClass = getClass().getGenericSuperclass();
      if (!(superClass instanceof ParameterizedType)) {
        throw new RuntimeException("Missing type parameter.");
      }
      Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
      // For CommonResponseListener<String> the raw text is passed through; for a plain class such
      // as Foo it is parsed from JSON; for a generic type such as List<Foo> the result is null.
      if ("class java.lang.String".equals(type.toString())) {
        finalResponse = content;
      } else if (type instanceof Class) {
        finalResponse = Tson.fromJson(content, (Class<Object>) type);
      } else {
        finalResponse = null;
      }
      // When called directly, an exception thrown by onRequestSuccess() is caught below and
      // reported as RESPONSE_ERROR; a posted call is outside this try block.
      if (handler != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            onRequestSuccess(statusCode, (E) finalResponse);
          }
        });
      } else {
        onRequestSuccess(statusCode, (E) finalResponse);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      onRequestError(TAdErrorCode.RESPONSE_ERROR);
    }
  }

  public abstract void onRequestSuccess(int statusCode, E content);
}
