/*
 * Stand-in for the shop's API server (BaseApi.BASE_URL, port 8088) and its captcha service
 * (BaseApi.BASE_CAPTCHA_URL, port 8090), which can't be reached here. It keeps accounts, tokens, SMS and
 * image codes, tasks, points and transfers in memory and answers in the envelope BaseBack/SubmitBaseBack
 * parse: {status, message, data, downloadUrl, updateDescribe}. The SMS gateway is outside: codes are kept
 * per phone and printed instead of sent. The host names resolve here through stubs/hosts. Both servers speak
 * TLS with the self-signed certificate in shop-tls.p12 beside this file (for api.shop.example and
 * api.captcha.example), which Surefire's argLine gives the JVM as its trust store. It was made with:
 *   keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 36500
 *     -dname "CN=api.shop.example" -ext "SAN=dns:api.shop.example,dns:api.captcha.example"
 *     -keystore shop-tls.p12 -storetype PKCS12 -storepass changeit
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class ShopServer {
    public static final int PORT = 8088, CAPTCHA_PORT = 8090;
    static final String TLS_KEYSTORE = "stubs/server/stubserver/shop-tls.p12", TLS_PASSWORD = "changeit";
    static final long TASK_INTERVAL_MS = 15_000;
    static final int DAILY_LIMIT = 3, READING_LIMIT = 1, SIGN_STEPS = 3, CAPTCHA_TOLERANCE = 5;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The member a fresh server already holds, as a running shop's does, so that a new user has a code to register with. */
    public static final String MEMBER_PHONE = "13900000000", MEMBER_PASSWORD = "zd8888", MEMBER_CODE = "888888";

    public static class User {
        public String username, password, palpassword, idcard, name, parentId, invitationCode, token;
        public BigDecimal integral = BigDecimal.ZERO, gxz = BigDecimal.ZERO;
        String createTime;
        final Set<LocalDate> signDays = new HashSet<>();
        final Map<LocalDate, int[]> days = new HashMap<>();   // day -> {sign step, daily count, reading count}
        /**
         * Starts far enough in the past that the first task passes the 15-second interval. Halving
         * Long.MIN_VALUE keeps clock.millis() - lastTaskAt in intervalPassed from overflowing to a
         * negative value.
         */
        long lastTaskAt = Long.MIN_VALUE / 2;
        final List<Map<String, Object>> integralLog = new ArrayList<>(), creditLog = new ArrayList<>(),
                transfers = new ArrayList<>();
    }

    private static ShopServer running;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer api, captcha;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), imgCodes = new HashMap<>();
    final Map<String, Integer> puzzles = new HashMap<>();
    final Set<String> captchaTokens = new HashSet<>(), usedKeys = new HashSet<>();
    /** The server's clock; a test may set it to move the days on. */
    public Clock clock = Clock.systemDefaultZone();
    /** The newest app version and its APK; a request with an older "version" header gets status 112. */
    public String latestVersion = "", updateDescribe = "";
    public byte[] apk = new byte[0];
    /** A test may set it: the gateway in front of the API then answers every call with this status and an HTML page. */
    public int gatewayError;

    /** Starts the servers once per JVM, or returns the running ones. */
    public static synchronized ShopServer start() throws IOException {
        // The servers live for the whole JVM, so accounts and records carry over between tests
        // until reset is called.
        if (running == null) {
            ShopServer s = new ShopServer();
            s.reset();
            s.api = https(PORT);
            s.api.createContext("/", s::handleApi);
            s.api.start();
            s.captcha = https(CAPTCHA_PORT);
            s.captcha.createContext("/", s::handleCaptcha);
            s.captcha.start();
            running = s;
        }
        return running;
    }

    private static HttpServer https(int port) throws IOException {
        try (FileInputStream in = new FileInputStream(TLS_KEYSTORE)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, TLS_PASSWORD.toCharArray());
            // Conscrypt's TLS, whether the servers start before Robolectric's phone puts Conscrypt first among the
            // security providers or after: the JDK's own TLS then gets Conscrypt's EC parameters and can't handshake
            SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            return server;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Forgets every account and record but the member, as a fresh server would. */
    public synchronized void reset() {
        users.clear(); smsCodes.clear(); imgCodes.clear(); puzzles.clear(); captchaTokens.clear(); usedKeys.clear();
        addUser(MEMBER_PHONE, MEMBER_PASSWORD).invitationCode = MEMBER_CODE;
        clock = Clock.systemDefaultZone();
        latestVersion = ""; updateDescribe = ""; apk = new byte[0]; gatewayError = 0;
    }

    /** Adds an account directly, as the server's own data would hold it. */
    public synchronized User addUser(String phone, String password) {
        User u = new User();
        u.username = phone;
        u.password = password;
        // Derives a six-digit code from the account count. The member, added first, gets 100000
        // and is then given 888888; the next account gets 100000 + 1 × 7919 = 107919.
        u.invitationCode = Integer.toString(100000 + users.size() * 7919 % 900000);
        u.createTime = now().format(TIME);
        users.put(phone, u);
        return u;
    }

    public synchronized User user(String phone) { return users.get(phone); }
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized String imgCode(String username) { return imgCodes.get(username); }
    public synchronized Integer puzzleX(String id) { return puzzles.get(id); }

    LocalDateTime now() { return LocalDateTime.now(clock); }
    LocalDate today() { return now().toLocalDate(); }

    // ---------------------------------------------------------------- plumbing

    static final class Reply extends RuntimeException {
        final int status; final Object data;
        Reply(int status, String message, Object data) { super(message, null, false, false); this.status = status; this.data = data; }
    }

    static Reply fail(String message) { return new Reply(500, message, null); }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) { body = new String(readAll(in), StandardCharsets.UTF_8); }
        // Query string and body are merged into one map, and a body key overwrites a query key of
        // the same name. Parts with no name before '=' are skipped.
        for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Reads a stream to its end; the stand-in servers share it. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Sends a whole reply and closes its body; the stand-in servers share it. */
    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body, so the 404 for an empty APK carries no
        // content.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> envelope(int status, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (gatewayError != 0) {
            send(ex, gatewayError, "text/html", "<html><body>Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            if (path.equals("/getImgCode")) {
                send(ex, 200, "image/png", imageCode(form(ex).get("redisKey")));
                return;
            }
            if (path.equals("/app.apk")) {
                synchronized (this) { send(ex, apk.length == 0 ? 404 : 200, "application/vnd.android.package-archive", apk); }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                sendJson(ex, 405, msg("只接受POST请求"));
                return;
            }
            Map<String, String> f = form(ex);
            Object result;
            // Routing runs under the server's lock, which the captcha handler also takes, so calls
            // on both servers see one state.
            synchronized (this) { result = route(path, ex, f); }
            sendJson(ex, 200, result);
        } catch (Reply r) {
            sendJson(ex, 200, envelope(r.status, r.getMessage(), r.data));
        } catch (UnsupportedOperationException e) {
            sendJson(ex, 404, msg("接口不存在: " + path));
        } catch (RuntimeException e) {
            sendJson(ex, 400, msg(String.valueOf(e.getMessage())));
        }
    }

    private static Map<String, Object> msg(String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("message", message);
        return m;
    }

    private User authed(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("token");
        for (User u : users.values()) if (u.token != null && u.token.equals(token)) {
            checkVersion(ex);
            return u;
        }
        throw new Reply(1, "登录已失效，请重新登录", null);
    }

    /** The log lists are read without their status: there a session the server no longer accepts is an HTTP error. */
    private User listUser(HttpExchange ex) {
        // Rethrowing the session failure as a RuntimeException makes handleApi answer HTTP 400
        // instead of the status-1 envelope.
        try { return authed(ex); } catch (Reply r) { throw new IllegalStateException(r.getMessage()); }
    }

    private void checkVersion(HttpExchange ex) {
        String v = ex.getRequestHeaders().getFirst("version");
        // An empty latestVersion turns the check off. A missing header compares as version 0, so
        // it counts as older.
        if (!latestVersion.isEmpty() && compareVersions(v == null ? "" : v, latestVersion) < 0) {
            Map<String, Object> m = envelope(112, "发现新版本", null);
            m.put("downloadUrl", "https://api.shop.example:" + PORT + "/app.apk");
            m.put("updateDescribe", updateDescribe);
            throw new Reply(112, null, m);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts that are missing or not all digits count as 0, so 1.2 equals 1.2.0 and 1.10 is
            // newer than 1.9.
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private Object route(String path, HttpExchange ex, Map<String, String> f) {
        try {
            return ok(dispatch(path, ex, f));
        } catch (Reply r) {
            // The update reply already holds downloadUrl and updateDescribe, so it is sent as
            // built instead of being wrapped in a success envelope.
            if (r.status == 112) return r.data;
            throw r;
        }
    }

    private Object ok(Object data) { return data instanceof Raw ? ((Raw) data).body : envelope(200, "成功", data); }

    /** A body sent as it is, for the calls whose callers parse their own shape. */
    static final class Raw { final Object body; Raw(Object body) { this.body = body; } }

    private Object dispatch(String path, HttpExchange ex, Map<String, String> f) {
        String lon = ex.getRequestHeaders().getFirst("longitude");
        switch (path) {
            case "/userlogin": return new Raw(login(f.get("username"), f.get("password")));
            case "/userregister": return new Raw(register(f));
            case "/captchaSendSmsCode": return sendSms(f.get("phone"), f.get("captchaToken"));
            case "/captchaTokenSendSmsCode": return sendSms(authed(ex).username, f.get("captchaToken"));
            case "/sendTokenSms": return new Raw(sendTokenSms(authed(ex), f.get("imgCode")));
            case "/resetUserPassword": return resetPassword(ex);
            case "/getUserContentData": return content(authed(ex));
            case "/updatepassword": return updatePassword(authed(ex), f);
            case "/userpaluserpalpassword": return updatePalPassword(authed(ex), f);
            case "/getPalPasswordStarus": return authed(ex).palpassword == null ? "0" : "1";
            case "/usersmupdate": return realName(authed(ex), f.get("idcard"), f.get("name"));
            case "/getusershiminginfo": return authed(ex).idcard == null ? "0" : "1";
            case "/getUserIntegralList": return new Raw(list(listUser(ex).integralLog));
            case "/getUserCredisList": return new Raw(list(listUser(ex).creditLog));
            case "/getTaskCenterData": return taskCenter(authed(ex));
            case "/getusernowsignnumber": return day(authed(ex))[0];
            case "/advertisingsign/advertisingSignDangerDetection": return signCheck(authed(ex), lon);
            case "/advertisingsign/addrewardAdvertisingSign":
            case "/advertisingsign/updateVideoAdvertisingSignNumber": return signStep(authed(ex), f.get("key"), lon);
            case "/reading/queryreadingInterval": return check(authed(ex), 2, READING_LIMIT, lon);
            case "/reading/addreadingLog": return task(authed(ex), 2, READING_LIMIT, ex, lon);
            case "/dailytask/QueryDailyIntervalTime": return check(authed(ex), 1, DAILY_LIMIT, lon);
            case "/dailytask/useradddailyTask": return task(authed(ex), 1, DAILY_LIMIT, ex, lon);
            case "/getUserTeam": return team(authed(ex));
            case "/userTransfer": return transfer(authed(ex), f, lon);
            case "/getTransferData": return authed(ex).transfers;
            default: throw new UnsupportedOperationException(path);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> login(String phone, String password) {
        User u = users.get(phone);
        if (u == null || !u.password.equals(password)) return envelope(500, "账号或密码错误", null);
        u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", u.token);
        data.put("username", u.username);
        return envelope(200, "登录成功", data);
    }

    private Map<String, Object> register(Map<String, String> f) {
        String phone = f.get("username"), parent = f.get("parentId");
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return envelope(500, "手机号码格式不正确", null);
        if (users.containsKey(phone)) return envelope(500, "该手机号已注册", null);
        String password = f.get("password");
        if (password == null || password.length() < 6 || password.length() > 11) return envelope(500, "密码长度为6-11位", null);
        takeSmsCode(phone, f.get("yam"));
        User inviter = null;
        if (parent != null && !parent.isEmpty()) {
            for (User u : users.values()) if (parent.equals(u.invitationCode)) inviter = u;
            if (inviter == null) return envelope(500, "邀请码不存在", null);
        }
        addUser(phone, password).parentId = inviter == null ? null : inviter.invitationCode;
        return envelope(200, "注册成功", null);
    }

    private void takeSmsCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(smsCodes.get(phone))) throw fail("短信验证码错误");
        smsCodes.remove(phone);
    }

    private String sendSms(String phone, String captchaToken) {
        if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) throw fail("手机号码格式不正确");
        // A captcha token is removed when used, so each passed captcha allows one SMS.
        if (captchaToken == null || !captchaTokens.remove(captchaToken)) throw fail("图形验证失败，请重新验证");
        return storeSms(phone);
    }

    private String storeSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + " code " + code);
        return "1";
    }

    private Map<String, Object> sendTokenSms(User u, String imgCode) {
        String expected = imgCodes.remove(u.username);
        if (expected == null || !expected.equalsIgnoreCase(imgCode)) return envelope(500, "图片验证码错误", null);
        storeSms(u.username);
        return envelope(200, "发送成功", null);
    }

    private String resetPassword(HttpExchange ex) {
        String phone = ex.getRequestHeaders().getFirst("username"), password = ex.getRequestHeaders().getFirst("password");
        User u = users.get(phone);
        if (u == null) throw fail("账号不存在");
        takeSmsCode(phone, ex.getRequestHeaders().getFirst("smscode"));
        u.password = password;
        u.token = null;
        return "1";
    }

    private String updatePassword(User u, Map<String, String> f) {
        if (!u.password.equals(f.get("oldpassword"))) throw fail("原密码错误");
        takeSmsCode(u.username, f.get("smsCode"));
        u.password = f.get("password");
        return "1";
    }

    private String updatePalPassword(User u, Map<String, String> f) {
        if (u.palpassword != null && !u.palpassword.equals(f.get("oldpassword"))) throw fail("原支付密码错误");
        takeSmsCode(u.username, f.get("smsCode"));
        u.palpassword = f.get("palpassword");
        return "1";
    }

    private String realName(User u, String idcard, String name) {
        if (u.idcard != null) throw fail("已完成实名认证");
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]") || name == null || name.isEmpty()) throw fail("实名信息不正确");
        for (User o : users.values()) if (idcard.equalsIgnoreCase(o.idcard)) throw fail("该身份证已被使用");
        u.idcard = idcard;
        u.name = name;
        return "1";
    }

    private Map<String, Object> content(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("username", u.username);
        d.put("integral", u.integral);
        d.put("gxz", u.gxz);
        d.put("smstatus", u.idcard == null ? "未实名" : "已实名");
        d.put("invitationCode", u.invitationCode);
        return d;
    }

    private List<Map<String, Object>> team(User u) {
        List<Map<String, Object>> team = new ArrayList<>();
        for (User o : users.values()) if (u.invitationCode.equals(o.parentId)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", o.username);
            m.put("createTime", o.createTime);
            team.add(m);
        }
        return team;
    }

    private String transfer(User u, Map<String, String> f, String lon) {
        if (lon == null) throw fail("无法获取位置信息");
        if (u.palpassword == null) throw fail("请先设置支付密码");
        if (!u.palpassword.equals(f.get("palpassword"))) throw fail("支付密码错误");
        User to = users.get(f.get("toUsername"));
        if (to == null) throw fail("转赠用户不存在");
        if (to == u) throw fail("不能转赠给自己");
        BigDecimal num;
        try { num = new BigDecimal(f.get("num")); } catch (RuntimeException e) { throw fail("转赠数量不正确"); }
        if (num.signum() <= 0) throw fail("转赠数量不正确");
        if (u.integral.compareTo(num) < 0) throw fail("豆豆余额不足");
        u.integral = u.integral.subtract(num);
        to.integral = to.integral.add(num);
        String time = now().format(TIME);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("fromUsername", u.username);
        record.put("toUsername", to.username);
        record.put("num", num);
        record.put("createTime", time);
        // The same record map goes to the head of both users' lists, so each list stays newest
        // first.
        u.transfers.add(0, record);
        to.transfers.add(0, record);
        log(u.integralLog, "integral", num.negate(), "转赠给" + to.username);
        log(to.integralLog, "integral", num, "来自" + u.username + "的转赠");
        return "1";
    }

    // ---------------------------------------------------------------- tasks

    private int[] day(User u) { return u.days.computeIfAbsent(today(), d -> new int[3]); }

    private void log(List<Map<String, Object>> list, String field, BigDecimal value, String instructions) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("instructions", instructions);
        m.put(field, value);
        m.put("createTime", now().format(TIME));
        list.add(0, m);
    }

    private Map<String, Object> list(List<Map<String, Object>> data) { return envelope(200, "成功", data); }

    private Map<String, Object> status(boolean status, int num) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("num", num);
        return m;
    }

    private boolean intervalPassed(User u) { return clock.millis() - u.lastTaskAt >= TASK_INTERVAL_MS; }

    private static void located(String lon) { if (lon == null) throw fail("无法获取位置信息"); }

    /**
     * The kind argument indexes the day counters: 1 for daily tasks and 2 for readings, while 0
     * holds the sign step.
     */
    private Map<String, Object> check(User u, int kind, int limit, String lon) {
        located(lon);
        if (day(u)[kind] >= limit) throw fail("今日任务已完成");
        return status(intervalPassed(u), day(u)[kind]);
    }

    private void useKey(String key) {
        if (key == null || key.isEmpty() || !usedKeys.add(key)) throw fail("广告凭证无效");
    }

    private int task(User u, int kind, int limit, HttpExchange ex, String lon) {
        located(lon);
        int[] d = day(u);
        if (d[kind] >= limit) throw fail("今日任务已完成");
        if (!intervalPassed(u)) throw fail("请15秒后继续任务");
        useKey(ex.getRequestHeaders().getFirst("adkey"));
        u.lastTaskAt = clock.millis();
        d[kind]++;
        if (kind == 1) {
            u.integral = u.integral.add(BigDecimal.TEN);
            log(u.integralLog, "integral", BigDecimal.TEN, "每日任务奖励");
        } else {
            u.gxz = u.gxz.add(BigDecimal.ONE);
            log(u.creditLog, "creditValue", BigDecimal.ONE, "阅读任务奖励");
        }
        return d[kind];
    }

    private Map<String, Object> signCheck(User u, String lon) {
        located(lon);
        int step = day(u)[0];
        if (step >= SIGN_STEPS) throw fail("今日已签到");
        // The num field is 1 before sign steps 1 and 3 and 0 before step 2.
        return status(intervalPassed(u), step % 2 == 0 ? 1 : 0);
    }

    private int signStep(User u, String key, String lon) {
        located(lon);
        int[] d = day(u);
        if (d[0] >= SIGN_STEPS) throw fail("今日已签到");
        if (!intervalPassed(u)) throw fail("请15秒后继续任务");
        useKey(key);
        u.lastTaskAt = clock.millis();
        if (++d[0] == SIGN_STEPS) {
            // The streak counts signed days running back from yesterday, plus today. Signed
            // yesterday and the day before gives 3, for 30 points.
            int streak = streak(u, today().minusDays(1)) + 1;
            BigDecimal reward = signReward(streak);
            u.signDays.add(today());
            u.integral = u.integral.add(reward);
            log(u.integralLog, "integral", reward, "第" + streak + "天签到奖励");
        }
        return d[0];
    }

    /** The k-th day of a 7-day cycle gives k × 10 points. */
    static BigDecimal signReward(int streak) { return BigDecimal.valueOf(((streak - 1) % 7 + 1) * 10L); }

    private int streak(User u, LocalDate from) {
        int n = 0;
        for (LocalDate d = from; u.signDays.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    private Map<String, Object> taskCenter(User u) {
        boolean signedToday = u.signDays.contains(today());
        int streak = streak(u, signedToday ? today() : today().minusDays(1));
        int[] d = day(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("integral", u.integral);
        m.put("nowIntegral", signedToday ? signReward(streak) : BigDecimal.ZERO);
        m.put("signNum", streak);
        m.put("dailyTsakNum", d[1]);
        m.put("creditNum", d[2]);
        // Day 8 of a streak shows as day 1 of a new cycle: (8 - 1) % 7 + 1 = 1.
        int inCycle = streak == 0 ? 0 : (streak - 1) % 7 + 1;
        List<Map<String, Object>> strip = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("status", i <= inCycle ? 1 : 0);
            s.put("reward", signReward(i));
            s.put("day", "第" + i + "天");
            strip.add(s);
        }
        m.put("userSignListData", strip);
        return m;
    }

    // ---------------------------------------------------------------- image code and captcha

    private byte[] imageCode(String username) throws IOException {
        String code = Integer.toString(1000 + random.nextInt(9000));
        synchronized (this) { imgCodes.put(username, code); }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void handleCaptcha(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        Object reply;
        synchronized (this) {
            switch (ex.getRequestURI().getPath()) {
                case "/captcha/get": {
                    String id = UUID.randomUUID().toString();
                    int x = 20 + random.nextInt(61);
                    puzzles.put(id, x);
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("id", id);
                    d.put("x", x);
                    reply = envelope(200, "成功", d);
                    break;
                }
                case "/captcha/check": {
                    // The puzzle is removed before the comparison, so each id gets one attempt,
                    // right or wrong.
                    Integer x = puzzles.remove(f.get("id"));
                    int slid;
                    // An unparsable x becomes Integer.MIN_VALUE. Even with the overflow in x -
                    // slid, the distance from any x in 20..80 stays far above the tolerance, so
                    // the check fails.
                    try { slid = Integer.parseInt(f.get("x")); } catch (RuntimeException e) { slid = Integer.MIN_VALUE; }
                    if (x == null || Math.abs(x - slid) > CAPTCHA_TOLERANCE) {
                        reply = envelope(500, "验证失败，请重试", null);
                    } else {
                        String token = UUID.randomUUID().toString();
                        captchaTokens.add(token);
                        reply = envelope(200, "验证成功", token);
                    }
                    break;
                }
                default:
                    sendJson(ex, 404, msg("接口不存在"));
                    return;
            }
        }
        sendJson(ex, 200, reply);
    }
}
