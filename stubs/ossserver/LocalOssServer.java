/*
 * Stand-in for the OSS storage server and the game's STS token URL (neither can be reached from here).
 * A small HTTP server on 127.0.0.1 that the real OSS SDK talks to:
 *   GET  /sts?token_id=...  hands out freshly made temporary credentials, in the JSON that the SDK's
 *                           OSSAuthCredentialsProvider reads;
 *   PUT  /<bucket>/<key>    stores the bytes as sent, if the request carries a security token it handed out;
 *   GET  /<bucket>/<key>    serves them back.
 * Point Constants.OSS_ENDPOINT at endpoint() and hand stsUrl(...) to initOosService.
 */
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LocalOssServer {
    private final HttpServer server;
    private final Set<String> securityTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public LocalOssServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String stsUrl(String tokenId) {
        return endpoint() + "/sts?token_id=" + tokenId;
    }

    /** The bytes stored under bucket/key, or null. */
    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
            String method = exchange.getRequestMethod();
            if (path.equals("sts") && method.equals("GET")) {
                send(exchange, 200, "application/json", credentials().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("PUT")) {
                String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
                // Only the security token is checked here: the request's signature and AccessKeyId
                // are never verified, unlike OSS, which rejects a request whose signature does not
                // match its key.
                if (token == null || !securityTokens.contains(token)) {
                    send(exchange, 403, "application/xml", error("InvalidAccessKeyId", "unknown security token"));
                    return;
                }
                byte[] body = exchange.getRequestBody().readAllBytes();
                // Any bucket is accepted, and a PUT replaces whatever the path held; OSS rejects a
                // PUT into a bucket that does not exist with NoSuchBucket.
                objects.put(path, body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                send(exchange, 200, "application/xml", new byte[0]);
            } else if (method.equals("GET") && objects.containsKey(path)) {
                send(exchange, 200, "application/octet-stream", objects.get(path));
            } else {
                send(exchange, 404, "application/xml", error("NoSuchKey", path));
            }
        } finally {
            exchange.close();
        }
    }

    private String credentials() {
        String token = UUID.randomUUID().toString();
        securityTokens.add(token);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"StatusCode\":200,\"AccessKeyId\":\"STS." + Long.toHexString(random.nextLong())
                + "\",\"AccessKeySecret\":\"" + Long.toHexString(random.nextLong())
                + "\",\"SecurityToken\":\"" + token
                + "\",\"Expiration\":\"" + format.format(new Date(System.currentTimeMillis() + 3600_000L)) + "\"}";
    }

    private static byte[] error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
