/*
 * Replacement for the app's servers, which can't be had here; see README. The hosts file beside
 * it points their names at 127.0.0.1 (-Djdk.net.hosts.file in surefire's argLine).
 * - http://api.sample.example/api/Simple/girl?pg=N: page N of films.json, as {"code":0,"data":[...]}.
 * - any other GET on port 80 (img.sample.example, api1.service.example): the file of that path
 *   under www/, or 404.
 * - https://api.weixin.qq.com/sns/oauth2/access_token?code=C: a plain stand-in for WeChat's
 *   sign-in service, a token and openid made from the code (key store made by keytool at build).
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {
    public static final int PAGE_SIZE = 4;

    private final File root;
    private final JsonArray films;
    private HttpServer http;
    private HttpsServer https;

    public ReplacementServer(File root) throws IOException {
        this.root = root;
        films = JsonParser.parseString(Files.readString(new File(root, "films.json").toPath())).getAsJsonArray();
    }

    public void start(File keyStore) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        if (path.equals("/api/Simple/girl")) {
            int pg = Integer.parseInt(param(query, "pg", "1"));
            JsonArray data = new JsonArray();
            for (int i = (pg - 1) * PAGE_SIZE; i >= 0 && i < Math.min(pg * PAGE_SIZE, films.size()); i++) {
                data.add(films.get(i));
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.add("data", data);
            send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/sns/oauth2/access_token")) {
            // Only code is read: appid, secret and grant_type are not checked. The reply also
            // lacks the refresh_token and scope that WeChat's service returns.
            String code = param(query, "code", null);
            JsonObject body = new JsonObject();
            if (code == null) {
                body.addProperty("errcode", 40029);
                body.addProperty("errmsg", "invalid code");
            } else {
                body.addProperty("access_token", "token-" + code);
                body.addProperty("expires_in", 7200);
                body.addProperty("openid", "openid-" + code);
            }
            send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(new File(root, "www"), path);
            if (file.isFile()) {
                send(ex, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, new byte[0]);
            }
        }
    }

    private static String param(String query, String name, String fallback) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? m.group(1) : fallback;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
