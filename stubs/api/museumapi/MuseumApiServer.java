/*
 * Stand-in for the museum API server that the app calls at its made-up ".example" hosts, which
 * cannot be had here. A small HTTP server (the JDK's com.sun.net.httpserver) that answers every
 * API path the app uses from the data file stubs/api/museum-api.json, whatever host the request
 * names, and keeps the likes and visits it receives. The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort settings alone; its https calls through https.proxyHost and
 * https.proxyPort, where a CONNECT tunnel leads to the same answers over TLS, with the key and
 * certificate that the JVM's trust store (javax.net.ssl.trustStore) holds. Likes, which carry the
 * device id, are taken over TLS only.
 */
package museumapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MuseumApiServer {

    private static final Pattern SLIM = Pattern.compile("/v1/garreren/slim/([^/]+)/?");
    private static final Pattern ARTICLE = Pattern.compile("/v1/article/([^/]+)/?");

    private static MuseumApiServer running;

    private final JSONObject data;
    private final JSONObject museum;
    private final JSONObject languages;
    /** Articles by their QR code, and the magazine that holds each. */
    private final Map<String, JSONObject> articles = new HashMap<>();
    private final Map<String, JSONObject> magazineOf = new HashMap<>();
    private final Map<String, JSONObject> articlesById = new HashMap<>();
    private final HttpServer server;

    private MuseumApiServer(int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        museum = data.getJSONObject("museum");
        languages = data.getJSONObject("languages");
        JSONArray magazines = data.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONArray list = magazines.getJSONObject(i).getJSONArray("articles");
            for (int j = 0; j < list.length(); j++) {
                JSONObject article = list.getJSONObject(j);
                articles.put(article.getString("qr_name"), article);
                articlesById.put(String.valueOf(article.getInt("article_id")), article);
                magazineOf.put(article.getString("qr_name"), magazines.getJSONObject(i));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        if (keystore != null) {
            startTls(keystore, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray(),
                    Integer.getInteger("https.proxyPort"));
        }
    }

    /** The TLS side on a free port, and the tunnel on proxyPort that each CONNECT opens to it. */
    private void startTls(String keystore, char[] password, int proxyPort) throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            secure.createContext("/", this::handle);
            secure.start();
            ServerSocket proxy = new ServerSocket(proxyPort, 0, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client, secure.getAddress().getPort()));
                }
            });
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers the CONNECT request's head, then passes bytes both ways until either side closes. */
    private static void tunnel(Socket client, int tlsPort) throws IOException {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                last = last << 8 | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> in.transferTo(server.getOutputStream()));
            server.getInputStream().transferTo(c.getOutputStream());
        }
    }

    private interface Work {
        void run() throws IOException;
    }

    private static void daemon(Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (IOException e) {
                // the peer has gone
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Starts the server on this port with this data file, once per class loader; later calls
     * leave the running one, so likes and visits carry over.
     */
    public static synchronized void start(int port, String dataFile) throws IOException, JSONException {
        if (running == null) {
            running = new MuseumApiServer(port, dataFile);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Matcher slim = SLIM.matcher(path);
            Matcher article = ARTICLE.matcher(path);
            if ("GET".equals(method) && slim.matches()) {
                reply(exchange, slim.group(1).equals(data.getString("slim_id")) ? slim().toString() : null);
            } else if ("GET".equals(method) && article.matches()) {
                reply(exchange, articles.containsKey(article.group(1)) ? article(article.group(1), true).toString() : null);
            } else if ("POST".equals(method) && path.equals("/v1/like/") && exchange instanceof HttpsExchange) {
                Map<String, String> form = form(exchange);
                reply(exchange, count(form.get("article"), "total_like", Integer.parseInt(form.get("value"))));
            } else if ("POST".equals(method) && path.equals("/v1/stat-insert-visit/")) {
                reply(exchange, count(form(exchange).get("article"), "total_view", 1));
            } else if ("GET".equals(method) && isImage(exchange.getRequestURI().toString())) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, png(exchange.getRequestURI().toString()));
            } else {
                reply(exchange, null);
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The magazine list of the museum, each with its languages and its articles with their cover. */
    private synchronized JSONArray slim() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray magazines = data.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONObject magazine = magazine(magazines.getJSONObject(i));
            magazine.put("user", museum.getInt("user_id"));
            magazine.put("magazine_languages", magazine.remove("magazine_language"));
            JSONArray list = new JSONArray();
            JSONArray source = magazines.getJSONObject(i).getJSONArray("articles");
            for (int j = 0; j < source.length(); j++) {
                JSONObject item = article(source.getJSONObject(j).getString("qr_name"), false);
                item.put("article_languages", item.remove("article_language"));
                JSONArray images = item.getJSONArray("image_article");
                for (int k = 0; k < images.length(); k++) {
                    if (images.getJSONObject(k).getInt("order") == 1) {
                        JSONObject cover = new JSONObject(images.getJSONObject(k).toString());
                        cover.put("image_article_id", cover.remove("image_id"));
                        item.put("image_articles", cover);
                    }
                }
                item.remove("image_article");
                list.put(item);
            }
            magazine.put("articles", list);
            out.put(magazine);
        }
        return out;
    }

    /** An article as the article path gives it; full adds the museum and its magazine. */
    private synchronized JSONObject article(String code, boolean full) throws JSONException {
        JSONObject source = articles.get(code);
        JSONObject out = new JSONObject();
        for (String key : new String[] {"article_id", "qr_name", "qr_file", "total_like", "total_view", "tags"}) {
            out.put(key, source.get(key));
        }
        out.put("image_article", source.getJSONArray("images"));
        out.put("article_language", withLanguages(source.getJSONArray("article_languages")));
        if (full) {
            out.put("user", museum);
            out.put("magazine", magazine(magazineOf.get(code)));
        }
        return out;
    }

    private JSONObject magazine(JSONObject source) throws JSONException {
        JSONObject out = new JSONObject(source.toString());
        out.remove("articles");
        out.put("user_id", museum.getInt("user_id"));
        out.put("total_article", source.getJSONArray("articles").length());
        out.put("language_default", languages.getJSONObject(source.getString("language_default")));
        out.put("magazine_language", withLanguages(source.getJSONArray("magazine_languages")));
        out.remove("magazine_languages");
        return out;
    }

    /** Replaces each entry's language code with the whole language object. */
    private JSONArray withLanguages(JSONArray entries) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            entry.put("language", languages.getJSONObject(entry.getString("language")));
            out.put(entry);
        }
        return out;
    }

    /** Adds delta to an article's counter, never below zero; null for an unknown article. */
    private synchronized String count(String articleId, String counter, int delta) throws JSONException {
        JSONObject article = articleId == null ? null : articlesById.get(articleId);
        if (article == null) {
            return null;
        }
        article.put(counter, Math.max(0, article.getInt(counter) + delta));
        return new JSONObject().put(counter, article.getInt(counter)).toString();
    }

    private boolean isImage(String url) throws JSONException {
        if (url.equals(museum.getString("icon_low")) || url.equals(museum.getString("icon_high"))) {
            return true;
        }
        JSONArray magazines = data.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            JSONObject magazine = magazines.getJSONObject(i);
            if (url.equals(magazine.getString("cover_low")) || url.equals(magazine.getString("cover_medium"))) {
                return true;
            }
        }
        for (JSONObject article : articles.values()) {
            JSONArray images = article.getJSONArray("images");
            for (int k = 0; k < images.length(); k++) {
                JSONObject image = images.getJSONObject(k);
                if (url.equals(image.getString("image_low")) || url.equals(image.getString("image_medium"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A small PNG of one colour, taken from the URL so that each image differs. */
    private static byte[] png(String url) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(url.hashCode() & 0xffffff);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** 200 with the JSON, or 404 when there is none. */
    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (json == null) {
            send(exchange, 404, "{\"detail\": \"Not found.\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
