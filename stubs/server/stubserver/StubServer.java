// Stand-in for the app's API server and the map web service (not the real services): a small in-process
// HTTP server on 127.0.0.1 that answers GET /api/public/?service=Name.method&... and the map paths
// /ws/geocoder/v1/ and /ws/place/v1/search from the data in stubs/server-data.json, kept in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    private static final int PAGE = 6;
    private static final Set<String> OPEN = Set.of("Home.getConfig", "Login.getBindingCode");
    private static final String[] VIDEO_KEYS = {"id", "uid", "title", "thumb", "href", "likes", "views", "topic", "link", "addr", "addtime"};
    private static final Pattern NEARBY = Pattern.compile("nearby\\(\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*,\\s*(\\d+)");

    private final JSONObject db;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(JSONObject db) {
        this.db = db;
    }

    public static StubServer start(String dataFile) throws IOException {
        StubServer s = new StubServer(JSON.parseObject(Files.readString(Path.of(dataFile), StandardCharsets.UTF_8)));
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String codeFor(String mobile) {
        return mobile == null ? null : codes.get(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? args[0] : "stubs/server-data.json");
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            // toString() keeps "//api/..." intact (getPath() would read "//api" as an authority)
            String raw = ex.getRequestURI().toString();
            int qi = raw.indexOf('?');
            String path = (qi < 0 ? raw : raw.substring(0, qi)).replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> q = query(qi < 0 ? null : raw.substring(qi + 1));
            synchronized (this) {
                // No key parameter is checked on the map paths. Tencent's web service rejects a
                // request that lacks a valid key.
                switch (path) {
                    case "/api/public" -> body = api(q);
                    case "/ws/geocoder/v1" -> body = geocoder(q);
                    case "/ws/place/v1/search" -> body = placeSearch(q);
                    default -> {
                        status = 404;
                        body = Map.of("ret", 404, "msg", "not found: " + path);
                    }
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = Map.of("ret", 500, "msg", String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- small helpers ----

    /** Ordered JSON object; numbers go out as strings (the app shows them with setText). */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1] instanceof Number ? kv[i + 1].toString() : kv[i + 1]);
        return o;
    }

    private static JSONObject reply(int code, String msg, Object info) {
        JSONObject data = new JSONObject(true);
        data.put("code", code);
        data.put("msg", msg);
        data.put("info", info);
        JSONObject r = new JSONObject(true);
        r.put("ret", 200);
        r.put("data", data);
        r.put("msg", "");
        return r;
    }

    private static JSONObject ok(Object info) {
        return reply(0, "", info);
    }

    private static JSONObject fail(int code, String msg) {
        return reply(code, msg, new JSONArray());
    }

    private static String s(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    private static String arg(Map<String, String> q, String k) {
        return q.getOrDefault(k, "");
    }

    private static int intArg(Map<String, String> q, String k, int def) {
        try {
            return Integer.parseInt(q.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> table(String name) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(name);
    }

    private List<JSONObject> where(String name, Predicate<JSONObject> p) {
        return table(name).stream().filter(p).collect(Collectors.toList());
    }

    private long count(String name, Predicate<JSONObject> p) {
        return table(name).stream().filter(p).count();
    }

    private JSONObject byId(String name, String id) {
        return table(name).stream().filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    private static Predicate<JSONObject> is(String k, String v) {
        return o -> s(o, k).equals(v);
    }

    private static Comparator<JSONObject> desc(String k) {
        return Comparator.comparingLong((JSONObject o) -> o.getLongValue(k)).reversed();
    }

    private static List<JSONObject> sorted(List<JSONObject> l, Comparator<JSONObject> c) {
        l.sort(c);
        return l;
    }

    private static <T> List<T> page(List<T> l, Map<String, String> q) {
        int p = Math.min(Math.max(1, intArg(q, "p", 1)), 1_000_000);
        int from = Math.min(l.size(), (p - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    private static boolean inTopic(JSONObject video, String title) {
        return !title.isEmpty() && Arrays.asList(s(video, "topic").split("\\|")).contains(title);
    }

    private String newId(String name) {
        return String.valueOf(table(name).stream().mapToLong(o -> o.getLongValue("id")).max().orElse(0) + 1);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- views (what the app receives) ----

    private JSONObject userView(JSONObject u) {
        return obj("id", s(u, "id"), "avatar", s(u, "avatar"), "user_nicename", s(u, "user_nicename"),
                "video_num", count("videos", is("uid", s(u, "id"))), "use_nums", s(u, "use_nums"));
    }

    private JSONObject bookView(JSONObject b) {
        return obj("id", s(b, "id"), "title", s(b, "title"), "author", s(b, "author"), "press", s(b, "press"),
                "cover_url", s(b, "cover_url"), "video_num", count("videos", is("book_id", s(b, "id"))),
                "use_nums", s(b, "use_nums"));
    }

    private JSONObject videoView(JSONObject v) {
        JSONObject o = obj();
        for (String k : VIDEO_KEYS) o.put(k, s(v, k));
        o.put("isattent", "0");
        JSONObject u = byId("users", s(v, "uid"));
        o.put("userinfo", obj("id", s(v, "uid"), "avatar", s(u, "avatar"), "user_nicename", s(u, "user_nicename")));
        return o;
    }

    private List<JSONObject> views(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    // ---- API ----

    private Object api(Map<String, String> q) {
        String service = arg(q, "service"), uid = q.get("uid"), token = q.get("token");
        JSONObject me = uid == null ? null : byId("users", uid);
        boolean authed = me != null && (token == null || token.equals(s(me, "token")));
        if (!authed && (!OPEN.contains(service) || uid != null || token != null))
            return reply(700, "登录信息过期", new JSONArray());
        switch (service) {
            case "Home.getConfig":
                return ok(List.of(obj("decryptSign", db.getString("decryptSign"))));
            case "Topic.topicList": {
                String kw = arg(q, "keyword").trim();
                List<JSONObject> l = sorted(where("topics", t -> s(t, "title").contains(kw)),
                        desc("1".equals(arg(q, "sort")) ? "addtime" : "use_nums"));
                List<JSONObject> out = new ArrayList<>();
                for (int i = 0; i < l.size(); i++) {
                    JSONObject t = l.get(i);
                    out.add(obj("id", s(t, "id"), "title", s(t, "title"), "number", i + 1,
                            "video_num", count("videos", v -> inTopic(v, s(t, "title"))), "use_nums", s(t, "use_nums")));
                }
                return ok(page(out, q));
            }
            case "Topic.videoFindTopic": {
                String title = arg(q, "title").trim();
                List<JSONObject> l = where("topics", t -> s(t, "title").contains(title));
                if (l.isEmpty()) return reply(0, "没有找到相关话题", new JSONArray());
                return ok(views(page(l, q), t -> obj("id", s(t, "id"), "title", s(t, "title"),
                        "video_num", count("videos", v -> inTopic(v, s(t, "title"))))));
            }
            case "Topic.addTopic": {
                String title = arg(q, "title").trim();
                if (title.isEmpty()) return fail(1001, "话题不能为空");
                JSONObject t = table("topics").stream().filter(is("title", title)).findFirst().orElse(null);
                if (t == null) {
                    t = obj("id", newId("topics"), "title", title, "uid", uid);
                    t.put("addtime", now());
                    t.put("use_nums", 0);
                    table("topics").add(t);
                }
                return ok(List.of(obj("id", s(t, "id"), "title", s(t, "title"))));
            }
            case "Topic.topicInfo": {
                String name = arg(q, "topic").trim();
                JSONObject t = table("topics").stream().filter(is("title", name)).findFirst().orElse(byId("topics", name));
                if (t == null) return fail(1001, "话题不存在");
                String title = s(t, "title");
                List<JSONObject> vids = sorted(where("videos", v -> inTopic(v, title)), desc("addtime"));
                JSONObject creator = byId("users", s(t, "uid"));
                return ok(obj("title", title, "video_num", vids.size(), "use_nums", s(t, "use_nums"),
                        "avatar", s(creator, "avatar"), "user_nicename", s(creator, "user_nicename"),
                        "video_list", views(page(vids, q), this::videoView)));
            }
            case "Books.searchBooks": {
                String key = arg(q, "key").trim();
                List<JSONObject> l = sorted(where("books", b -> s(b, "title").contains(key) || s(b, "author").contains(key)),
                        desc("use_nums"));
                return ok(views(page(l, q), this::bookView));
            }
            case "Home.userRanking": {
                String key = arg(q, "key").trim();
                List<JSONObject> l = sorted(where("users", u -> s(u, "user_nicename").contains(key)), desc("use_nums"));
                return ok(views(page(l, q), this::userView));
            }
            case "Video.searchVideo": {
                String key = arg(q, "key").trim();
                List<JSONObject> l = sorted(where("videos", v -> s(v, "title").contains(key) || s(v, "topic").contains(key)),
                        desc("2".equals(arg(q, "sort")) ? "views" : "addtime"));
                return ok(views(page(l, q), this::videoView));
            }
            case "Video.setVideo": {
                JSONObject v = obj("id", newId("videos"), "uid", uid);
                for (String k : new String[]{"title", "href", "thumb", "topic", "link", "code", "addr", "book_id"})
                    v.put(k, arg(q, k));
                v.putAll(obj("likes", "0", "views", "0", "addtime", now()));
                table("videos").add(v);
                return ok(List.of(videoView(v)));
            }
            case "User.getUserHome": {
                JSONObject u = byId("users", arg(q, "touid"));
                return u == null ? fail(1001, "用户不存在") : ok(List.of(userView(u)));
            }
            case "User.getBaseInfo":
                return ok(List.of(obj("id", s(me, "id"), "user_nicename", s(me, "user_nicename"), "avatar", s(me, "avatar"),
                        "mobile", s(me, "mobile"), "mobile_type", s(me, "mobile").isEmpty() ? "0" : "1",
                        "openid_type", s(me, "openid").isEmpty() ? "0" : "1")));
            case "Login.getBindingCode": {
                String mobile = arg(q, "mobile").trim();
                if (mobile.isEmpty()) return fail(1001, "请输入手机号");
                codes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
                return reply(0, "发送成功", new JSONArray());
            }
            case "User.userBinding": {
                String mobile = arg(q, "mobile").trim(), code = arg(q, "code").trim();
                if (table("users").stream().anyMatch(u -> s(u, "mobile").equals(mobile) && u != me))
                    return fail(1002, "该手机号已被绑定");
                if (mobile.isEmpty() || code.isEmpty() || !code.equals(codes.get(mobile))) return fail(1001, "验证码错误");
                me.put("mobile", mobile);
                return reply(0, "绑定成功", new JSONArray());
            }
            case "User.userByThird": {
                String openid = arg(q, "openid").trim();
                if (openid.isEmpty()) return fail(1001, "参数错误");
                if (table("users").stream().anyMatch(u -> s(u, "openid").equals(openid) && u != me))
                    return fail(1002, "该微信已被绑定");
                me.put("openid", openid);
                return reply(0, "绑定成功", new JSONArray());
            }
            case "Sign.setSign":
                return setSign(q, uid);
            case "Sign.signList":
                return signList(q, uid);
            case "Sign.signDateList": {
                String year = arg(q, "time").trim().split("-")[0];
                List<JSONObject> l = sorted(where("signs", g -> s(g, "uid").equals(uid) && s(g, "date").startsWith(year + "-")),
                        Comparator.comparing(g -> s(g, "date")));
                return ok(obj("list", views(l, g -> obj("sign_in_time", s(g, "date"))), "sign_total", l.size()));
            }
            case "Sign.wantList": {
                int type = intArg(q, "type", 1);
                List<JSONObject> mine = where("shelf", is("uid", uid));
                List<JSONObject> books = new ArrayList<>();
                for (JSONObject e : mine) {
                    JSONObject b = byId("books", s(e, "book_id"));
                    if (b != null && e.getIntValue("type") == type) books.add(b);
                }
                return ok(obj("readBooksTotal", mine.stream().filter(e -> e.getIntValue("type") == 1).count(),
                        "wantBooksTotal", mine.stream().filter(e -> e.getIntValue("type") == 2).count(),
                        "finalBooksTotal", mine.stream().filter(e -> e.getIntValue("type") == 3).count(),
                        "list", views(page(books, q), this::bookView)));
            }
            default:
                return fail(1, "接口不存在: " + service);
        }
    }

    private Object setSign(Map<String, String> q, String uid) {
        String bookId = arg(q, "book_id").trim(), status = arg(q, "status").trim(), today = LocalDate.now().toString();
        if (byId("books", bookId) == null) return fail(1001, "书籍不存在");
        if (table("signs").stream().anyMatch(g -> s(g, "uid").equals(uid) && s(g, "date").equals(today)))
            return ok("今天已经打卡了");
        table("signs").add(obj("uid", uid, "book_id", bookId, "status", status, "remark", arg(q, "remark"), "date", today));
        table("shelf").removeIf(e -> s(e, "uid").equals(uid) && s(e, "book_id").equals(bookId));
        JSONObject entry = obj("uid", uid, "book_id", bookId);
        entry.put("type", "3".equals(status) ? 3 : 1);
        table("shelf").add(entry);
        List<JSONObject> mine = where("signs", is("uid", uid));
        return ok(obj("total_user_num", where("signs", is("book_id", bookId)).stream().map(g -> s(g, "uid")).distinct().count(),
                "total_sign_num", mine.size(),
                "user_sign", mine.stream().filter(is("book_id", bookId)).count(),
                "total_book_id_num", mine.stream().map(g -> s(g, "book_id")).distinct().count(),
                "video_num", count("videos", is("book_id", bookId))));
    }

    private Object signList(Map<String, String> q, String uid) {
        LocalDate month;
        try {
            String[] ymd = arg(q, "time").trim().split("-");
            month = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), 1);
        } catch (RuntimeException e) {
            month = LocalDate.now().withDayOfMonth(1);
        }
        String prefix = month.toString().substring(0, 8); // "yyyy-MM-"
        List<JSONObject> l = sorted(where("signs", g -> s(g, "uid").equals(uid) && s(g, "date").startsWith(prefix)),
                Comparator.comparing(g -> s(g, "date")));
        TreeSet<LocalDate> days = l.stream().map(g -> LocalDate.parse(s(g, "date"))).collect(Collectors.toCollection(TreeSet::new));
        int run = 0;
        for (LocalDate d = days.isEmpty() ? null : days.last(); d != null && days.contains(d); d = d.minusDays(1)) run++;
        return ok(obj("list", views(l, g -> obj("sign_in_time", s(g, "date"))), "total_sign_num", l.size(),
                "continuity_sign_num", run, "total_book_num", l.stream().map(g -> s(g, "book_id")).distinct().count()));
    }

    // ---- map web service ----

    private List<JSONObject> near(double lat, double lng, double radius, String keyword) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : table("places")) {
            long d = Math.round(distance(lat, lng, p.getDoubleValue("lat"), p.getDoubleValue("lng")));
            if (d > radius || !(s(p, "title").contains(keyword) || s(p, "address").contains(keyword))) continue;
            JSONObject o = obj("title", s(p, "title"), "address", s(p, "address"));
            o.put("_distance", d);
            out.add(o);
        }
        out.sort(Comparator.comparingLong(o -> o.getLongValue("_distance")));
        return out;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * Here the result holds only the pois within 1000 metres, nearest first, whatever get_poi
     * says. Tencent's reverse geocoder also returns the address and its components, and lists pois
     * only when get_poi=1.
     */
    private Object geocoder(Map<String, String> q) {
        String[] ll = arg(q, "location").split(",");
        try {
            List<JSONObject> pois = near(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), 1000, "");
            JSONObject r = new JSONObject(true);
            r.put("status", 0);
            r.put("result", Map.of("pois", pois));
            return r;
        } catch (RuntimeException e) {
            return Map.of("status", 310, "message", "请求参数信息有误");
        }
    }

    private Object placeSearch(Map<String, String> q) {
        Matcher m = NEARBY.matcher(arg(q, "boundary"));
        if (!m.find()) return Map.of("status", 310, "message", "请求参数信息有误");
        List<JSONObject> all = near(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                Double.parseDouble(m.group(3)), arg(q, "keyword").trim());
        // page_size has no upper cap here, unlike Tencent's place search, which accepts 1 to 20.
        // The reply also lacks the count field that Tencent's reply carries.
        int size = Math.max(1, intArg(q, "page_size", 10)), index = Math.max(1, intArg(q, "page_index", 1));
        int from = (int) Math.min(all.size(), (long) (index - 1) * size);
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("data", all.subList(from, (int) Math.min(all.size(), (long) from + size)));
        return r;
    }
}
