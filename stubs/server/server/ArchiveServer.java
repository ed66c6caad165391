// Stand-in for the game's cloud archive server (the game's server is not rebuilt): a JDK HTTP server
// on this machine that keeps archives in memory per user and platform. It checks each request's
// "sign" header (the parameters sorted by name, joined as name=value with "&", MD5 in hex) and
// refuses a wrong one with HTTP 401. Start: java server.ArchiveServer <port>
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;

public class ArchiveServer {
    private final Map<String, String> archives = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ArchiveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cloudarchive/archive/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ArchiveServer archiveServer = new ArchiveServer(Integer.parseInt(args[0]));
        System.out.println("cloud archive server on http://127.0.0.1:" + archiveServer.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        boolean get = "GET".equals(exchange.getRequestMethod());
        Map<String, String> params = parse(get ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!sign(params).equals(exchange.getRequestHeaders().getFirst("sign"))) {
            reply(exchange, 401, 401, "sign does not match", null);
            return;
        }
        String key = params.get("userId") + "/" + params.get("platform");
        String archive = archives.get(key);
        if (get && action.equals("queryArchive")) {
            reply(exchange, 200, archive == null ? 404 : 200, archive == null ? "no archive" : "success", archive);
        } else if (!get && action.equals("insertArchive")) {
            archives.put(key, params.get("archive"));
            reply(exchange, 200, 200, "success", params.get("archive"));
        } else if (!get && action.equals("updateArchive")) {
            if (archive != null) {
                archives.put(key, params.get("archive"));
            }
            reply(exchange, 200, archive == null ? 404 : 200, archive == null ? "no archive" : "success", archives.get(key));
        } else {
            reply(exchange, 404, 404, "no such request", null);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new TreeMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String sign(Map<String, String> sortedParams) {
        StringJoiner joined = new StringJoiner("&");
        sortedParams.forEach((name, value) -> joined.add(name + "=" + value));
        return DigestUtils.md5Hex(joined.toString());
    }

    private static void reply(HttpExchange exchange, int status, int code, String message, String archive) throws IOException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("archive", archive);
        byte[] body = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
