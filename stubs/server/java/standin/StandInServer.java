/*
 * Stand-in for the app's server (and for the third-party game API at /Api/Game/GetGames), which
 * can't be had here. It holds no canned answers: every reply is computed from its seed (the JSON
 * file at system property "standin.seed", else stubs/server/seed.json), the request's parameters
 * and what earlier requests changed (logins, claimed rewards, saved logs). reset() reloads the seed.
 *
 * Rules beyond the seed: a game tier is claimed (1) when its id is in the user's "claimed" list for
 * that game, reached (2) when the user's progress is at least its numeric condition ("value" for
 * type 0 tiers, "level" for type 1), else not reached (3). A weekly board award can be claimed when
 * the board has haveGold 1 and the user's username ranks within the awarded places of last week's
 * board; the award (thousandths of a yuan, 1000 coins = 1 yuan) is added to gold and allgold as coins.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    private static final List<String> NEEDS_LOGIN = Arrays.asList("/api/token_check", "/api/user_message",
            "/api/exit", "/api/game_gold", "/api/partake_log", "/api/save_partake_log", "/api/top_award",
            "/api/poster", "/api/cash_details");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int port;
    private final Map<String, String> mTokens = new HashMap<>();
    private HttpServer mServer;
    private JsonObject mDb;
    private long mSeq;

    public StandInServer(int port) {
        this.port = port;
    }

    /** Loads the seed and serves on 127.0.0.1:port. */
    public synchronized void start() {
        reset();
        try {
            mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Reloads the seed, dropping every login and every change made by requests. */
    public synchronized void reset() {
        String path = System.getProperty("standin.seed", "stubs/server/seed.json");
        try {
            mDb = GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mTokens.clear();
        mSeq = 0;
        for (JsonElement e : mDb.getAsJsonArray("partakeLogs")) {
            e.getAsJsonObject().addProperty("seq", mSeq++);
        }
    }

    public static void main(String[] args) {
        new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonElement reply;
        try {
            Map<String, String> p = params(ex);
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), p);
            }
        } catch (RuntimeException e) {
            reply = refuse("参数错误");
        }
        byte[] body = (reply == null ? "{\"code\":0,\"msg\":\"not found\"}" : GSON.toJson(reply))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonElement route(String path, Map<String, String> p) {
        JsonObject me = find("users", "id", mTokens.get(p.get("token")));
        if (NEEDS_LOGIN.contains(path) && me == null) {
            return refuse("请先登录");
        }
        switch (path) {
            case "/api/login":
                return login(p);
            case "/api/token_check":
                return ok("登录有效", new JsonObject());
            case "/api/user_message":
                return userMessage(me);
            case "/api/exit":
                mTokens.remove(p.get("token"));
                return ok("退出成功", new JsonObject());
            case "/api/task_cate":
                JsonObject cate = new JsonObject();
                cate.add("cate", copy(list("cates"), "id", "name"));
                return ok("请求成功", cate);
            case "/api/game":
                return ok("请求成功", page(games(p.get("cate")), p, "page", "size"));
            case "/api/game_details":
                return gameDetails(me, p.get("id"));
            case "/api/game_gold":
                return gameGold(me, p.get("id"));
            case "/api/partake_log":
                return ok("请求成功", page(partakeLogs(me), p, "page", "size"));
            case "/api/save_partake_log":
                return savePartakeLog(me, p);
            case "/api/search":
                return search(p.get("search"));
            case "/api/top":
                return top(me, p.get("type"));
            case "/api/top_award":
                return topAward(me, p.get("type"));
            case "/api/poster":
                return poster(me);
            case "/api/cash_details":
                return cashDetails(me);
            case "/Api/Game/GetGames":
                return thirdGames(p);
            case "/api/pcdd":
                return pcdd(p);
            default:
                return null;
        }
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject user = find("users", "username", p.get("username"));
        if (user == null || !str(user, "password").equals(p.get("password"))) {
            return refuse("账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, str(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userid", str(user, "id"));
        data.addProperty("buyuserid", str(user, "buyuserid"));
        return ok("登录成功", data);
    }

    private JsonElement userMessage(JsonObject me) {
        JsonObject data = new JsonObject();
        data.addProperty("service", str(mDb, "service"));
        data.addProperty("msg", me.get("unread").getAsBoolean() ? 1 : 0);
        data.add("user", copy(me, "id", "headpic", "nickname", "username", "gold", "allgold", "stopgold",
                "mobile", "alipay", "realname"));
        return ok("请求成功", data);
    }

    private List<JsonObject> games(String cate) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : list("games")) {
            if (cate == null || cate.isEmpty() || str(g, "cate").equals(cate)) {
                out.add(gameListData(g));
            }
        }
        return out;
    }

    /** A game or a task as GameListData. */
    private JsonObject gameListData(JsonObject g) {
        JsonObject o = copy(g, "id", "title", "logopic", "message", "prizeStr", "gold");
        o.addProperty("type", 0);
        o.addProperty("url", "");
        return o;
    }

    private JsonElement gameDetails(JsonObject me, String id) {
        JsonObject game = find("games", "id", id);
        if (game == null) {
            return refuse("游戏不存在");
        }
        JsonArray tiers = new JsonArray();
        for (JsonElement e : game.getAsJsonArray("tiers")) {
            JsonObject t = copy(e.getAsJsonObject(), "id", "type", "condition", "head", "foot", "title", "gold");
            t.addProperty("getGold", tierState(me, game, e.getAsJsonObject()));
            tiers.add(t);
        }
        JsonObject data = copy(game, "title", "logopic", "message");
        JsonObject awardMore = new JsonObject();
        awardMore.add("roleLevel", tiers);
        data.add("awardMore", awardMore);
        return ok("请求成功", data);
    }

    private JsonObject progress(JsonObject me, JsonObject game) {
        for (JsonObject pr : list("progress")) {
            if (me != null && str(pr, "userid").equals(str(me, "id")) && str(pr, "game").equals(str(game, "id"))) {
                return pr;
            }
        }
        return null;
    }

    /** 1 claimed, 2 reached and not claimed, 3 not reached. */
    private int tierState(JsonObject me, JsonObject game, JsonObject tier) {
        JsonObject pr = progress(me, game);
        if (pr == null) {
            return 3;
        }
        if (pr.getAsJsonArray("claimed").contains(tier.get("id"))) {
            return 1;
        }
        double have = pr.get(tier.get("type").getAsInt() == 0 ? "value" : "level").getAsDouble();
        return have >= Double.parseDouble(str(tier, "condition")) ? 2 : 3;
    }

    private JsonElement gameGold(JsonObject me, String id) {
        for (JsonObject game : list("games")) {
            for (JsonElement e : game.getAsJsonArray("tiers")) {
                JsonObject tier = e.getAsJsonObject();
                if (!str(tier, "id").equals(id)) {
                    continue;
                }
                int state = tierState(me, game, tier);
                if (state != 2) {
                    return refuse(state == 1 ? "奖励已领取" : "未达到领取条件");
                }
                progress(me, game).getAsJsonArray("claimed").add(tier.get("id"));
                return msgData(addGold(me, tier.get("gold").getAsLong()));
            }
        }
        return refuse("奖励不存在");
    }

    private String addGold(JsonObject user, long gold) {
        user.addProperty("gold", String.valueOf(Long.parseLong(str(user, "gold")) + gold));
        user.addProperty("allgold", String.valueOf(Long.parseLong(str(user, "allgold")) + gold));
        return "领取成功，获得" + gold + "金币";
    }

    private List<JsonObject> partakeLogs(JsonObject me) {
        List<JsonObject> mine = mine("partakeLogs", me);
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("update_time").getAsLong())
                .thenComparingLong(o -> o.get("seq").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine) {
            out.add(copy(o, "task_id", "task_name", "remark", "img", "business_type", "update_time"));
        }
        return out;
    }

    private JsonElement savePartakeLog(JsonObject me, Map<String, String> p) {
        JsonObject log = new JsonObject();
        log.addProperty("userid", str(me, "id"));
        for (String key : new String[]{"task_id", "task_name", "img", "remark"}) {
            log.addProperty(key, p.containsKey(key) ? p.get(key) : "");
        }
        String type = p.get("business_type");
        log.addProperty("business_type", type == null || type.isEmpty() ? 0 : Integer.parseInt(type));
        log.addProperty("update_time", System.currentTimeMillis() / 1000);
        log.addProperty("seq", mSeq++);
        mDb.getAsJsonArray("partakeLogs").add(log);
        return ok("保存成功", new JsonObject());
    }

    private JsonElement search(String search) {
        String[] words = search == null || search.trim().isEmpty() ? null : search.trim().split("\\s+");
        JsonObject data = new JsonObject();
        data.add("task", matching("tasks", words));
        data.add("game", matching("games", words));
        return ok("请求成功", data);
    }

    private JsonArray matching(String table, String[] words) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list(table)) {
            boolean all = words != null;
            for (int i = 0; all && i < words.length; i++) {
                all = str(o, "title").contains(words[i]);
            }
            if (all) {
                out.add(gameListData(o));
            }
        }
        return out;
    }

    private JsonElement top(JsonObject me, String type) {
        JsonObject board = find("boards", "type", type);
        if (board == null) {
            return refuse("榜单不存在");
        }
        JsonObject data = new JsonObject();
        data.add("thisWeekGold", sorted(board, "thisWeek"));
        data.add("lastWeekGold", sorted(board, "lastWeek"));
        JsonArray awards = new JsonArray();
        for (JsonElement e : board.getAsJsonArray("award")) {
            JsonObject a = new JsonObject();
            a.add("gold", e);
            awards.add(a);
        }
        data.add("topAward", awards);
        data.add("haveGold", board.get("haveGold"));
        data.addProperty("topGold", awardRank(me, board) >= 0 && !claimedTop(me, board) ? 1 : 0);
        return ok("请求成功", data);
    }

    private JsonArray sorted(JsonObject board, String week) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : board.getAsJsonArray(week)) {
            rows.add(copy(e.getAsJsonObject(), "username", "gold"));
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("gold").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            o.addProperty("gold", str(o, "gold"));
            out.add(o);
        }
        return out;
    }

    /** The user's place (0-based) on last week's board when it carries an award, else -1. */
    private int awardRank(JsonObject me, JsonObject board) {
        if (me == null || board.get("haveGold").getAsInt() != 1) {
            return -1;
        }
        JsonArray last = sorted(board, "lastWeek");
        int places = Math.min(last.size(), board.getAsJsonArray("award").size());
        for (int i = 0; i < places; i++) {
            if (str(last.get(i).getAsJsonObject(), "username").equals(str(me, "username"))) {
                return i;
            }
        }
        return -1;
    }

    private boolean claimedTop(JsonObject me, JsonObject board) {
        return board.getAsJsonArray("claimed").contains(me.get("id"));
    }

    private JsonElement topAward(JsonObject me, String type) {
        JsonObject board = find("boards", "type", type);
        if (board == null) {
            return refuse("榜单不存在");
        }
        if (board.get("haveGold").getAsInt() != 1) {
            return refuse("该榜单没有奖励");
        }
        int rank = awardRank(me, board);
        if (rank < 0) {
            return refuse("上周未进入获奖名次");
        }
        if (claimedTop(me, board)) {
            return refuse("奖励已领取");
        }
        board.getAsJsonArray("claimed").add(me.get("id"));
        return msgData(addGold(me, board.getAsJsonArray("award").get(rank).getAsLong()));
    }

    private JsonElement poster(JsonObject me) {
        JsonObject data = new JsonObject();
        JsonArray pics = new JsonArray();
        for (JsonElement e : mDb.getAsJsonArray("invitePics")) {
            JsonObject pic = new JsonObject();
            pic.add("invitepic", e);
            pics.add(pic);
        }
        data.add("invitePic", pics);
        data.addProperty("headpic", str(me, "headpic"));
        data.addProperty("inviteUser", str(me, str(me, "nickname").isEmpty() ? "username" : "nickname"));
        data.addProperty("inviteUrl", "http://localhost:" + port + "/invite?uid=" + str(me, "id"));
        JsonArray log = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject o : mine("inviteLogs", me)) {
            log.add(copy(o, "username", "gold"));
            total = total.add(new BigDecimal(str(o, "gold")));
        }
        data.add("userGoldLog", log);
        data.addProperty("golds", total.toPlainString());
        return ok("请求成功", data);
    }

    private JsonElement cashDetails(JsonObject me) {
        List<JsonObject> mine = mine("withdrawals", me);
        mine.sort(Comparator.comparingLong((JsonObject o) -> o.get("addtime").getAsLong()).reversed());
        JsonObject data = new JsonObject();
        data.add("tixian", copy(mine, "money", "status", "addtime"));
        return ok("请求成功", data);
    }

    private JsonElement thirdGames(Map<String, String> p) {
        String type = p.get("ThirdType");
        List<JsonObject> games = new ArrayList<>();
        for (JsonObject g : list("thirdGames")) {
            if (type == null || type.isEmpty() || str(g, "thirdType").equals(type)) {
                games.add(copy(g, "thirdId", "name", "pic", "thirdType", "thirdDetailUrl", "desc", "prizeStr"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", page(games, p, "PageIndex", "PageSize"));
        return reply;
    }

    private JsonElement pcdd(Map<String, String> p) {
        JsonObject pcdd = mDb.getAsJsonObject("pcdd");
        String pid = p.getOrDefault("pid", "");
        JsonElement key = pcdd.getAsJsonObject("keys").get(pid);
        JsonObject data = new JsonObject();
        if (key != null && md5(pid + p.getOrDefault("deviceid", "") + p.getOrDefault("ptype", "")
                + p.getOrDefault("userid", "") + key.getAsString()).equals(p.get("keycode"))) {
            data.add("items", copy(list(pcdd.getAsJsonArray("items")), "adname", "imgurl", "intro", "infourl", "totalmoney"));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    // ---- helpers ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject msgData(String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return ok(msg, data);
    }

    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return o;
    }

    /** One page (1-based) of rows; page defaults to 1 and size to 10. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p, String pageKey, String sizeKey) {
        int page = Math.max(1, intParam(p, pageKey, 1));
        int size = Math.max(1, intParam(p, sizeKey, 10));
        JsonArray out = new JsonArray();
        for (long i = (long) (page - 1) * size; i < Math.min(rows.size(), (long) page * size); i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private List<JsonObject> list(String table) {
        return list(mDb.getAsJsonArray(table));
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject o : list(table)) {
            if (value != null && str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private List<JsonObject> mine(String table, JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(table)) {
            if (str(o, "userid").equals(str(me, "id"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }

    private static JsonArray copy(List<JsonObject> from, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : from) {
            out.add(copy(o, keys));
        }
        return out;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
