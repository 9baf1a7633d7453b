// Stand-in for the mediation config server (an ad service, not rebuilt here). It answers
// GET /svr/api/v1/network?slotId=X with the file X.json of its data folder, and with a JSON error
// code for an unknown slot. Run: java stubs/server/ConfigServer.java PORT DATA_FOLDER
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

  public static final String UNKNOWN_SLOT = "{\"code\":100,\"msg\":\"unknown slot\"}";

  public static void main(String[] args) throws IOException {
    HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
    System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort());
  }

  public static HttpServer start(int port, Path dataFolder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/svr/api/v1/network", exchange -> {
      String slotId = null;
      String query = exchange.getRequestURI().getRawQuery();
      for (String pair : query == null ? new String[0] : query.split("&")) {
        if (pair.startsWith("slotId=")) {
          slotId = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
        }
      }
      Path file = slotId != null && slotId.matches("[\\w-]+") ? dataFolder.resolve(slotId + ".json") : null;
      byte[] body = file != null && Files.isRegularFile(file)
          ? Files.readAllBytes(file) : UNKNOWN_SLOT.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    return server;
  }
}
