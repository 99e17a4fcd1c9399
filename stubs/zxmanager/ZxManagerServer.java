/*
 * Stand-in for the app's server zxmanager (not reachable here): small HTTP and HTTPS servers on free
 * loopback ports, reached through the JVM's proxy settings so the hosts in the app's URLs stay. The
 * HTTPS proxy port answers CONNECT by joining the client to the HTTPS server, whose certificate for
 * the app's hosts keytool makes once and the JVM's trust store is pointed at. Over HTTPS it hands out
 * upload tokens and keeps lines in memory (addline2, upline2, datinfo); over HTTP it serves only the
 * files the Qiniu stand-in stored under the image prefix it gives out.
 */
package zxmanager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ZxManagerServer {
    private static final String IMG = "/zxmanager/img/";
    private static final String PASSWORD = "zxmanager";
    private static SSLContext tls;
    /** The lines by lineid, each with the fields the app sent, decoded. */
    public final Map<String, Map<String, String>> lines = new ConcurrentHashMap<>();
    /** While false, getQiNiuToken is refused (code 1001, no token). */
    public volatile boolean handsOutTokens = true;
    /** While set, getQiNiuToken answers only once it is counted down. */
    public volatile CountDownLatch tokenGate;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;

    private ZxManagerServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/zxmanager/", this::handle);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/zxmanager/", this::handle);
        tunnel = new ServerSocket(0, 50, loopback);
    }

    /** Starts the servers and points the JVM's HTTP and HTTPS proxies at them. */
    public static ZxManagerServer start() throws IOException {
        ZxManagerServer server = new ZxManagerServer();
        server.http.start();
        server.https.start();
        Thread accept = new Thread(server::accept);
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnel.getLocalPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        ZxManagerServer server = start();
        System.out.println("zxmanager proxy ports: http " + server.http.getAddress().getPort()
                + ", https " + server.tunnel.getLocalPort());
    }

    /**
     * A key and self-signed certificate for the app's hosts, made once for the JVM, whose trust store
     * is pointed at it (the TLS provider keeps the trust it first read).
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                String store = System.getProperty("javax.net.ssl.trustStore", "");
                if (!store.contains("zxmanager-")) {
                    store = new File(System.getProperty("java.io.tmpdir"), "zxmanager-" + UUID.randomUUID() + ".p12").getPath();
                    new File(store).deleteOnExit();
                    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                            "-alias", "zxmanager", "-keyalg", "RSA", "-dname", "CN=api.example", "-validity", "2",
                            "-ext", "SAN=dns:api.example,dns:api.travel.example", "-storetype", "PKCS12",
                            "-keystore", store, "-storepass", PASSWORD).inheritIO().start();
                    if (keytool.waitFor() != 0) {
                        throw new IOException("keytool failed");
                    }
                    System.setProperty("javax.net.ssl.trustStore", store);
                    System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, PASSWORD.toCharArray());
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, PASSWORD.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), null, null);
                tls = context;
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** Each connection to the HTTPS proxy port: its CONNECT is answered, then joined to the HTTPS server. */
    private void accept() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                Thread join = new Thread(() -> join(client));
                join.setDaemon(true);
                join.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void join(Socket client) {
        try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort()); client) {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> copy(server, client));
            back.setDaemon(true);
            back.start();
            copy(client, server);
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(IMG)) {
            File file = new File(UploadManager.storageDir(), path.substring(IMG.length()));
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        if (!(exchange instanceof HttpsExchange)) {
            // The calls that carry the user's token and phone are taken over HTTPS only.
            send(exchange, 403, new byte[0]);
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String imgPrefix = "http://" + exchange.getRequestHeaders().getFirst("Host") + IMG.substring(0, IMG.length() - 1);
        JSONObject answer = new JSONObject();
        answer.put("code", 1001);
        Map<String, String> line = lines.get(String.valueOf(form.get("lineid")));
        switch (path) {
            case "/zxmanager/app/thiuser/getQiNiuToken": {
                try {
                    CountDownLatch gate = tokenGate;
                    if (gate != null) {
                        gate.await(10, TimeUnit.SECONDS);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (!handsOutTokens) {
                    break;
                }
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
