/*
 * Stand-in for the game platform (a game's server), which can't be reached here: on port 8096 under the
 * host name api.game.example (stubs/hosts) it serves a game's detail (/game/detail?game_id=) from the data
 * file games.json beside this file, a game's package (/apk/<game_id>.apk: the small real APK tiny.apk, with
 * byte ranges so a paused download resumes) and plain one-colour PNGs for the image URLs (/img/...).
 */
package stubserver.game;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.ShopServer;

public class GameServer {
    public static final int PORT = 8096;
    static final String DATA = "stubs/server/stubserver/game/games.json";
    private static GameServer running;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> games;
    private final byte[] apk;
    /** Set by a test to hold each package download halfway until it counts down. */
    public volatile CountDownLatch hold;
    private final AtomicInteger sending = new AtomicInteger();

    private GameServer() throws IOException {
        Map<String, List<Map<String, Object>>> data = gson.fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        games = data.get("games");
        try (InputStream in = GameServer.class.getResourceAsStream("/tiny.apk")) {
            apk = ShopServer.readAll(in);
        }
    }

    /** Starts the server once per JVM, or returns the running one. */
    public static synchronized GameServer start() throws IOException {
        if (running == null) {
            GameServer s = new GameServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            running = s;
        }
        return running;
    }

    /** The package downloads still being sent. */
    public int sending() {
        return sending.get();
    }

    private Map<String, Object> game(String id) {
        for (Map<String, Object> g : games) if (g.get("game_id").equals(id)) return g;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        try {
            if (path.equals("/game/detail") && query != null && query.startsWith("game_id=") && game(query.substring(8)) != null) {
                Map<String, Object> g = game(query.substring(8));
                Map<String, Object> detail = new LinkedHashMap<>(g);
                List<Map<String, Object>> others = new ArrayList<>(games);
                others.remove(g);
                detail.put("otherGames", others);
                ShopServer.send(ex, 200, "application/json; charset=utf-8", gson.toJson(detail).getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/apk/\\d+\\.apk") && game(path.substring(5, path.length() - 4)) != null) {
                sending.incrementAndGet();
                try {
                    sendApk(ex);
                } finally {
                    sending.decrementAndGet();
                }
            } else if (path.startsWith("/img/")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(path.hashCode() | 0x404040).getRGB();
                for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                ShopServer.send(ex, 200, "image/png", out.toByteArray());
            } else {
                ShopServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The package, whole or the byte range asked for; a held download stops halfway until released. */
    private void sendApk(HttpExchange ex) throws IOException {
        int from = 0, to = apk.length - 1;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = m.matches();
        if (partial) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("ETag", "\"tiny-" + apk.length + "\"");
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = to - from + 1;
        ex.sendResponseHeaders(partial ? 206 : 200, ex.getRequestMethod().equals("HEAD") ? -1 : length);
        if (ex.getRequestMethod().equals("HEAD")) return;
        OutputStream out = ex.getResponseBody();
        int half = apk.length / 2;
        CountDownLatch gate = hold;
        if (gate != null && from < half && to >= half) {
            out.write(apk, from, half - from);
            out.flush();
            try {
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(apk, half, to - half + 1);
        } else {
            out.write(apk, from, length);
        }
    }
}
