package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the crash-log upload server, not the real one: an HTTP server on 127.0.0.1 that
 * takes a multipart POST to /app/index.php?type=crash, keeps the file part under its file name and
 * answers 200 "success"; a request it can't read gets 400. The CrashReport takes {@link #url()}.
 */
public class CrashLogServer {
    private final HttpServer server;
    /** The files it received, by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public CrashLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/index.php", this::receive);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/index.php?type=crash";
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange ex) throws IOException {
        int status = 400;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 keeps every byte as one char, so the file part comes back unchanged.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if ("POST".equals(ex.getRequestMethod()) && "type=crash".equals(ex.getRequestURI().getQuery())
                && type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            int name = body.indexOf("filename=\"");
            int start = body.indexOf("\r\n\r\n");
            int end = body.indexOf("\r\n" + boundary, Math.max(start, 0));
            if (body.startsWith(boundary) && name > 0 && start > name && end > start) {
                String fileName = body.substring(name + 10, body.indexOf('"', name + 10));
                files.put(fileName, body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
                status = 200;
            }
        }
        byte[] answer = (status == 200 ? "success" : "bad request").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }
}
