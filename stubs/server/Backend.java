// Stand-in for the app's own backend (absent here): a small JDK HTTP server with one in-memory store,
// answering the app's POST endpoints from the request and its state. Tests and the start run it on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    /** One area of endpoints; handle answers a reply map or a raw JSON string. */
    interface Area {
        Object handle(String name, Req r) throws Exception;
    }

    /** A refusal: answered as {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A parsed request: form (or multipart text) params and uploaded files. */
    static class Req {
        String name;
        Map<String, String> params = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
    }

    /** Reply map with a chaining put. */
    static class J extends LinkedHashMap<String, Object> {
        J with(String k, Object v) { put(k, v); return this; }
    }

    public static class Account {
        public String uid, phone, pwd, payPwd, imid;
        public String nickname = "", wechat = "", head = "", fatherUid = "";
        public String money = "0", air_money = "0", cash_money = "0", allmoney = "0", balance = "0";
        public int gold;
        public String authStatus = "0", authName = "", authIdNo = "", authIccid = "";
        public String[] authPics = {"", "", "", ""};
        public List<Bank> banks = new ArrayList<Bank>();
        public List<Device> devices = new ArrayList<Device>();
        public Set<String> friends = new LinkedHashSet<String>();
        public Set<String> frdRequests = new LinkedHashSet<String>();
        public Set<String> redPackets = new LinkedHashSet<String>();
        public List<String> calls = new ArrayList<String>();
        public List<String> feedback = new ArrayList<String>();
        public List<String> orders = new ArrayList<String>();
        public List<Order> flowOrders = new ArrayList<Order>();
        public List<Adrs> adrs = new ArrayList<Adrs>();
        /** Conference members (null when none is running). */
        public List<Member> conference;

        /** MD5 hex of the password as the client sends it. */
        public String md5() { return Backend.md5(pwd); }
    }

    public static class Bank {
        public String id, bank_name, user_name, bank_account, tips = "";
    }

    public static class Device {
        public String id, iccid, name, pkg, vid_url = "", fee_flag = "";
        public transient int flow = 1024; // MB left
    }

    /** A flow order as IotOrdersPojo reads it. */
    public static class Order {
        public String goodsid, goodsname, pic = "", orderno;
        public double ordermoney;
        public int orderstatus, express_status, nums = 1;
    }

    /** A delivery address as IotAdrsPojo reads it. */
    public static class Adrs {
        public String id, name, phone, province, city, area, address, zipcode = "", isdefault = "1";
    }

    public static class Member {
        public String member, join = "1", metu = "0";
    }

    public static class Group {
        public String gid, owner, name;
        public List<String> members = new ArrayList<String>();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    final int port;
    final String signKey;
    final Random random = new Random();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, String> sms = new HashMap<String, String>();   // last SMS per phone
    final Map<String, String> codes = new HashMap<String, String>(); // unused codes per phone
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, Area> routes = new HashMap<String, Area>();
    final FlowApi flow;
    boolean paid;
    /** update answers the version the app has (set by a test), else a newer one with its file */
    boolean installedVersion;
    int seq = 100;
    private HttpServer server;

    public Backend(int port, String signKey) {
        this.port = port;
        this.signKey = signKey;
        new AccountApi(this);
        new PayApi(this);
        new ConfApi(this);
        new MallApi(this);
        flow = new FlowApi(this);
        new SocialApi(this);
    }

    public void start() {
        // a server left by another Robolectric sandbox (another class loader) still holds the port
        Object old = System.getProperties().get("server.Backend:" + port);
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        System.getProperties().put("server.Backend:" + port, server);
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port; }

    public synchronized Account addAccount(String phone, String pwd) {
        Account a = newAccount(phone);
        a.pwd = pwd;
        return a;
    }

    public synchronized Account account(String uid) { return accounts.get(uid); }

    /** The last SMS text issued to a phone (a code, or the pay password for /get_pay_pwd). */
    public synchronized String lastCode(String phone) { return sms.get(phone); }

    public synchronized void setPaid(boolean paid) { this.paid = paid; }

    public synchronized void setAnswerInstalledVersion(boolean same) { this.installedVersion = same; }

    public synchronized Group addGroup(String gid, String owner, String name) {
        Group g = new Group();
        g.gid = gid;
        g.owner = owner;
        g.name = name;
        g.members.add(owner);
        groups.put(gid, g);
        return g;
    }

    public synchronized Group group(String gid) { return groups.get(gid); }

    void route(Area area, String... names) {
        for (String n : names) routes.put(n, area);
    }

    Account newAccount(String phone) {
        Account a = new Account();
        a.uid = a.phone = phone;
        a.imid = "im" + phone;
        accounts.put(phone, a);
        return a;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) if (a.phone.equals(phone)) return a;
        return null;
    }

    /** The account named by `uid`, its `pwd` (MD5 hex) checked when checkPwd. */
    Account user(Req r, boolean checkPwd) {
        Account a = accounts.get(r.p("uid"));
        if (a == null) throw new Fail(403, "账号不存在");
        if (checkPwd && !r.p("pwd").equalsIgnoreCase(a.md5())) throw new Fail(402, "密码错误");
        return a;
    }

    static void need(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    static void phoneOk(String phone) {
        need(phone.matches("1\\d{10}"), 1, "手机号码格式不正确");
    }

    /** Sends (keeps) a new 6-digit code for a phone. */
    String issueCode(String phone) {
        String c = String.valueOf(100000 + random.nextInt(900000));
        sms.put(phone, c);
        codes.put(phone, c);
        return c;
    }

    void checkCode(String phone, String code, boolean use) {
        need(code.length() > 0 && code.equals(codes.get(phone)), 1, "验证码错误");
        if (use) codes.remove(phone);
    }

    String nextId() { return String.valueOf(++seq); }

    String img(String name, int w, int h) { return baseUrl() + "/img/" + name + "_" + w + "x" + h + ".png"; }

    String page(String name) { return baseUrl() + "/page/" + name; }

    String saveUpload(String name, byte[] data) {
        uploads.put(name, data);
        return baseUrl() + "/file/" + name;
    }

    static J ok(String msg) { return new J().with("code", 0).with("msg", msg); }

    static J err(int code, String msg) { return new J().with("code", code).with("msg", msg); }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /** A positive amount typed by the user. */
    static BigDecimal amount(String s) {
        BigDecimal v = dec(s);
        need(v.signum() > 0, 1, "金额不正确");
        return v;
    }

    static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) s[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    String rc4Hex(String data) { return hex(rc4(data.getBytes(UTF_8), signKey.getBytes(UTF_8))); }

    String rc4FromHex(String hex) {
        need(hex.matches("([0-9a-fA-F]{2})*"), 1, "参数错误");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(rc4(b, signKey.getBytes(UTF_8)), UTF_8);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = readAll(ex.getRequestBody());
        Matcher m = STATIC.matcher(path);
        if (m.find()) {
            serveStatic(ex, m.group(1), m.group(2));
            return;
        }
        Object out;
        try {
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
            if (multipart) parseMultipart(body, type, r);
            else parseForm(new String(body, UTF_8), r.params);
            r.name = routeName(path);
            Area area = routes.get(r.name);
            if (area == null) {
                out = err(404, "接口不存在");
            } else {
                checkSign(ex, r, multipart);
                synchronized (this) {
                    out = area.handle(r.name, r);
                }
            }
        } catch (Fail f) {
            out = err(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = err(500, "服务器错误");
        }
        byte[] bytes = (out instanceof String ? (String) out : GSON.toJson(out)).getBytes(UTF_8);
        send(ex, "application/json;charset=utf-8", bytes);
    }

    /** The endpoint name: the path with its leading part dropped until a name is known. */
    private String routeName(String path) {
        String n = path.startsWith("/") ? path.substring(1) : path;
        while (!routes.containsKey(n) && n.indexOf('/') >= 0) n = n.substring(n.indexOf('/') + 1);
        return n;
    }

    /** sign = MD5(params sorted by key as k=v joined by & + key); multipart uploads may carry none. */
    private void checkSign(HttpExchange ex, Req r, boolean multipart) {
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (sign == null && multipart) return;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(r.params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String sort = sb.append(signKey).toString();
        need(md5(sort).equalsIgnoreCase(sign), 401, "签名错误");
        if (r.name.equals("user_login")) need(rc4Hex(sort).equalsIgnoreCase(ex.getRequestHeaders().getFirst("crc")), 401, "签名错误");
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.length() == 0) return;
        for (String kv : s.split("&")) {
            if (kv.length() == 0) continue;
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static final Pattern STATIC = Pattern.compile("/(img|file|page)/(.*)$");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        if (boundary.indexOf(';') >= 0) boundary = boundary.substring(0, boundary.indexOf(';'));
        byte[] delim = ("--" + boundary).getBytes(UTF_8), crlf2 = "\r\n\r\n".getBytes(UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int he = indexOf(body, crlf2, start);
            if (next < 0 || he < 0 || he > next) break;
            String head = new String(body, start, he - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
            Matcher n = NAME.matcher(head);
            if (n.find()) {
                if (FILENAME.matcher(head).find()) r.files.put(n.group(1), data);
                else r.params.put(n.group(1), new String(data, UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** /img/<name>_<w>x<h>.png (a plain colour block), /file/<name> (an upload), /page/<name> (a plain page). */
    private void serveStatic(HttpExchange ex, String kind, String name) throws IOException {
        if (kind.equals("file")) {
            byte[] data;
            synchronized (this) {
                data = uploads.get(name);
            }
            if (data != null) send(ex, "image/jpeg", data);
            else ex.sendResponseHeaders(404, -1);
        } else if (kind.equals("img")) {
            Matcher m = Pattern.compile("_(\\d{1,3})x(\\d{1,3})\\.png$").matcher(name);
            boolean sized = m.find();
            send(ex, "image/png", png(sized ? Integer.parseInt(m.group(1)) : 120, sized ? Integer.parseInt(m.group(2)) : 120,
                    0x406080 + (name.hashCode() & 0x7f3f7f)));
        } else {
            send(ex, "text/html;charset=utf-8", ("<html><body><h3>" + name + "</h3></body></html>").getBytes(UTF_8));
        }
        ex.close();
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
