// Stand-in for the app's HTTP backend: an in-process server answering every /tools/<name> the app posts to,
// from state loaded from stubs/server/data/seed.json and changed by the requests, and serving
// /public/image/<dir>/<file> from stubs/server/data/image (plus pictures saved by postArticle).
// The app's https calls reach the same handler through a CONNECT tunnel and a TLS server whose certificate,
// made by keytool at the first start for the app's https hosts, the JVM's default HTTPS socket factory trusts.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStub {
    private static HttpServer server;
    private static HttpsServer tls;
    private static ServerSocket tunnel;
    private static SSLContext context;
    private static int port;
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private static File data;
    private static Path uploads;

    private static final Object L = new Object();
    private static final List<String> calls = new ArrayList<>();
    private static final Map<String, Map<String, String>> last = new HashMap<>();
    private static final Set<String> overTls = new HashSet<>();
    private static final Random rnd = new Random();
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static String version;
    private static JSONArray items, users, hos, docs, huo, arts, msgs, hb, cost, leads;
    private static final Set<String> loggedIn = new HashSet<>(), likes = new HashSet<>(), enrolled = new HashSet<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> codeAt = new HashMap<>();

    private BackendStub() {}

    public static synchronized int start() {
        if (server == null) {
            try {
                if (data == null) {
                    data = findData();
                    uploads = Files.createTempDirectory("backend-club");
                    synchronized (L) { load(); }
                }
                if (context == null) context = context();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                tls.setHttpsConfigurator(new HttpsConfigurator(context));
                for (HttpServer h : Arrays.asList(server, tls)) {
                    h.createContext("/", BackendStub::serve);
                    h.setExecutor(pool);
                    // started from a daemon thread so that the server's dispatcher thread is a daemon too
                    Thread t = new Thread(h::start);
                    t.setDaemon(true);
                    t.start();
                    t.join();
                }
                port = server.getAddress().getPort();
                tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                final ServerSocket ss = tunnel;
                pool.execute(() -> {
                    try {
                        while (true) {
                            Socket c = ss.accept();
                            pool.execute(() -> connect(c));
                        }
                    } catch (Exception closed) {
                        // stopped
                    }
                });
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            tls.stop(0);
            try {
                tunnel.close();
            } catch (Exception e) {
                // already closed
            }
        }
        server = null;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    // a key pair and self-signed certificate for the app's https hosts; the client trusts that certificate alone
    private static SSLContext context() throws Exception {
        Path ks = Files.createTempDirectory("backend-tls").resolve("backend.p12");
        char[] pw = "stand-in".toCharArray();
        Process k = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=backend stand-in",
                "-ext", "SAN=dns:api.example,dns:api.service.example,dns:api.sample-app.example",
                "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", new String(pw)).inheritIO().start();
        if (k.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12"), trust = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            keys.load(in, pw);
        }
        trust.load(null, null);
        trust.setCertificateEntry("backend", keys.getCertificate("backend"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return c;
    }

    // an HTTP CONNECT proxy: reads the request up to its empty line, answers 200 and relays bytes to the TLS server
    private static void connect(Socket c) {
        try (Socket s = c; Socket t = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort())) {
            InputStream in = s.getInputStream();
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == '\r' || b == '\n' ? n + 1 : 0;
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> relay(t, s));
            relay(s, t);
        } catch (Exception e) {
            // the client or the server closed the connection
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception e) {
            // the other side closed
        }
    }

    public static synchronized void reset() {
        synchronized (L) {
            try {
                load();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            calls.clear();
            last.clear();
            overTls.clear();
        }
    }

    public static List<String> calls() {
        synchronized (L) { return new ArrayList<>(calls); }
    }

    public static Map<String, String> lastParams(String name) {
        synchronized (L) {
            Map<String, String> m = last.get(name);
            return m == null ? null : new HashMap<>(m);
        }
    }

    /** Whether the last call to that endpoint came over TLS. */
    public static boolean overTls(String name) {
        synchronized (L) { return overTls.contains(name); }
    }

    public static String code(String phone) {
        synchronized (L) { return checkCode(phone, codes.get(phone)) == 0 ? codes.get(phone) : null; }
    }

    private static File findData() throws Exception {
        File f = new File("stubs/server/data");
        if (!new File(f, "seed.json").isFile()) {
            File classes = new File(BackendStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            f = new File(classes, "../../stubs/server/data");
        }
        if (!new File(f, "seed.json").isFile()) throw new IllegalStateException("no stubs/server/data/seed.json");
        return f;
    }

    private static void load() throws Exception {
        JSONObject s = new JSONObject(new String(Files.readAllBytes(new File(data, "seed.json").toPath()), StandardCharsets.UTF_8));
        version = s.getString("version");
        items = s.getJSONArray("items");
        users = s.getJSONArray("users");
        hos = s.getJSONArray("hospitals");
        docs = s.getJSONArray("doctors");
        huo = s.getJSONArray("huo");
        arts = s.getJSONArray("articles");
        msgs = s.getJSONArray("messages");
        hb = s.getJSONArray("hb");
        cost = s.getJSONArray("cost");
        leads = new JSONArray();
        // activity ends are kept relative to the load (host clock, ms), so the seed never runs out of current activities
        for (JSONObject a : list(huo)) a.put("end", clock() + a.getLong("ends_in") * 1000);
        loggedIn.clear();
        likes.clear();
        enrolled.clear();
        codes.clear();
        codeAt.clear();
        File[] up = uploads.toFile().listFiles();
        if (up != null) for (File f : up) f.delete();
    }

    private static void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/tools/")) {
                Map<String, String> p = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
                String name = path.substring(7);
                JSONObject r;
                synchronized (L) {
                    calls.add(name);
                    last.put(name, p);
                    if (ex instanceof HttpsExchange) overTls.add(name);
                    else overTls.remove(name);
                    r = handle(name, p);
                }
                if (r != null) {
                    send(ex, 200, "application/json;charset=UTF-8", r.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith("/public/image/")) {
                String[] part = path.substring(14).split("/");
                if (part.length == 2 && Arrays.asList("hos", "huo", "user", "club").contains(part[0]) && !part[1].startsWith(".")) {
                    File f = uploads.resolve(part[1]).toFile();
                    if (!part[0].equals("club") || !f.isFile()) f = new File(data, "image/" + part[0] + "/" + part[1]);
                    if (f.isFile()) {
                        send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                        return;
                    }
                }
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject handle(String name, Map<String, String> p) throws Exception {
        String uid = v(p, "user_id");
        JSONObject u = find(users, "id", uid);
        switch (name) {
            case "getUserInfo":
                if (v(p, "phone").isEmpty()) return rep("101005", "");
                leads.put(o("name", v(p, "name"), "sex", v(p, "sex"), "phone", v(p, "phone"), "items", v(p, "items")));
                return rep("200", "");
            case "getItems2": {
                JSONArray r = new JSONArray();
                for (int i = 0; i < items.length(); i++) r.put(o("id", String.valueOf(i + 1), "name", items.getString(i)));
                return rep("200", r);
            }
            case "getHosList": {
                String city = v(p, "city_id"), lv = v(p, "level"), kw = v(p, "keyword");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject h : list(hos))
                    if ((all(city) || city.equals(h.optString("city_id"))) && (all(lv) || lv.equals(h.optString("zz")))
                            && (kw.isEmpty() || h.optString("hos_name").contains(kw) || join(h, ",").contains(kw))) l.add(h);
                sort(l, "heat", i(v(p, "is_hot"), 0));
                JSONArray r = new JSONArray();
                for (JSONObject h : page(l, p, 10))
                    r.put(pick(h, "id", "hos_icon", "hos_name", "hos_address", "zz", "goodnames", "hb_hos", "book_fee"));
                return rep("200", r);
            }
            case "getDocList": {
                String city = v(p, "city_id"), kw = v(p, "keyword");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject d : list(docs)) {
                    JSONObject h = doc(d);
                    if ((all(city) || city.equals(h.optString("city_id")))
                            && (kw.isEmpty() || (h.optString("doc_name") + h.optString("occupy_hos") + join(d, ",")).contains(kw))) l.add(h);
                }
                sort(l, "book", i(v(p, "book_level"), 0));
                sort(l, "ask", i(v(p, "ask_level"), 0));
                JSONArray r = new JSONArray();
                for (JSONObject d : page(l, p, 10)) r.put(pick(d, "id", "icon", "doc_name", "occupy_hos", "yszc_name", "goodnames"));
                return rep("200", r);
            }
            case "getHosDoc": {
                List<JSONObject> h = hot(hos, "heat"), d = hot(docs, "ask");
                JSONArray rh = new JSONArray(), rd = new JSONArray();
                for (JSONObject x : h) rh.put(pick(x, "id", "hos_name"));
                for (JSONObject x : d) rd.put(pick(x, "id", "doc_name"));
                return rep(h.isEmpty() && d.isEmpty() ? "100004" : "200", o("doc", rd, "hos", rh));
            }
            case "getHosDetail": {
                JSONObject h = find(hos, "id", v(p, "hos_id"));
                if (h == null) return rep("100004", new JSONObject());
                JSONObject r = pick(h, "id", "hos_detail", "hos_name", "zz", "hos_address", "hos_icon", "hos_imgs", "hb_hos", "book_fee");
                return rep("200", r.put("goodnames", join(h, " ")));
            }
            case "getDocDetail": {
                JSONObject d = find(docs, "id", v(p, "doc_id"));
                if (d == null) return rep("100004", new JSONObject());
                JSONObject r = pick(doc(d), "id", "yszc_name", "doc_name", "hos_zz", "occupy_hos", "doc_detail", "icon", "doc_imgs", "hos_id");
                return rep("200", r.put("goodnames", join(d, ",")));
            }
            case "getIndexHuo": {
                JSONArray r = new JSONArray();
                JSONObject lastOne = null;
                long end = 0;
                for (JSONObject a : list(huo))
                    if (a.getLong("end") > clock()) {
                        r.put(lastOne = pick(a, "id", "hb_huo", "huo_icon", "type", "vis"));
                        end = a.getLong("end");
                    }
                if (lastOne != null) lastOne.put("endtime", String.valueOf((end - clock()) / 1000));
                return rep("200", r);
            }
            case "getIdxImgs": {
                JSONArray r = new JSONArray();
                for (JSONObject a : list(huo))
                    if (a.optInt("promo") == 1 && a.getLong("end") > clock()) r.put(pick(a, "id", "huo_icon"));
                return rep(r.length() == 0 ? "100004" : "200", r);
            }
            case "getHuoDetail": {
                JSONObject a = find(huo, "id", v(p, "huo_id"));
                return a == null ? rep("100004", new JSONObject())
                        : rep("200", pick(a, "id", "huo_name", "huo_time", "huo_content", "huo_icon", "hb_huo"));
            }
            case "getArticleList": {
                List<JSONObject> l = newest(list(arts)), pl = page(l, p, 5);
                JSONArray r = new JSONArray(), top = new JSONArray();
                for (JSONObject a : pl) r.put(art(a));
                if (pl.isEmpty()) return rep("100004", r);
                for (JSONObject a : l) if (a.optInt("top") == 1) top.put(art(a));
                JSONObject out = rep("200", r);
                return i(v(p, "page"), 1) == 1 ? out.put("result_top", top) : out;
            }
            case "getArticleDetail": {
                JSONObject a = find(arts, "id", v(p, "article_id"));
                if (a == null) return rep("100004", new JSONObject());
                a.put("views", a.optInt("views") + 1);
                return rep("200", art(a));
            }
            case "dealArticle": {
                JSONObject a = find(arts, "id", v(p, "article_id"));
                if (u == null) return rep("101204", "");
                if (a == null) return rep("100004", "");
                if (!likes.add(uid + ":" + a.optString("id"))) return rep("101602", "");
                a.put("shares", a.optInt("shares") + 1);
                return rep("200", "");
            }
            case "postArticle": {
                if (u == null) return rep("101204", "");
                int id = maxId(arts) + 1, n = 0;
                JSONArray imgs = new JSONArray();
                for (String b64 : v(p, "imgs").split("_")) {
                    if (b64.trim().isEmpty()) continue;
                    String f = "p" + id + "_" + (++n) + ".jpg";
                    Files.write(uploads.resolve(f), Base64.getMimeDecoder().decode(b64));
                    imgs.put(f);
                }
                arts.put(o("id", String.valueOf(id), "user_id", uid, "article_title", v(p, "article_title"),
                        "article_content", v(p, "text_content"), "imgs", imgs, "views", 0, "comments", 0, "shares", 0, "top", 0, "time", now()));
                return rep("200", "");
            }
            case "getcode": {
                String ph = v(p, "phone");
                Long at = codeAt.get(ph);
                // the code goes to the phone by SMS (tests read it through code(phone)); the app checks none
                if (at != null && clock() - at < 60000) return rep("101006", new JSONObject());
                codes.put(ph, String.format("%06d", rnd.nextInt(1000000)));
                codeAt.put(ph, clock());
                return rep("200", new JSONObject());
            }
            case "register": {
                String ph = v(p, "phone");
                if (!ph.matches("1\\d{10}")) return rep("101001", "");
                int c = checkCode(ph, v(p, "code"));
                if (c != 0) return rep(c == 1 ? "101004" : "101006", "");
                if (find(users, "phone", ph) != null) return rep("101201", "");
                String id = String.valueOf(maxId(users) + 1), nick = v(p, "nickname");
                users.put(o("id", id, "phone", ph, "password", v(p, "password"), "nick_name", nick.isEmpty() ? "用户" + ph.substring(7) : nick,
                        "head_icon", "", "balance", 0));
                return rep("200", o("user_id", id));
            }
            case "login": {
                JSONObject x = find(users, "phone", v(p, "phone"));
                if (x == null || !x.optString("password").equals(v(p, "password"))) return rep("101200", new JSONObject());
                loggedIn.add(x.optString("id"));
                return rep("200", o("user_id", x.optString("id"), "nick_name", x.optString("nick_name"), "head_icon", x.optString("head_icon")));
            }
            case "logout":
                return rep(loggedIn.remove(uid) ? "200" : "101203", "");
            case "repassword": {
                String ph = v(p, "phone");
                if (!ph.matches("1\\d{10}")) return rep("101001", "");
                JSONObject x = find(users, "phone", ph);
                if (x == null) return rep("101008", "");
                int c = checkCode(ph, v(p, "code"));
                if (c != 0) return rep(c == 1 ? "101004" : "101005", "");
                x.put("password", v(p, "repassword"));
                return rep("200", "");
            }
            case "changeNick": {
                String nick = v(p, "nick");
                if (u == null) return rep("101204", "");
                if (nick.isEmpty()) return rep("101005", "");
                JSONObject other = find(users, "nick_name", nick);
                if (other != null && other != u) return rep("101205", "");
                u.put("nick_name", nick);
                return rep("200", "");
            }
            case "dealAPPVersin":
                return rep("200", version.equals(v(p, "version_id")) ? "same" : version);
            case "getSysMsgList": {
                JSONArray r = new JSONArray();
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject m : list(msgs)) if (m.optString("user_id").equals(uid)) l.add(m);
                for (JSONObject m : newest(l, "msg_time")) r.put(pick(m, "id", "msg_title", "msg_time", "is_read"));
                return rep("200", o("msg_lists", r));
            }
            case "getSysMsgDetail": {
                JSONObject m = find(msgs, "id", v(p, "msg_id"));
                if (m == null || !m.optString("user_id").equals(uid)) return rep("100005", new JSONObject());
                m.put("is_read", "1");
                return rep("200", o("msg_info", pick(m, "msg_title", "msg_content", "msg_time")));
            }
            case "delSysMsg":
                for (int k = 0; k < msgs.length(); k++) {
                    JSONObject m = msgs.getJSONObject(k);
                    if (m.optString("id").equals(v(p, "msg_id")) && m.optString("user_id").equals(uid)) {
                        msgs.remove(k);
                        return rep("200", "");
                    }
                }
                return rep("100005", "");
            case "getHbList":
            case "getCostList": {
                boolean isHb = name.equals("getHbList");
                List<JSONObject> l = new ArrayList<>();
                int total = 0;
                for (JSONObject x : list(hb)) if (x.optString("user_id").equals(uid)) total += x.optInt("hb_num");
                for (JSONObject x : list(isHb ? hb : cost)) if (x.optString("user_id").equals(uid)) l.add(x);
                l = newest(l);
                int size = Math.max(1, i(v(p, "size"), 10)), pg = i(v(p, "page"), 1);
                List<JSONObject> pl = page(l, p, 10);
                JSONArray r = new JSONArray();
                for (JSONObject x : pl) {
                    String t = fmt.format(new Date(x.getLong("time") * 1000));
                    if (isHb) r.put(o("hb_num", x.optString("hb_num"), "get_way", x.optString("get_way"), "time", t));
                    else r.put(o("book_fee", x.optString("book_fee"), "hos_name", hosName(x), "add_time", t));
                }
                JSONObject out = rep(pl.isEmpty() && pg != 1 ? "100004" : "200", r);
                return out.put("pages", String.valueOf((l.size() + size - 1) / size)).put("hb_total", String.valueOf(total))
                        .put("hb_left", u == null ? "0" : u.optString("balance"));
            }
            case "getHb": {
                if (uid.isEmpty()) u = find(users, "phone", v(p, "phone"));
                if (u == null) return rep("101204", "");
                String hosId = v(p, "hos_id"), key = all(hosId) ? "huo_id" : "hos_id", id = all(hosId) ? v(p, "huo_id") : hosId;
                JSONObject src = find(all(hosId) ? huo : hos, "id", id);
                if (src == null) return rep("100004", "");
                for (JSONObject x : list(hb))
                    if (x.optString("user_id").equals(u.optString("id")) && x.optString(key).equals(id)) return rep("101402", "");
                int fee = i(v(p, "hb_fee"), src.optInt(all(hosId) ? "hb_huo" : "hb_hos"));
                hb.put(o("user_id", u.optString("id"), "hb_num", fee, "get_way", src.optString(all(hosId) ? "huo_name" : "hos_name"),
                        "time", now(), key, id));
                u.put("balance", u.optInt("balance") + fee);
                return rep("200", o("hb", String.valueOf(fee)));
            }
            case "bookHos": {
                if (u == null) return rep("101204", "");
                JSONObject h = find(hos, "id", v(p, "hos_id"));
                if (h == null) return rep("100004", "");
                for (JSONObject x : list(cost))
                    if (x.optString("user_id").equals(uid) && x.optString("hos_id").equals(h.optString("id"))) return rep("101403", "");
                int fee = h.optInt("book_fee");
                if (u.optInt("balance") < fee) return rep("101404", "");
                u.put("balance", u.optInt("balance") - fee);
                cost.put(o("user_id", uid, "hos_id", h.optString("id"), "book_fee", fee, "time", now(),
                        "user_name", v(p, "user_name"), "weixin", v(p, "weixin")));
                return rep("200", "");
            }
            case "huoEnroll":
                if (find(huo, "id", v(p, "huo_id")) == null) return rep("100004", "");
                if (checkCode(v(p, "phone"), v(p, "code")) != 0) return rep("101004", "");
                if (!enrolled.add(uid + ":" + v(p, "huo_id"))) return rep("101401", "");
                leads.put(o("huo_id", v(p, "huo_id"), "user_id", uid, "phone", v(p, "phone"), "zone", v(p, "zone"),
                        "name", v(p, "name"), "weixin", v(p, "weixin")));
                return rep("200", "");
            default:
                return null;
        }
    }

    // 0 = the code issued for that phone, 1 = wrong (or none issued), 2 = expired (kept 5 minutes)
    private static int checkCode(String phone, String code) {
        String c = codes.get(phone);
        if (c == null || !c.equals(code)) return 1;
        return clock() - codeAt.get(phone) > 300000 ? 2 : 0;
    }

    private static JSONObject doc(JSONObject d) throws JSONException {
        JSONObject h = find(hos, "id", d.optString("hos_id")), r = new JSONObject(d.toString());
        return r.put("occupy_hos", h == null ? "" : h.optString("hos_name")).put("hos_zz", h == null ? "" : h.optString("zz"))
                .put("city_id", h == null ? "" : h.optString("city_id"));
    }

    private static JSONObject art(JSONObject a) throws JSONException {
        JSONObject u = find(users, "id", a.optString("user_id"));
        return pick(a, "id", "article_title", "article_content", "imgs", "views", "comments", "shares")
                .put("user_name", u == null ? "" : u.optString("nick_name")).put("user_icon", u == null ? "" : u.optString("head_icon"));
    }

    private static String hosName(JSONObject x) {
        JSONObject h = find(hos, "id", x.optString("hos_id"));
        return h == null ? "" : h.optString("hos_name");
    }

    private static List<JSONObject> hot(JSONArray a, String k) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : list(a)) if (x.optInt("hot") == 1) l.add(x);
        sort(l, k, 1);
        return l.subList(0, Math.min(5, l.size()));
    }

    private static List<JSONObject> newest(List<JSONObject> l) {
        return newest(l, "time");
    }

    // newest first; among equal times the later added first
    private static List<JSONObject> newest(List<JSONObject> l, final String k) {
        List<JSONObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        Collections.sort(r, (a, b) -> Long.compare(b.optLong(k), a.optLong(k)));
        return r;
    }

    // dir 1: most first, 2: fewest first, else the data's order
    private static void sort(List<JSONObject> l, final String k, final int dir) {
        if (dir == 1 || dir == 2) Collections.sort(l, (a, b) -> dir == 1 ? b.optInt(k) - a.optInt(k) : a.optInt(k) - b.optInt(k));
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p, int defSize) {
        int size = Math.max(1, i(v(p, "size"), defSize)), from = (i(v(p, "page"), 1) - 1) * size;
        if (from < 0 || from >= l.size()) return Collections.emptyList();
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int k = 0; k < a.length(); k++) l.add(a.optJSONObject(k));
        return l;
    }

    private static JSONObject find(JSONArray a, String k, String val) {
        for (int j = 0; j < a.length(); j++) if (a.optJSONObject(j).optString(k).equals(val)) return a.optJSONObject(j);
        return null;
    }

    private static int maxId(JSONArray a) {
        int m = 0;
        for (JSONObject x : list(a)) m = Math.max(m, i(x.optString("id"), 0));
        return m;
    }

    private static String join(JSONObject x, String sep) {
        JSONArray g = x.optJSONArray("goodnames");
        StringBuilder b = new StringBuilder();
        for (int k = 0; g != null && k < g.length(); k++) b.append(k > 0 ? sep : "").append(g.optString(k));
        return b.toString();
    }

    // a copy of the named fields, scalars as strings
    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            Object x = src.opt(k);
            r.put(k, x instanceof JSONArray || x instanceof JSONObject ? x : x == null ? "" : String.valueOf(x));
        }
        return r;
    }

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
        return r;
    }

    private static JSONObject rep(String msg, Object result) throws JSONException {
        return o("msg", msg, "result", result);
    }

    private static boolean all(String id) {
        return id.isEmpty() || id.equals("0");
    }

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s;
    }

    private static int i(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // wall-clock epoch seconds for stored times (new Date() is not redirected by Robolectric)
    private static long now() {
        return new Date().getTime() / 1000;
    }

    // the host's clock for code windows and countdowns: under Robolectric the looper clock the app's timers use
    private static long clock() {
        return System.currentTimeMillis();
    }

    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
