// Stand-in for the app's backend server, which can't be had here: a small in-memory
// implementation of its one endpoint (POST /zc/zhicode/basereq/get.php) for tests and the launcher,
// over HTTPS (key and certificate in backend.p12) behind a CONNECT proxy on loopback.
package stub.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStub {
    private static final String PATH = "/zc/zhicode/basereq/get.php";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RND = new SecureRandom();
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

    /** A failure shown to the user: its message travels back as the client's exception message. */
    @SuppressWarnings("serial")
    private static final class Fail extends RuntimeException {
        Fail(String message) { super(message, null, false, false); }
    }

    private static final class Account {
        final String phone, password, userName, userId, inviteCode, inviter;
        String wxCode;
        BigDecimal balance;

        Account(String phone, String password, String userName, String userId, BigDecimal balance, String inviter) {
            this.phone = phone; this.password = password; this.userName = userName; this.userId = userId;
            this.balance = balance; this.inviter = inviter;
            inviteCode = phone.matches("\\d{1,18}") ? Long.toString(Long.parseLong(phone), 36) : phone;
        }
    }

    private static final class Session { Account account; String captcha; }
    private String lastCaptcha;

    /** A pool number held by an account, for a project (null: keyword mode with the keyword). */
    private record Hold(Account account, String project, String keyword) { }

    private record Msg(String text, String from) { }

    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, JsonObject> projects = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> levels = new LinkedHashMap<>();
    private final List<String> pool = new ArrayList<>();
    private final Set<String> usedCards = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Hold> held = new HashMap<>();
    private final Map<Account, Set<String>> blocked = new HashMap<>();
    private final Map<String, Deque<Msg>> inbox = new HashMap<>();
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    private int nextUserId = 10001;

    private BackendStub(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            addAccount(o.get("phone").getAsString(), o.get("password").getAsString(),
                    o.get("userName").getAsString(), new BigDecimal(o.get("balance").getAsString()), "0");
        }
        data.getAsJsonArray("projects").forEach(e -> projects.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
        data.getAsJsonArray("levels").forEach(e -> levels.put(e.getAsJsonObject().get("level").getAsInt(), e.getAsJsonObject()));
        data.getAsJsonArray("pool").forEach(e -> pool.add(e.getAsString()));
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext(PATH, this::serve);
        server.setExecutor(executor);
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    private static SSLContext tls() throws IOException {
        char[] password = "backend-stub".toCharArray();
        try (InputStream in = BackendStub.class.getResourceAsStream("/stub/backend/backend.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers one CONNECT, whatever its host, and pipes the tunnel's bytes to and from the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            executor.execute(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** Loads the data file, binds 127.0.0.1 on a free port and starts serving. */
    public static BackendStub start() throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("/stub/backend/backend-data.json")) {
            if (in == null) throw new IOException("missing /stub/backend/backend-data.json");
            BackendStub stub = new BackendStub(JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject());
            stub.server.start();
            stub.executor.execute(() -> {
                while (!stub.proxy.isClosed()) {
                    try {
                        Socket client = stub.proxy.accept();
                        stub.executor.execute(() -> stub.tunnel(client));
                    } catch (IOException ignored) {
                    }
                }
            });
            return stub;
        }
    }

    /** The port of the CONNECT proxy, which the JVM's https proxy setting points at. */
    public int port() { return proxy.getLocalPort(); }

    public void stop() {
        server.stop(0);
        try { proxy.close(); } catch (IOException ignored) { }
        executor.shutdownNow();
    }

    /** Forgets every session: the next call that needs one fails with "+". */
    public synchronized void dropSessions() { sessions.clear(); }

    /** The code of the latest captcha drawn, which a person would read off the picture. */
    public synchronized String lastCaptcha() { return lastCaptcha; }

    // ---- HTTP and the encoding of the protocol ----

    /** One request: its session (looked up by the SID cookie), its p lines, and a new SID to set. */
    private final class Call {
        final HttpExchange ex;
        String sid, newSid;
        Session session;
        String[] p = {};

        Call(HttpExchange ex) {
            this.ex = ex;
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : header.split(";"))
                    if (c.trim().startsWith("SID=") && sessions.containsKey(c.trim().substring(4))) sid = c.trim().substring(4);
            session = sid == null ? null : sessions.get(sid);
        }

        String p(int i) { return i < p.length ? p[i].trim() : ""; }

        Account acct() {
            if (session == null || session.account == null) throw new Fail("+");
            return session.account;
        }

        Session newSession() {
            sessions.remove(sid);
            newSid = sid = Long.toString(RND.nextLong() & Long.MAX_VALUE, 36) + Long.toString(System.nanoTime(), 36);
            sessions.put(sid, session = new Session());
            return session;
        }

        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return h == null || h.isEmpty() ? "127.0.0.1:" + port() : h;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> form = new HashMap<>();
            for (String kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            Object answer;
            String setSid = null;
            synchronized (this) {
                Call call = new Call(ex);
                try {
                    String zcpost = form.getOrDefault("zcpost", "").trim().replace(' ', '+');
                    JsonObject req = JsonParser.parseString(URLDecoder.decode(
                            new String(Base64.getDecoder().decode(zcpost), UTF_8), UTF_8)).getAsJsonObject();
                    call.p = str(req, "p").split("\n", -1);
                    answer = Map.of("r", handle(call, str(req, "trsCode")));
                } catch (Fail f) {
                    answer = Map.of("exception", Map.of("detailMessage", f.getMessage()));
                } catch (RuntimeException e) {
                    answer = Map.of("exception", Map.of("detailMessage", "请求格式错误"));
                }
                setSid = call.newSid;
            }
            byte[] body = Base64.getEncoder().encode(URLEncoder.encode(GSON.toJson(answer), UTF_8).getBytes(UTF_8));
            if (setSid != null) ex.getResponseHeaders().add("Set-Cookie", "SID=" + setSid + "; Path=/");
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    // ---- the transactions ----

    private String handle(Call c, String trsCode) {
        return switch (trsCode) {
            case "captcha" -> captcha(c);
            case "signUp" -> signUp(c);
            case "signIn" -> signIn(c);
            case "getNotificationsZc" -> str(data, "notices");
            case "signOut" -> { c.acct(); sessions.remove(c.sid); yield "OK"; }
            case "getProjs" -> projs(c.acct(), c.p(0));
            case "getSmPriceLevelDesc" -> { c.acct(); yield str(data, "priceDesc"); }
            case "getPayChannelsAdr" -> payChannels(c.acct());
            case "getAlipayOrderInfo" -> alipayOrder(c);
            case "getAlipayWapPayPage" -> alipayWapPage(c);
            case "getWXPayOrderInfo" -> wxOrder(c);
            case "getVcardPayUrl" -> "https://" + c.host() + "/zc/vcard/buy.html?level=" + level(c).get("level").getAsInt()
                    + "&acct=" + URLEncoder.encode(c.acct().phone, UTF_8);
            case "getZcWxAppId" -> { c.acct(); yield str(data, "wxAppId"); }
            case "bindWxAcct" -> bindWx(c.acct(), c.p(0));
            case "ckVcardPayInfo" -> vcard(c.acct(), c.p(0).toUpperCase());
            case "sendMsg" -> sendMsg(c.acct(), c.p(0), c.p(1), c.p(4));
            case "getNewNumber" -> newNumber(c.acct(), c.p(0), c.p(1));
            case "receiveSms" -> receive(c.acct(), c.p(0), c.p(1), c.p(2));
            case "resend" -> { owned(c.acct(), c.p(0)); inbox.remove(c.p(0)); yield "已重新等待短信"; }
            case "reportInvalid" -> release(c.acct(), c.p(0));
            case "confirm" -> confirm(c.acct(), c.p(0), c.p(1));
            default -> throw new Fail("未知交易");
        };
    }

    private String captcha(Call c) {
        Session s = c.session != null ? c.session : c.newSession();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(RND.nextInt(CAPTCHA_CHARS.length())));
        s.captcha = lastCaptcha = code.toString();
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(245, 245, 240));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + RND.nextInt(90), 150 + RND.nextInt(90), 150 + RND.nextInt(90)));
            g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RND.nextInt(90), RND.nextInt(90), 60 + RND.nextInt(100)));
            g.drawString(String.valueOf(s.captcha.charAt(i)), 8 + i * 22, 29 + RND.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", png); } catch (IOException e) { throw new UncheckedIOException(e); }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private String signUp(Call c) {
        String phone = c.p(0), password = c.p(1), inviter = c.p(3);
        if (phone.isEmpty() || password.isEmpty()) throw new Fail("请输入账号和密码");
        String expected = c.session == null ? null : c.session.captcha;
        if (c.session != null) c.session.captcha = null;
        if (expected == null || !expected.equalsIgnoreCase(c.p(2))) throw new Fail("验证码错误");
        if (accounts.containsKey(phone)) throw new Fail("账号已存在");
        addAccount(phone, password, "用户" + phone.substring(Math.max(0, phone.length() - 4)), BigDecimal.ZERO,
                inviter.isEmpty() ? "0" : inviter);
        return "注册成功，请登录";
    }

    private void addAccount(String phone, String password, String userName, BigDecimal balance, String inviter) {
        accounts.put(phone, new Account(phone, password, userName, String.valueOf(nextUserId++), balance, inviter));
    }

    private String signIn(Call c) {
        Account a = accounts.get(c.p(0));
        if (a == null || !a.password.equals(c.p(1))) throw new Fail("账号或密码错误");
        c.newSession().account = a;
        return String.join("\n", a.userId, a.userName, "https://" + c.host() + "/zc/", a.inviteCode,
                "level\t1", "notice\t" + str(data, "notices").split("\n").length, "-", "-", money(a.balance),
                "Y", "N", a.wxCode != null ? "Y" : "N");
    }

    private String projs(Account a, String search) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject p : projects.values()) {
            if (!str(p, "name").contains(search) && !str(p, "id").equals(search)) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(String.join("\t", str(p, "id"), str(p, "price"), str(p, "name"),
                    p.getAsJsonArray("tags").get(0).getAsString(), p.getAsJsonArray("tags").get(1).getAsString()));
        }
        if (sb.length() == 0) throw new Fail("未找到项目");
        return sb.toString();
    }

    private String payChannels(Account a) {
        List<String> lines = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject();
            List<String> amounts = new ArrayList<>();
            for (JsonElement l : ch.getAsJsonArray("levels")) {
                JsonObject lv = levels.get(l.getAsInt());
                // label, amount, channel, level, account, currency, suffix (the client shows label + suffix)
                amounts.add(String.join("\t", str(lv, "label"), str(lv, "amount"), str(ch, "code"),
                        String.valueOf(l.getAsInt()), a.phone, "CNY", str(lv, "suffix")));
            }
            lines.add(str(ch, "code") + "\t" + str(ch, "name") + "\f" + String.join("\r", amounts));
        }
        return String.join("\n", lines);
    }

    private JsonObject level(Call c) {
        c.acct();
        JsonObject lv = c.p(0).matches("\\d{1,9}") ? levels.get(Integer.parseInt(c.p(0))) : null;
        if (lv == null) throw new Fail("充值金额错误");
        return lv;
    }

    private Map<String, String> order(Call c, String product) {
        JsonObject lv = level(c);
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", "ZC" + System.currentTimeMillis() + RND.nextInt(1000));
        biz.put("total_amount", str(lv, "amount"));
        biz.put("subject", "账户充值" + str(lv, "label"));
        biz.put("product_code", product);
        biz.put("passback_params", c.acct().phone);
        return biz;
    }

    private String alipayOrder(Call c) {
        String s = "app_id=" + str(data, "alipayAppId") + "&biz_content=" + GSON.toJson(order(c, "QUICK_MSECURITY_PAY"))
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=https://" + c.host() + "/zc/alipay/notify.php"
                + "&sign_type=RSA2&timestamp=" + System.currentTimeMillis() / 1000 + "&version=1.0";
        // The sign here is a hex SHA-256 digest of the unsigned string, not the RSA2 signature
        // that sign_type names, which Alipay computes as SHA256withRSA with the merchant's private
        // key and encodes in Base64.
        return s + "&sign=" + hash(s);
    }

    private String alipayWapPage(Call c) {
        String biz = GSON.toJson(order(c, "QUICK_WAP_WAY")).replace("\"", "&quot;");
        return "<form name=\"punchout_form\" method=\"post\" action=\"https://openapi.alipay.com/gateway.do?charset=utf-8"
                + "&method=alipay.trade.wap.pay&app_id=" + str(data, "alipayAppId") + "&sign=" + hash(biz) + "\">\n"
                + "<input type=\"hidden\" name=\"biz_content\" value=\"" + biz + "\">\n"
                + "<input type=\"submit\" value=\"立即支付\" style=\"display:none\">\n</form>\n"
                + "<script>document.forms[0].submit();</script>";
    }

    private String wxOrder(Call c) {
        Map<String, String> o = order(c, "APP");
        Map<String, String> w = new LinkedHashMap<>();
        w.put("return_code", "SUCCESS");
        w.put("return_msg", "OK");
        w.put("appid", str(data, "wxAppId"));
        w.put("mch_id", str(data, "wxMchId"));
        w.put("nonce_str", hash(o.get("out_trade_no") + RND.nextLong()).substring(0, 32));
        w.put("result_code", "SUCCESS");
        w.put("prepay_id", "wx" + System.currentTimeMillis() + Integer.toHexString(RND.nextInt()));
        w.put("trade_type", "APP");
        w.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        w.put("packageValue", "Sign=WXPay");
        // This sign is a SHA-256 digest of the map's text plus the amount, cut to 32 characters,
        // whereas WeChat Pay signs its sorted key=value pairs with the merchant key by MD5 or
        // HMAC-SHA256.
        w.put("sign", hash(w + o.get("total_amount")).substring(0, 32).toUpperCase());
        return GSON.toJson(w);
    }

    private String bindWx(Account a, String code) {
        if (code.isEmpty()) throw new Fail("微信授权失败");
        a.wxCode = code;
        return "绑定成功";
    }

    private String vcard(Account a, String card) {
        JsonElement amount = data.getAsJsonObject("cards").get(card);
        if (amount == null) throw new Fail("卡密无效");
        if (!usedCards.add(card)) throw new Fail("卡密已使用");
        a.balance = a.balance.add(new BigDecimal(amount.getAsString()));
        return "充值成功，到账" + amount.getAsString() + "元，余额" + money(a.balance);
    }

    private String sendMsg(Account a, String to, String content, String from) {
        if (!to.matches("\\d{11}")) throw new Fail("号码格式错误");
        inbox.computeIfAbsent(to, k -> new ArrayDeque<>()).add(new Msg(content, from));
        return "发送成功";
    }

    private String newNumber(Account a, String project, String keyword) {
        if (project.isEmpty() || project.equals("0")) {
            if (keyword.isEmpty()) throw new Fail("请先选择项目");
            project = null;
        } else if (!projects.containsKey(project)) {
            throw new Fail("项目不存在");
        }
        Set<String> skip = blocked.getOrDefault(a, Set.of());
        for (String n : pool) {
            if (held.containsKey(n) || skip.contains(n)) continue;
            held.put(n, new Hold(a, project, keyword));
            return n;
        }
        throw new Fail("暂无可用号码");
    }

    private String receive(Account a, String number, String project, String keyword) {
        if (!number.matches("\\d{11}")) throw new Fail("号码格式错误");
        Hold h = held.get(number);
        if (h == null) {
            held.put(number, new Hold(a, projects.containsKey(project) ? project : null, keyword));
        } else if (h.account() != a) {
            throw new Fail("号码已被占用");
        }
        Deque<Msg> q = inbox.get(number);
        if (q == null || q.isEmpty()) return "";
        return codeOf(q.peek().text()) + "\n" + q.peek().text();
    }

    private Hold owned(Account a, String number) {
        Hold h = held.get(number);
        if (h == null || h.account() != a) throw new Fail("号码不属于您");
        return h;
    }

    private String release(Account a, String number) {
        owned(a, number);
        held.remove(number);
        inbox.remove(number);
        blocked.computeIfAbsent(a, k -> new HashSet<>()).add(number);
        return "已释放号码";
    }

    private String confirm(Account a, String number, String code) {
        Hold h = owned(a, number);
        Deque<Msg> q = inbox.get(number);
        if (q == null || q.isEmpty() || code.isEmpty() || !codeOf(q.peek().text()).equals(code)) throw new Fail("验证码不匹配");
        BigDecimal price = new BigDecimal(h.project() == null ? str(data, "keywordPrice") : str(projects.get(h.project()), "price"));
        if (a.balance.compareTo(price) < 0) throw new Fail("余额不足");
        q.poll();
        a.balance = a.balance.subtract(price);
        return "扣费成功，余额" + money(a.balance);
    }

    // ---- helpers ----

    private static String codeOf(String text) {
        Matcher m = CODE.matcher(text);
        return m.find() ? m.group() : "";
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static String hash(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
