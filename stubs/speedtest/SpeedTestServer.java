/*
 * Stand-in for the speed-test server at test-api.example, which can't be had here. It answers
 * POST /api/network/network_speed with {"data": "<download URL>"}, streams that download from
 * /download, and reads the whole body of POST /api/network/upload_file, counting the bytes both
 * ways. stubs/hosts points test-api.example at this machine (-Djdk.net.hosts.file).
 */
package speedtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTestServer {
    public static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;

    public final AtomicLong downloaded = new AtomicLong();
    public final AtomicLong uploaded = new AtomicLong();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private SpeedTestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/network/network_speed", this::networkSpeed);
        server.createContext("/api/network/upload_file", this::uploadFile);
        server.createContext("/download", this::download);
        server.setExecutor(executor);
        server.start();
    }

    public static SpeedTestServer start(int port) throws IOException {
        return new SpeedTestServer(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void networkSpeed(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 405, "");
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        reply(exchange, 200, "{\"data\": \"http://" + host + "/download\"}");
    }

    private void download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream body = exchange.getResponseBody()) {
            for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                body.write(chunk);
                downloaded.addAndGet(chunk.length);
            }
        }
    }

    private void uploadFile(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 405, "");
            return;
        }
        byte[] buffer = new byte[64 * 1024];
        try (InputStream body = exchange.getRequestBody()) {
            for (int read; (read = body.read(buffer)) != -1; ) {
                uploaded.addAndGet(read);
            }
        }
        reply(exchange, 200, "{}");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
