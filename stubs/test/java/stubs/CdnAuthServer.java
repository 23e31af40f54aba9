package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

/**
 * STAND-IN for the CDN-auth (sign-in) server, not the real one: a small HTTP server on 127.0.0.1
 * that answers POST /OttService/CDNRequestParam from the form it receives (UserID, UserGroup,
 * UserToken, ItemType) with a CDN token, the play parameter lists for that user and an expiry,
 * RC 0; RC 1 when the form has no user token. A profile's PlaySrvAddress points at {@link #address()}.
 */
public class CdnAuthServer {
    private final HttpServer server;
    /** How long a token lives from the answer on; negative answers an expired token. */
    public long expireMillis = 60 * 60 * 1000;
    /** How many token requests it answered. */
    public final AtomicInteger requests = new AtomicInteger();

    public CdnAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/OttService/CDNRequestParam", this::answer);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        int status = 200;
        String text;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String user = form.get("UserID");
            String token = form.get("UserToken");
            JSONObject header = new JSONObject();
            JSONObject body = new JSONObject();
            if (token == null || token.isEmpty()) {
                header.put("RC", 1).put("RM", "no user token");
            } else {
                int n = requests.incrementAndGet();
                SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                long now = System.currentTimeMillis();
                header.put("RC", 0).put("RM", "ok");
                body.put("CDNToken", "cdn-" + user + "-" + n)
                        .put("ParamType", "1$0")
                        .put("ParamName", "requestid$group")
                        .put("ParamValue", "$" + form.get("UserGroup"))
                        .put("ExpireTime", time.format(new Date(now + expireMillis)))
                        .put("CurrentTime", time.format(new Date(now)));
            }
            text = new JSONObject().put("Response", new JSONObject().put("Header", header).put("Body", body)).toString();
        } catch (Exception e) {
            status = 400;
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String encoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
