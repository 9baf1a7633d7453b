/*
 * Checks the two response listeners NetRequest can report to. DrawableResponseListener gets the
 * raw bytes of a download together with the URL they came from. CommonResponseListener turns a
 * UTF-8 body that starts with a byte order mark into its type argument. The second test also shows
 * that a listener given a looper delivers on that looper rather than in the calling thread.
 */
package com.zero.mediation.http.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ad.base.AdTestBase;
import app.ad.core.http.request.NetRequest;

import com.sun.net.httpserver.HttpServer;
import com.zero.common.bean.TAdErrorCode;
import com.zero.mediation.bean.NetWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ResponseListenerTest {

  @Test
  public void drawableListenerGetsTheFileBytesAndUrl() throws Exception {
    // A short byte array compared byte for byte with what arrives, so any change to the body
    // shows.
    final byte[] image = {1, 2, 3, (byte) 0x89, 0};
    // Port 0 lets the system pick a free port on loopback; the URL below reads that port back.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/img.png", exchange -> {
      // The length is sent up front, so the client gets a fixed-length body of 5 bytes.
      exchange.sendResponseHeaders(200, image.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(image);
      }
    });
    server.start();
    final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
    final AtomicReference<String> received = new AtomicReference<String>();
    final AtomicReference<byte[]> data = new AtomicReference<byte[]>();
    new NetRequest().setUrl(url).setListener(new DrawableResponseListener() {
      @Override
      public void onServerRequestSuccess(int statusCode, byte[] bytes, String from) {
        data.set(bytes);
        received.set(from);
      }

      @Override
      public void onRequestError(TAdErrorCode errorCode) {
        // Setting received on failure as well ends the wait below, so a failed request fails the
        // asserts instead of hanging the test.
        received.set("error");
      }
    }).netRequestPreExecute();
    AdTestBase.waitFor(() -> received.get() != null);
    server.stop(0);
    // The from argument carries the requested URL.
    assertEquals(url, received.get());
    assertArrayEquals(image, data.get());
  }

  @Test
  public void commonListenerParsesIntoItsTypeArgument() throws Exception {
    final AtomicReference<NetWork> network = new AtomicReference<NetWork>();
    // No looper is given, so the result is expected in the calling thread, before
    // onServerRequestSuccess returns.
    new CommonResponseListener<NetWork>() {
      @Override
      public void onRequestSuccess(int statusCode, NetWork content) {
        network.set(content);
      }

      @Override
      public void onRequestError(TAdErrorCode errorCode) {
      }
    }.onServerRequestSuccess(200, withBom("{\"id\":3,\"pmid\":\"pm-3\"}"));
    // The leading mark is dropped before parsing, so id 3 and pmid pm-3 come through.
    assertEquals(3, network.get().getId());
    assertEquals("pm-3", network.get().getPmid());

    // A String type gets the text; with a looper, it arrives on that looper.
    final AtomicReference<String> text = new AtomicReference<String>();
    CommonResponseListener<String> onMain = new CommonResponseListener<String>(Looper.getMainLooper()) {
      @Override
      public void onRequestSuccess(int statusCode, String content) {
        text.set(content);
      }

      @Override
      public void onRequestError(TAdErrorCode errorCode) {
      }
    };
    // A String type takes the body as plain text, so invalid JSON is not an error here.
    onMain.onServerRequestSuccess(200, withBom("{not json"));
    // Nothing arrives until the main looper runs the posted delivery.
    assertNull(text.get());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("{not json", text.get());
  }

  private static byte[] withBom(String text) {
    // Prefixes the mark to the text and encodes the whole as UTF-8.
    return (CommonResponseListener.UTF8_BOM + text).getBytes(StandardCharsets.UTF_8);
  }
}
