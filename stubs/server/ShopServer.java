// Stand-in for the shop back end, which can't be had: a small working replacement on 127.0.0.1 that serves
// every path the app calls, keeps its state in memory (seeded from stubs/server/seed.json) and computes each
// reply from that state and the request. Not the real service.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Plain sockets rather than com.sun.net.httpserver: many calls put raw JSON (quotes, braces, even spaces) in the
 * request line, which that server refuses with 400.
 */
public class ShopServer {
    private static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=UTF-8";
    private static final int PAGE = 10;
    private static final byte[] PNG = png();

    private final ServerSocket ss;
    private final Thread acceptor;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final JsonObject seed, rules;
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<>(), users = new LinkedHashMap<>(),
            addrs = new LinkedHashMap<>(), cart = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
            bonuses = new LinkedHashMap<>(), regions = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Set<String> likes = new LinkedHashSet<>(), credited = new HashSet<>();
    private final Random rnd = new Random();
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private int seq = 1000;

    static final class Refused extends RuntimeException {
        Refused(String m) {
            super(m, null, false, false);
        }
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server on http://127.0.0.1:" + s.getPort());
        s.acceptor.join();
    }

    public int getPort() {
        return ss.getLocalPort();
    }

    public void stop() {
        try {
            ss.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private ShopServer(int port) throws IOException {
        seed = JsonParser.parseString(loadSeed()).getAsJsonObject();
        rules = seed.getAsJsonObject("rules");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            int id = i(g, "goods_id");
            g.addProperty("goods_img", "/img/goods/" + id + "_thumb.png");
            g.addProperty("goods_detail_img", "/img/goods/" + id + "_detail.png");
            g.addProperty("goods_desc", "<html><body><h3>" + s(g, "goods_name") + "</h3><p>" + s(g, "goods_brief") + "</p></body></html>");
            g.addProperty("share_url", "/share/goods/" + id + ".html");
            g.addProperty("promote_start_date", has(g, "promotes") ? now - 3600_000L : 0);
            g.addProperty("promote_end_date", has(g, "promotes") ? now + 86400_000L : 0);
            goods.put(id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            JsonArray a = e.getAsJsonArray();
            regions.put(a.get(0).getAsInt(), o("region_id", a.get(0), "parent_id", a.get(1), "region_name", a.get(2),
                    "region_type", a.get(3), "is_hot", a.get(4)));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject(), n = register(u);
            for (String k : new String[]{"user_type", "user_money", "pay_points"}) n.add(k, u.get(k));
            n.add("rank_points", u.get("pay_points"));
        }
        ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress("127.0.0.1", port), 50);
        acceptor = new Thread(this::accept, "shop-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static String loadSeed() throws IOException {
        Path p = Path.of("stubs/server/seed.json");
        if (Files.exists(p)) return Files.readString(p, UTF_8);
        try (InputStream in = ShopServer.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in == null) throw new FileNotFoundException("stubs/server/seed.json");
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void accept() {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                open.add(s);
                Thread t = new Thread(() -> conn(s), "shop-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
            }
        }
    }

    private void conn(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            s.setSoTimeout(120_000);
            for (String line; (line = readLine(in)) != null; ) {
                if (line.isEmpty()) continue;
                Map<String, String> h = new HashMap<>();
                for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
                    int c = l.indexOf(':');
                    if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                    out.flush();
                }
                int a = line.indexOf(' '), b = line.lastIndexOf(' ');
                String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
                byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
                Object[] r = handle(target, h.getOrDefault("host", "127.0.0.1:" + getPort()), new String(body, UTF_8));
                String conn = h.getOrDefault("connection", "");
                boolean close = conn.equalsIgnoreCase("close") || line.endsWith("HTTP/1.0") && !conn.equalsIgnoreCase("keep-alive");
                byte[] data = (byte[]) r[2];
                out.write(("HTTP/1.1 " + r[0] + "\r\nContent-Type: " + r[1] + "\r\nContent-Length: " + data.length
                        + "\r\nCache-Control: no-cache\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(ISO_8859_1));
                out.write(data);
                out.flush();
                if (close) break;
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            open.remove(s);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() > 0 ? b.toString(UTF_8) : null;
            if (c != '\r') b.write(c);
        }
        return b.toString(UTF_8);
    }

    private Object[] handle(String target, String host, String body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
        if (path.startsWith("/img/")) return new Object[]{"200 OK", "image/png", PNG};
        byte[] apk = apk(path);
        if (apk != null) return new Object[]{"200 OK", "application/vnd.android.package-archive", apk};
        String[] seg = path.replaceAll("/+", "/").split("/");
        String act = seg.length > 0 ? seg[seg.length - 1].replace(".do", "") : "", ctrl = seg.length > 1 ? seg[seg.length - 2] : "";
        JsonObject req = reqData(query);
        Object res;
        synchronized (this) {
            try {
                res = call(act, ctrl, req == null ? new JsonObject() : req, req != null, query + "&" + body);
            } catch (Refused e) {
                res = env(false, e.getMessage(), null);
            } catch (RuntimeException e) {
                res = env(false, "服务器处理失败：" + e, null);
            }
        }
        if (res == null) return new Object[]{"404 Not Found", JSON, G.toJson(env(false, "接口不存在", null)).getBytes(UTF_8)};
        if (res instanceof String t) return new Object[]{"200 OK", "text/plain; charset=UTF-8", t.getBytes(UTF_8)};
        return new Object[]{"200 OK", JSON, G.toJson(out((JsonElement) res, "http://" + host, null)).getBytes(UTF_8)};
    }

    /** reqData is the last (only) parameter: raw JSON as sent, or URL-encoded (form semantics); null when absent. */
    private static JsonObject reqData(String query) {
        int i = query.indexOf("reqData=");
        if (i < 0) return null;
        String raw = query.substring(i + 8), dec = raw;
        if (!raw.startsWith("{") || raw.contains("%")) {
            try {
                dec = URLDecoder.decode(raw, UTF_8);
            } catch (IllegalArgumentException ignored) {
            }
        }
        for (String s : new String[]{dec, raw, dec.substring(0, dec.lastIndexOf('}') + 1)}) {
            try {
                JsonElement e = JsonParser.parseString(s);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return new JsonObject();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String p : s.split("&")) {
            int e = p.indexOf('=');
            if (e > 0) try {
                m.put(URLDecoder.decode(p.substring(0, e), UTF_8), URLDecoder.decode(p.substring(e + 1), UTF_8));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return m;
    }

    /** Envelope of model.net.base.BaseResponse: respcode 0 = success. */
    private static JsonObject env(boolean ok, String msg, JsonElement body) {
        return o("respcode", ok ? 0 : 1, "respmessage", msg, "respbody", body);
    }

    /** Copy for the wire: drops private "_" keys, makes image/url paths absolute to this server. */
    private static JsonElement out(JsonElement e, String base, String key) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("_")) o.add(en.getKey(), out(en.getValue(), base, en.getKey()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x, base, key));
            return a;
        }
        if (key != null && (key.endsWith("img") || key.endsWith("image") || key.endsWith("url"))
                && e.isJsonPrimitive() && e.getAsString().startsWith("/")) return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    // ---------------------------------------------------------------- routes

    private Object call(String a, String ctrl, JsonObject r, boolean json, String params) {
        switch (a) {
            case "tenpay_pay": {
                JsonObject ord = bySn(s(r, "out_trade_no"));
                return o("out_trade_no", s(r, "out_trade_no"), "pay_status", ord == null ? 0 : i(ord, "pay_status"));
            }
            case "tenpay_recharge":
                return o("out_trade_no", s(r, "out_trade_no"), "user_money", d(payer(s(r, "out_trade_no")), "user_money"));
            case "tenpay_notify": { // the WeChat pay service's notify: out_trade_no, total_fee in fen
                Map<String, String> f = form(params);
                String no = f.getOrDefault("out_trade_no", "");
                JsonObject ord = bySn(no);
                int fee = num(f.getOrDefault("total_fee", "0"));
                if (ord != null) { // an order is paid only by its whole amount, as the shop checks the notify's fee
                    if (Math.round(d(ord, "order_amount") * 100) == fee) payOnline(no, 2);
                } else recharge(no, fee / 100.0);
                return "success";
            }
            case "alipay_pay", "alipay_recharge", "alipay_recharge_custom": {
                if (json && a.equals("alipay_recharge_custom"))
                    return env(true, "成功", o("user_money", i(user(r), "user_money")));
                Map<String, String> f = form(params);
                String no = f.getOrDefault("out_trade_no", s(r, "out_trade_no")), st = f.getOrDefault("trade_status", s(r, "trade_status"));
                boolean ok = (st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED"))
                        && (a.equals("alipay_pay") ? payOnline(no, 4) : recharge(no, Double.parseDouble(f.getOrDefault("total_fee", "0")))) != null;
                return json ? env(true, "成功", null) : ok ? "success" : "fail";
            }
        }
        JsonElement body = switch (a) {
            // 账户
            case "login" -> login(r);
            case "register" -> uv(register(r));
            case "get_userinfo" -> uv(user(r));
            case "valid_message" -> validCode(r);
            case "update_password" -> updatePassword(r);
            case "perfect_information_for_android" -> header(r);
            case "shake" -> shake(r);
            case "sign_in" -> signIn(r);
            // 地址、地区
            case "list" -> ctrl.contains("Region") ? arr(regions.values()) : arr(addrsOf(i(user(r), "user_id")));
            case "get_city" -> cities();
            case "add" -> addAddress(r);
            case "edit" -> saveAddress(r, addr(r));
            case "set_default" -> setDefault(addr(r));
            case "get_address" -> addr(r);
            case "delete_address" -> deleteAddress(addr(r));
            // 分类、商品、收藏、活动、广告
            case "get_categorys" -> categories(r);
            case "get_best_goods", "get_hot_goods", "get_new_goods", "get_gift_goods" -> goodsList(g -> has(g, a.split("_")[1]), r);
            case "get_goods_by_category" -> goodsList(g -> i(g, "cat_id") == i(r, "cat_id"), r);
            case "search" -> goodsList(g -> s(g, "goods_name").toLowerCase(Locale.ROOT).contains(s(r, "goods_name").trim().toLowerCase(Locale.ROOT)), r);
            case "get_good_detail" -> gv(goods(r), 0);
            case "get_home_goods" -> home();
            case "add_collect", "cancel_collect" -> like(r, a.startsWith("add"));
            case "get_collects" -> likes(r);
            case "get_goods" -> activity(seed.getAsJsonArray("activities").get(0).getAsJsonObject()).get("goods");
            case "get_activity" -> activity(r);
            case "get_nav" -> seed.get("splash");
            // 评论
            case "get_comments" -> page(filter(comments, c -> i(c, "id_value") == i(r, "goods_id"), true), i(r, "page"));
            case "add_comment" -> addComment(r);
            // 购物车
            case "my_carts" -> myCart(r);
            case "add_to_cart" -> addToCart(r, i(r, "goods_number"));
            case "add_once" -> addToCart(r, 1);
            case "update_goods_number" -> updateCart(r);
            case "delete_form_cart" -> deleteCart(r);
            // 订单、优惠券、充值、支付
            case "my_orders" -> myOrders(r);
            case "add_order" -> preview(r);
            case "change_address" -> o("freight", freight(addr(r), d(r, "goods_amount")), "goods_amount", d(r, "goods_amount"),
                    "payments", seed.get("payments"));
            case "submit_order" -> submitOrder(r);
            case "cancel_order" -> cancelOrder(r);
            case "account" -> seed.get("recharge");
            case "bonus" -> arr(myBonus(i(user(r), "user_id")));
            case "pay" -> payByBalance(r);
            // 说明、版本
            case "shipping" -> o("content", s(seed, "shipping"));
            case "about_us" -> o("content", s(seed, "about"));
            case "get_version" -> seed.get("version");
            default -> null;
        };
        return body == null ? null : env(true, "成功", body);
    }

    // ---------------------------------------------------------------- account

    private JsonObject register(JsonObject r) {
        String m = s(r, "mobile").trim(), pw = s(r, "password");
        if (m.isEmpty()) throw no("请输入手机号");
        if (pw.isEmpty()) throw no("请输入密码");
        if (byMobile(m) != null) throw no("该手机号已注册");
        int id = next();
        JsonObject u = o("user_id", id, "user_type", 1, "email", "", "user_name", m, "mobile_phone", m, "pay_points", 0,
                "rank_points", 0, "user_money", 0.0, "header_image", "/img/head/" + id + "_head.png", "_pw", pw);
        users.put(id, u);
        for (JsonElement e : seed.getAsJsonArray("new_user_bonus")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            int bid = next();
            b.addProperty("rec_id", bid);
            b.addProperty("_uid", id);
            bonuses.put(bid, b);
        }
        return u;
    }

    private JsonObject login(JsonObject r) {
        JsonObject u = byMobile(s(r, "mobile").trim());
        if (u == null) throw no("该手机号尚未注册");
        if (!s(u, "_pw").equals(s(r, "password"))) throw no("密码错误，请重新输入");
        return uv(u);
    }

    private JsonObject validCode(JsonObject r) {
        if (s(r, "mobile").isBlank()) throw no("请输入手机号");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(s(r, "mobile").trim(), code);
        return o("validcode", code);
    }

    /** Replaces one seeded part of the state (e.g. "version", "splash") as the back end's operator would. */
    public synchronized void put(String key, String json) {
        seed.add(key, JsonParser.parseString(json));
    }

    /** The update file at the served version's url: a small zip holding that version (no real app can be had). */
    private synchronized byte[] apk(String path) {
        JsonObject v = seed.getAsJsonObject("version");
        if (!path.equals(s(v, "url"))) return null;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(G.toJson(v).getBytes(UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }

    /** The last code texted to this mobile: what its owner reads on the phone. */
    public String lastSms(String mobile) {
        return sms.get(mobile);
    }

    private JsonObject updatePassword(JsonObject r) {
        if (s(r, "mobile").isBlank()) throw no("手机号不能为空");
        JsonObject u = byMobile(s(r, "mobile").trim());
        if (u == null) throw no("该手机号尚未注册");
        if (s(r, "password").isEmpty()) throw no("请输入新密码");
        u.addProperty("_pw", s(r, "password"));
        return uv(u);
    }

    private JsonObject header(JsonObject r) {
        JsonObject u = user(r);
        if (!s(r, "header_image").isEmpty()) u.addProperty("header_image", "/img/head/" + i(u, "user_id") + "_" + next() + ".png");
        return uv(u);
    }

    private JsonObject shake(JsonObject r) {
        JsonObject u = user(r);
        String today = LocalDate.now().toString();
        long now = System.currentTimeMillis();
        if (!today.equals(s(u, "_shake_day"))) {
            u.addProperty("_shake_day", today);
            u.addProperty("_shakes", 0);
        }
        // one shake fires several requests: within a second, answer the same draw again
        if (u.has("_last_shake") && now - (long) d(u, "_shake_at") < 1000) return u.getAsJsonObject("_last_shake");
        int max = i(rules, "shake_per_day"), used = i(u, "_shakes");
        if (used >= max) return o("shake_count", 0, "points", 0);
        int p = i(rules, "shake_min") + rnd.nextInt(i(rules, "shake_max") - i(rules, "shake_min") + 1);
        points(u, p);
        u.addProperty("_shakes", ++used);
        u.addProperty("_shake_at", now);
        JsonObject res = o("shake_count", max - used, "points", p);
        u.add("_last_shake", res);
        return res;
    }

    private JsonObject signIn(JsonObject r) {
        JsonObject u = user(r);
        String today = LocalDate.now().toString();
        if (today.equals(s(u, "_sign_day"))) throw no("今天已经签到过了");
        u.addProperty("_sign_day", today);
        points(u, i(rules, "sign_in_points"));
        return uv(u);
    }

    private JsonObject user(JsonObject r) {
        JsonObject u = users.get(i(r, "user_id"));
        if (u == null) throw no("用户不存在，请重新登录");
        return u;
    }

    private JsonObject byMobile(String m) {
        for (JsonObject u : users.values()) if (s(u, "mobile_phone").equals(m)) return u;
        return null;
    }

    private JsonObject uv(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.addProperty("bonus", myBonus(i(u, "user_id")).size());
        return v;
    }

    private static void points(JsonObject u, int p) {
        u.addProperty("pay_points", i(u, "pay_points") + p);
        u.addProperty("rank_points", i(u, "rank_points") + p);
    }

    // ---------------------------------------------------------------- addresses, regions

    private List<JsonObject> addrsOf(int uid) {
        return filter(addrs.values(), x -> i(x, "user_id") == uid, false);
    }

    private JsonObject addr(JsonObject r) {
        JsonObject a = addrs.get(i(r, "address_id"));
        if (a == null || i(r, "user_id") != 0 && i(a, "user_id") != i(r, "user_id")) throw no("收货地址不存在");
        return a;
    }

    private JsonObject addAddress(JsonObject r) {
        JsonObject a = o("address_id", next(), "user_id", i(user(r), "user_id"));
        saveAddress(r, a);
        addrs.put(i(a, "address_id"), a);
        return a;
    }

    private JsonObject saveAddress(JsonObject r, JsonObject a) {
        if (s(r, "consignee").isBlank()) throw no("请填写收货人姓名");
        if (s(r, "mobile").isBlank()) throw no("请填写手机号码");
        if (s(r, "address").isBlank()) throw no("请填写详细地址");
        for (String k : new String[]{"address_name", "consignee", "address", "zipcode", "tel", "mobile"}) a.addProperty(k, s(r, k));
        for (String k : new String[]{"province", "city", "district", "is_default"}) a.addProperty(k, i(r, k));
        boolean other = addrsOf(i(a, "user_id")).stream().anyMatch(x -> x != a && i(x, "is_default") == 1);
        return i(a, "is_default") == 1 || !other ? setDefault(a) : a;
    }

    private JsonObject setDefault(JsonObject a) {
        for (JsonObject x : addrsOf(i(a, "user_id"))) x.addProperty("is_default", 0);
        a.addProperty("is_default", 1);
        return a;
    }

    private JsonObject deleteAddress(JsonObject a) {
        addrs.remove(i(a, "address_id"));
        List<JsonObject> rest = addrsOf(i(a, "user_id"));
        if (i(a, "is_default") == 1 && !rest.isEmpty()) setDefault(rest.get(0));
        return a;
    }

    private JsonArray cities() {
        return arr(filter(regions.values(), x -> i(x, "region_type") == 2, false));
    }

    private String fullAddress(JsonObject a) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"province", "city", "district"}) {
            JsonObject x = regions.get(i(a, k));
            if (x != null) b.append(s(x, "region_name"));
        }
        return b.append(s(a, "address")).toString();
    }

    // ---------------------------------------------------------------- goods

    private JsonArray categories(JsonObject r) {
        int p = r.has("parent_id") ? i(r, "parent_id") : 7;
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories"))
            if (i(e.getAsJsonObject(), "parent_id") == p) l.add(e.getAsJsonObject());
        return arr(l);
    }

    private JsonObject goods(JsonObject r) {
        JsonObject g = goods.get(i(r, "goods_id"));
        if (g == null) throw no("商品不存在或已下架");
        return g;
    }

    private JsonObject gv(JsonObject g, int uid) {
        JsonObject v = g.deepCopy();
        v.addProperty("is_collect", likes.contains(uid + ":" + i(g, "goods_id")) ? 1 : 0);
        v.addProperty("is_comment", 1);
        return v;
    }

    private JsonArray goodsList(Predicate<JsonObject> p, JsonObject r) {
        List<JsonObject> l = filter(goods.values(), p, false);
        String k = s(r, "orderbykey");
        if (k.equals("g.sales_count") || k.equals("g.shop_price")) {
            Comparator<JsonObject> c = Comparator.comparingDouble(g -> d(g, k.substring(2)));
            l.sort(s(r, "orderbyvalue").equalsIgnoreCase("asc") ? c : c.reversed());
        }
        JsonArray a = new JsonArray();
        for (JsonElement e : page(l, i(r, "page"))) a.add(gv(e.getAsJsonObject(), i(r, "user_id")));
        return a;
    }

    private JsonObject home() {
        JsonObject h = new JsonObject();
        for (String t : new String[]{"news", "promotes", "vvip", "night8"}) {
            JsonArray a = new JsonArray();
            for (JsonObject g : goods.values()) if (has(g, t)) a.add(gv(g, 0));
            h.add(t, a);
        }
        h.add("scrolls", seed.get("scrolls"));
        h.add("ads", seed.get("ads"));
        return h;
    }

    private JsonObject like(JsonObject r, boolean add) {
        int uid = i(user(r), "user_id");
        JsonObject g = goods(r);
        if (add) likes.add(uid + ":" + i(g, "goods_id"));
        else likes.remove(uid + ":" + i(g, "goods_id"));
        return gv(g, uid);
    }

    private JsonArray likes(JsonObject r) {
        int uid = i(user(r), "user_id");
        List<JsonObject> l = new ArrayList<>();
        for (String k : likes) if (k.startsWith(uid + ":")) l.add(goods.get(Integer.parseInt(k.substring(k.indexOf(':') + 1))));
        Collections.reverse(l);
        JsonArray a = new JsonArray();
        for (JsonElement e : page(l, i(r, "page"))) a.add(gv(e.getAsJsonObject(), uid));
        return a;
    }

    private JsonObject activity(JsonObject r) {
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject x = e.getAsJsonObject();
            if (i(x, "obj_id") != i(r, "obj_id")) continue;
            JsonObject v = x.deepCopy();
            JsonArray g = new JsonArray();
            for (JsonElement id : x.getAsJsonArray("_goods")) if (goods.containsKey(id.getAsInt())) g.add(gv(goods.get(id.getAsInt()), 0));
            v.add("goods", g);
            return v;
        }
        throw no("活动不存在");
    }

    private JsonObject addComment(JsonObject r) {
        JsonObject u = user(r), g = goods(r);
        if (s(r, "content").isBlank()) throw no("评论内容不能为空");
        int rank = i(r, "comment_rank"), gid = i(g, "goods_id");
        JsonObject c = o("comment_id", next(), "id_value", gid, "user_id", i(u, "user_id"), "user_name", s(u, "user_name"),
                "content", s(r, "content").trim(), "comment_rank", rank < 1 || rank > 5 ? 5 : rank, "add_time", System.currentTimeMillis());
        comments.add(c);
        for (JsonObject o : orders.values())
            if (i(o, "user_id") == i(u, "user_id"))
                for (JsonElement l : o.getAsJsonArray("orderGoods"))
                    if (i(l.getAsJsonObject(), "goods_id") == gid) l.getAsJsonObject().addProperty("is_comment", 0);
        return c;
    }

    // ---------------------------------------------------------------- cart

    private JsonObject cv(JsonObject c) {
        JsonObject g = goods.get(i(c, "goods_id")), v = c.deepCopy();
        for (String k : new String[]{"goods_name", "goods_img", "shop_price"}) v.add(k.equals("shop_price") ? "goods_price" : k, g.get(k));
        v.addProperty("goods_price_str", money(d(g, "shop_price")));
        return v;
    }

    private JsonArray myCart(JsonObject r) {
        int uid = i(user(r), "user_id");
        JsonArray a = new JsonArray();
        for (JsonObject c : cart.values()) if (i(c, "_uid") == uid) a.add(cv(c));
        return a;
    }

    private JsonObject addToCart(JsonObject r, int n) {
        int uid = i(user(r), "user_id"), gid = i(goods(r), "goods_id");
        if (n < 1 || n > 99) throw no("购买数量须在1到99之间");
        for (JsonObject c : cart.values())
            if (i(c, "_uid") == uid && i(c, "goods_id") == gid) {
                c.addProperty("goods_number", Math.min(99, i(c, "goods_number") + n));
                return cv(c);
            }
        JsonObject c = o("rec_id", next(), "_uid", uid, "goods_id", gid, "goods_number", n);
        cart.put(i(c, "rec_id"), c);
        return cv(c);
    }

    private JsonObject cartLine(JsonObject r) {
        JsonObject c = cart.get(i(r, "rec_id"));
        if (c == null || i(r, "user_id") != 0 && i(c, "_uid") != i(r, "user_id")) throw no("购物车中没有该商品");
        return c;
    }

    private JsonObject updateCart(JsonObject r) {
        JsonObject c = cartLine(r);
        int n = i(r, "goods_number");
        if (n < 1 || n > 99) throw no("购买数量须在1到99之间");
        c.addProperty("goods_number", n);
        return cv(c);
    }

    private JsonObject deleteCart(JsonObject r) {
        JsonObject c = cartLine(r);
        cart.remove(i(c, "rec_id"));
        return cv(c);
    }

    // ---------------------------------------------------------------- orders, coupons, payment

    /** "goods_id,number-goods_id,number" priced from the goods table. */
    private JsonArray lines(String spec) {
        JsonArray a = new JsonArray();
        for (String p : spec.split("-")) {
            if (p.isBlank()) continue;
            String[] x = p.split(",");
            JsonObject g = goods.get(num(x[0]));
            int n = x.length > 1 ? num(x[1]) : 1;
            if (g == null) throw no("商品不存在或已下架");
            if (n < 1 || n > 99) throw no("购买数量须在1到99之间");
            a.add(o("goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"), "goods_img", g.get("goods_img"), "goods_number", n,
                    "goods_price", g.get("shop_price"), "goods_price_str", money(d(g, "shop_price")), "is_comment", 0));
        }
        if (a.isEmpty()) throw no("请选择要购买的商品");
        return a;
    }

    private static double sum(JsonArray l) {
        double t = 0;
        for (JsonElement e : l) t += d(e.getAsJsonObject(), "goods_price") * i(e.getAsJsonObject(), "goods_number");
        return r2(t);
    }

    private double freight(JsonObject a, double amount) {
        if (amount >= d(rules, "free_over")) return 0;
        JsonObject pf = rules.getAsJsonObject("province_freight");
        String p = a == null ? "" : String.valueOf(i(a, "province"));
        return pf.has(p) ? d(pf, p) : d(rules, "freight");
    }

    private JsonObject payment(int id) {
        for (JsonElement e : seed.getAsJsonArray("payments")) if (i(e.getAsJsonObject(), "pay_id") == id) return e.getAsJsonObject();
        throw no("请选择支付方式");
    }

    private JsonObject preview(JsonObject r) {
        int uid = i(user(r), "user_id");
        double amt = sum(lines(s(r, "goods")));
        JsonObject def = addrsOf(uid).stream().filter(x -> i(x, "is_default") == 1).findFirst().orElse(null);
        return o("freight", freight(def, amt), "goods_amount", amt, "payments", seed.get("payments"));
    }

    private JsonObject submitOrder(JsonObject r) {
        int uid = i(user(r), "user_id"), bid = i(r, "bonus_id");
        JsonObject a = addrs.get(i(r, "address_id")), pay = payment(i(r, "pay_id"));
        if (a == null || i(a, "user_id") != uid) throw no("请选择收货地址");
        JsonArray l = lines(s(r, "goods"));
        double amt = sum(l), ship = freight(a, amt), bonus = 0;
        JsonObject b = bonuses.get(bid);
        if (bid != 0) {
            if (b == null || i(b, "_uid") != uid || i(b, "_order") != 0 || amt <= d(b, "process_amount")) throw no("该优惠券不可用");
            bonus = d(b, "amount");
        }
        int id = next();
        JsonObject ord = o("order_id", id, "order_sn", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id, "user_id", uid,
                "order_status", 0, "pay_status", 0, "pay_id", pay.get("pay_id"), "pay_name", pay.get("pay_name"), "goods_amount", amt,
                "shipping_fee", ship, "bonus", bonus, "bonus_id", bid, "order_amount", r2(Math.max(0, amt + ship - bonus)),
                "add_time", System.currentTimeMillis(), "consignee", s(a, "consignee"), "mobile", s(a, "mobile"), "address", fullAddress(a),
                "inv_payee", s(r, "inv_payee"), "inv_content", s(r, "inv_content"), "postscript", s(r, "postscript"),
                "goods_img", l.get(0).getAsJsonObject().get("goods_img"), "orderGoods", l);
        if (b != null) b.addProperty("_order", id);
        orders.put(id, ord);
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : l) ids.add(i(e.getAsJsonObject(), "goods_id"));
        cart.values().removeIf(c -> i(c, "_uid") == uid && ids.contains(i(c, "goods_id")));
        return o("orderInfo", ord);
    }

    private JsonArray myOrders(JsonObject r) {
        int uid = i(user(r), "user_id"), c = i(r, "category");
        return page(filter(orders.values(), x -> {
            boolean cancelled = i(x, "order_status") == 2, paid = i(x, "pay_status") == 2;
            return i(x, "user_id") == uid && (c == 1 ? !cancelled && !paid : c == 2 ? paid : c != 3 || cancelled);
        }, true), i(r, "page"));
    }

    private JsonObject order(JsonObject r) {
        JsonObject o = orders.get(i(r, "order_id"));
        if (o == null || i(o, "user_id") != i(user(r), "user_id")) throw no("订单不存在");
        return o;
    }

    private JsonObject cancelOrder(JsonObject r) {
        JsonObject o = order(r);
        if (i(o, "order_status") == 2) throw no("订单已取消");
        if (i(o, "pay_status") == 2) throw no("订单已支付，不能取消");
        o.addProperty("order_status", 2);
        JsonObject b = bonuses.get(i(o, "bonus_id"));
        if (b != null) b.addProperty("_order", 0);
        return o;
    }

    private JsonObject bySn(String sn) {
        for (JsonObject o : orders.values()) if (s(o, "order_sn").equals(sn)) return o;
        return null;
    }

    private JsonObject payByBalance(JsonObject r) {
        JsonObject u = user(r), o = bySn(s(r, "order_sn"));
        if (o == null || i(o, "user_id") != i(u, "user_id")) throw no("订单不存在");
        if (i(o, "order_status") == 2) throw no("订单已取消");
        if (i(o, "pay_status") == 2) throw no("订单已支付");
        double amt = d(o, "order_amount"), m = d(u, "user_money");
        if (m < amt) throw no("余额不足，请先充值");
        u.addProperty("user_money", r2(m - amt));
        markPaid(o, 1);
        return uv(u);
    }

    /** Online payment confirmed (WeChat, Alipay): idempotent. */
    private JsonObject payOnline(String sn, int payId) {
        JsonObject o = bySn(sn);
        if (o != null && i(o, "order_status") != 2 && i(o, "pay_status") != 2) markPaid(o, payId);
        return o;
    }

    private void markPaid(JsonObject o, int payId) {
        JsonObject pay = payment(payId);
        o.add("pay_id", pay.get("pay_id"));
        o.add("pay_name", pay.get("pay_name"));
        o.addProperty("pay_status", 2);
        for (JsonElement e : o.getAsJsonArray("orderGoods")) {
            JsonObject l = e.getAsJsonObject(), g = goods.get(i(l, "goods_id"));
            l.addProperty("is_comment", 1);
            g.addProperty("sales_count", i(g, "sales_count") + i(l, "goods_number"));
        }
        points(users.get(i(o, "user_id")), (int) d(o, "order_amount"));
    }

    /** out_trade_no "<rec_id or yuan>_<user_id>[_digits]": the package whose id and price match what was paid, else the yuan paid; once per trade. */
    private JsonObject recharge(String no, double paid) {
        JsonObject u = payer(no);
        double v = paid;
        for (JsonElement e : seed.getAsJsonArray("recharge")) {
            JsonObject pk = e.getAsJsonObject();
            if (i(pk, "rec_id") == num(no.split("_")[0]) && d(pk, "process_amount") == paid) v = d(pk, "amount");
        }
        if (v <= 0) throw no("充值金额无效");
        if (credited.add(no)) u.addProperty("user_money", r2(d(u, "user_money") + v));
        return u;
    }

    private JsonObject payer(String no) {
        String[] p = no.split("_");
        JsonObject u = p.length > 1 ? users.get(num(p[1])) : null;
        if (u == null) throw no("充值订单号无效");
        return u;
    }

    private List<JsonObject> myBonus(int uid) {
        return filter(bonuses.values(), b -> i(b, "_uid") == uid && i(b, "_order") == 0, false);
    }

    // ---------------------------------------------------------------- helpers

    private int next() {
        return ++seq;
    }

    private static Refused no(String m) {
        return new Refused(m);
    }

    private static boolean has(JsonObject g, String tag) {
        return (" " + s(g, "_tags") + " ").contains(" " + tag + " ");
    }

    private static List<JsonObject> filter(Collection<JsonObject> c, Predicate<JsonObject> p, boolean newestFirst) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : c) if (p.test(x)) l.add(x);
        if (newestFirst) Collections.reverse(l);
        return l;
    }

    private static JsonArray page(List<JsonObject> l, int p) {
        JsonArray a = new JsonArray();
        for (int k = (Math.max(p, 1) - 1) * PAGE; k < l.size() && k < Math.max(p, 1) * PAGE; k++) a.add(l.get(k));
        return a;
    }

    private static JsonArray arr(Collection<JsonObject> c) {
        JsonArray a = new JsonArray();
        c.forEach(a::add);
        return a;
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2)
            o.add((String) kv[k], kv[k + 1] instanceof JsonElement j ? j : G.toJsonTree(kv[k + 1]));
        return o;
    }

    /** Lenient number: JSON numbers, numeric strings, "" (= 0). */
    private static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) return 0;
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    private static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw no("参数格式错误");
        }
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The one placeholder image: a 16x16 solid-colour PNG. */
    private static byte[] png() {
        try {
            int w = 16;
            byte[] raw = new byte[w * (1 + w * 3)];
            for (int k = 0; k < raw.length; k++) raw[k] = k % (1 + w * 3) == 0 ? 0 : (byte) new int[]{0xE8, 0x6A, 0x3C}[(k % (1 + w * 3) - 1) % 3];
            ByteArrayOutputStream z = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            DataOutputStream o = new DataOutputStream(b);
            o.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return b.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 c = new CRC32();
        c.update(type.getBytes(ISO_8859_1));
        c.update(data);
        o.writeInt(data.length);
        o.write(type.getBytes(ISO_8859_1));
        o.write(data);
        o.writeInt((int) c.getValue());
    }
}
