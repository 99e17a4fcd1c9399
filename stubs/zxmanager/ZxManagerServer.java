/*
 * Stand-in for the app's server zxmanager (not reachable here): a small HTTP server on a free loopback
 * port, reached through the JVM's HTTP proxy setting so the hosts in the app's URLs stay. It hands out
 * upload tokens, keeps lines in memory (addline2, upline2, datinfo) and serves the files the Qiniu
 * stand-in stored under the image prefix it gives out.
 */
package zxmanager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ZxManagerServer {
    private static final String IMG = "/zxmanager/img/";
    /** The lines by lineid, each with the fields the app sent, decoded. */
    public final Map<String, Map<String, String>> lines = new ConcurrentHashMap<>();
    private final HttpServer http;

    private ZxManagerServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/zxmanager/", this::handle);
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public static ZxManagerServer start() throws IOException {
        ZxManagerServer server = new ZxManagerServer();
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("zxmanager proxy port " + start().http.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(IMG)) {
            File file = new File(UploadManager.storageDir(), path.substring(IMG.length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String imgPrefix = "http://" + exchange.getRequestHeaders().getFirst("Host") + IMG.substring(0, IMG.length() - 1);
        JSONObject answer = new JSONObject();
        answer.put("code", 1001);
        Map<String, String> line = lines.get(String.valueOf(form.get("lineid")));
        switch (path) {
            case "/zxmanager/app/thiuser/getQiNiuToken": {
                JSONObject result = new JSONObject();
                result.put("uptoken", UUID.randomUUID().toString());
                result.put("returnpath", "line/");
                result.put("imgprefix", imgPrefix);
                answer.put("code", 1000);
                answer.put("result", result);
                break;
            }
            case "/zxmanager/xio/lineapi/addline2":
                form.put("lineid", String.valueOf(lines.size() + 1));
                lines.put(form.get("lineid"), form);
                answer.put("code", 1000);
                break;
            case "/zxmanager/xio/lineapi/upline2":
                if (line != null) {
                    line.putAll(form);
                    answer.put("code", 1000);
                }
                break;
            case "/zxmanager/line/datinfo":
                if (line != null) {
                    JSONObject result = new JSONObject(new HashMap<String, Object>(line));
                    result.put("peoplenum", line.get("peonum"));
                    result.put("frocovimgurl", line.get("linepic"));
                    result.put("frocovimg", imgPrefix + "/" + line.get("linepic"));
                    answer.put("code", 1000);
                    answer.put("result", new JSONArray().fluentAdd(result));
                }
                break;
        }
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The form's fields; values the app URL-encoded before sending are decoded once more. */
    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
