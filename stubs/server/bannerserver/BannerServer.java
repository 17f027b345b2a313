/*
 * Stand-in for the app's banner server, which can't be had here: a small HTTP server on this
 * machine. A POST whose JSON body holds TStvpass (what Listviewa.fetchBanners sends) is
 * answered with {"reque": [...]}, the entries being the JSON array in the banners file; without
 * TStvpass the answer is 403. Other paths serve the files beside the banners file (the images
 * that the entries link to).
 *
 * Start: java stubs/server/bannerserver/BannerServer.java 8089 stubs/banners.json
 */
package bannerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class BannerServer {

    public static HttpServer start(int port, Path bannersFile) throws IOException {
        Path folder = bannersFile.toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/banners", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestMethod().equals("POST")
                    || !body.matches("(?s)\\s*\\{.*\"TStvpass\"\\s*:.*")) {
                send(exchange, 403, "text/plain", "TStvpass is missing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer = "{\"reque\": " + Files.readString(bannersFile) + "}";
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.getParent().equals(folder) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Banner server on http://localhost:" + args[0] + "/banners");
    }
}
