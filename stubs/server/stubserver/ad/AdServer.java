/*
 * Stand-in for the ad push SDK's ad services, which can't be reached here: the bid server (bid.dsp.example:
 * /a_p/getAdv, the od banner /od/banner, images /img/*.png), the monitor (monitor.dsp.example: /a_p/init,
 * /a_p/errorMsg, /a_p/cacheAd, event pixels /a_p/event?p2=...), the od tracker (tracker.example: /event/*) and
 * the MCL push channel (/mcl/poll?duid=...). One HTTP server on 127.0.0.1:80 serves all of them; the names
 * resolve here through stubs/hosts. Ads and each slot's od banner come from ads.json beside this file. Every
 * request is recorded (an event's encrypted p2 query decrypted with the ads' key) for tests to read.
 */
package stubserver.ad;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.Data;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

public class AdServer {
    public static final int PORT = 80;
    static final String DATA = "stubs/server/stubserver/ad/ads.json";
    private static AdServer running;
    private final Gson gson = new Gson();
    private final Map<String, Object> data;
    private final String key;
    private final Map<String, List<Map<String, Object>>> outbox = new ConcurrentHashMap<>();
    /** Every request: "path" and its parameters (query, JSON body, or an event's decrypted query). */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** While set, event pixels answer 500, as a broken monitor would. */
    public volatile boolean failEvents;

    AdServer() throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
        key = (String) data.get("encryptKey");
    }

    /** Starts the server once per JVM, or returns the running one. */
    public static synchronized AdServer start() throws IOException {
        if (running == null) {
            AdServer s = new AdServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            running = s;
        }
        return running;
    }

    /** Forgets the recorded requests and queued pushes, and lets events succeed again. */
    public void reset() {
        requests.clear();
        outbox.clear();
        failEvents = false;
    }

    public List<Map<String, String>> hits(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : requests) if (r.get("path").equals(path)) out.add(r);
        return out;
    }

    /** The ad of a placement as getAdv and the push channel send it: the data file's ad plus event URLs and key. */
    @SuppressWarnings("unchecked")
    Map<String, Object> ad(String adLocationId) {
        for (Map<String, Object> ad : (List<Map<String, Object>>) data.get("ads")) {
            if (ad.get("adLocationId").equals(adLocationId)) {
                Map<String, Object> out = new LinkedHashMap<>(ad);
                out.putAll((Map<String, Object>) data.get("events"));
                out.put("encryptKey", key);
                return out;
            }
        }
        return null;
    }

    /** Queues the placement's ad as an MCL business message (type 201) for the device; its next poll gets it. */
    public void push(String duid, String adLocationId) {
        Map<String, Object> ad = ad(adLocationId), msg = new HashMap<>();
        msg.put("type", 201);
        msg.put("to", ad.get("workId"));
        msg.put("data", gson.toJson(ad));
        outbox.computeIfAbsent(duid, k -> new CopyOnWriteArrayList<>()).add(msg);
    }

    @SuppressWarnings("unchecked")
    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> hit = query(ex.getRequestURI().getRawQuery());
            String body = new String(ShopServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, Object> json = body.startsWith("{") ? gson.fromJson(body, Map.class) : new HashMap<>();
            for (Map.Entry<String, Object> e : json.entrySet()) hit.put(e.getKey(), String.valueOf(e.getValue()));
            hit.put("path", path);
            int code = 200;
            Object answer = null;
            if (path.equals("/a_p/getAdv")) {
                List<Object> ads = new ArrayList<>();
                for (Object id : (List<Object>) json.get("adLocationIds")) ads.add(ad(String.valueOf(id))); // null: no ad
                answer = map("code", 200, "data", ads);
            } else if (path.equals("/a_p/event")) {
                hit.putAll(query(Data.AES128Decode(key, Base64.getDecoder().decode(hit.get("p2")))));
                code = failEvents ? 500 : 200;
            } else if (path.equals("/mcl/poll")) {
                List<Map<String, Object>> queued = outbox.remove(hit.get("duid"));
                answer = map("messages", queued == null ? new ArrayList<>() : queued);
            } else if (path.equals("/od/banner")) {
                answer = map("code", 0, "message", "no banner for slot " + hit.get("slot"));
                for (Map<String, Object> b : (List<Map<String, Object>>) data.get("banners")) {
                    if (b.get("slot").equals(hit.get("slot"))) {
                        Map<String, Object> banner = new LinkedHashMap<>(b);
                        banner.put("impId", UUID.randomUUID().toString());
                        answer = map("code", 1, "message", "ok", "data", banner);
                    }
                }
            } else if (path.startsWith("/img/")) {
                reply(ex, 200, "image/png", png(path));
                return;
            } else if (!path.startsWith("/a_p/") && !path.startsWith("/event/")) {
                code = 404;
            }
            if (!path.equals("/mcl/poll")) requests.add(hit);
            reply(ex, code, "application/json", gson.toJson(answer == null ? map("code", code) : answer).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            reply(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> query(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** A solid square in a colour taken from the image's name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
