/*
 * Part of the backend stand-in (see Backend): the app's API. Every reply is computed from the
 * data held here, seeded from seed.json, and the request: accounts with SMS codes (printed to the
 * log in place of the SMS gateway), tokens, the shop, cart, orders and payments with the balance,
 * addresses, content, workers, sites and cameras, messages and complaints.
 * Envelope: status "1" ok, "0" failed, msg the message.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class Api {

    final String host;
    private final JsonObject db;
    private final Map<String, Function<Backend.Request, JsonObject>> routes = new HashMap<>();
    /** "phone/status" to the code last sent for it. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    Api(String host) {
        this.host = host;
        String seed;
        try (InputStream in = Api.class.getResourceAsStream("/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        db = new JsonParser().parse(seed.replace("{host}", host)).getAsJsonObject();
        registerContent();
        registerAccounts();
        registerShop();
        registerSites();
    }

    public synchronized JsonObject call(String path, Backend.Request request) {
        Function<Backend.Request, JsonObject> route = routes.get(path);
        return route == null ? fail("接口不存在") : route.apply(request);
    }

    // ---- helpers -------------------------------------------------------------------------

    static JsonObject answer(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject ok() {
        return answer("1", "操作成功");
    }

    static JsonObject fail(String msg) {
        return answer("0", msg);
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** The seeded or stored collection of that name. */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public String setting(String name) {
        return db.getAsJsonObject("settings").get(name).getAsString();
    }

    public void setSetting(String name, String value) {
        db.getAsJsonObject("settings").addProperty(name, value);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static int num(JsonObject o, String key) {
        try {
            return o.has(key) ? Integer.parseInt(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key));
            }
        }
        return o;
    }

    static JsonArray array(List<JsonObject> list, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(keys.length == 0 ? o : pick(o, keys));
        }
        return a;
    }

    /** One page of the list into target under listKey, and more = 1 when a later page has rows. */
    static JsonObject page(JsonObject target, String listKey, List<JsonObject> list, Backend.Request r, String... keys) {
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pagesize", 10));
        int from = Math.min(list.size(), (page - 1) * size);
        int to = Math.min(list.size(), from + size);
        target.add(listKey, array(list.subList(from, to), keys));
        target.addProperty("more", to < list.size() ? 1 : 0);
        return target;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user named by userId whose token matches, or null. */
    JsonObject user(Backend.Request r) {
        JsonObject user = find("users", "id", r.get("userId"));
        if (user == null || r.get("token").isEmpty() || !r.get("token").equals(str(user, "token"))) {
            return null;
        }
        return user;
    }

    private void route(String path, Function<Backend.Request, JsonObject> handler) {
        routes.put(path, handler);
    }

    /** A route that needs a logged-in user. */
    private void authed(String path, java.util.function.BiFunction<Backend.Request, JsonObject, JsonObject> handler) {
        routes.put(path, r -> {
            JsonObject user = user(r);
            return user == null ? fail("请先登录") : handler.apply(r, user);
        });
    }

    private static boolean inRange(String value, String range) {
        if (range.isEmpty()) {
            return true;
        }
        String[] bounds = range.split("-");
        try {
            double v = Double.parseDouble(value);
            return v >= Double.parseDouble(bounds[0]) && v < Double.parseDouble(bounds[1]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The name of the entry of the area list that a case's size falls in. */
    private String areaName(String space) {
        for (JsonElement area : db.getAsJsonObject("caseFilters").getAsJsonArray("areaList")) {
            if (inRange(space, str(area.getAsJsonObject(), "ext"))) {
                return str(area.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** How often /apk/ has served the update. */
    public volatile int apkServed;

    /** What /apk/ serves as the update: not an APK this app could be replaced with. */
    byte[] apk() {
        apkServed++;
        return ("xiaqihui update " + setting("newVersion")).getBytes(StandardCharsets.UTF_8);
    }

    private String store(Backend.Upload upload) {
        String name = UUID.randomUUID() + "-" + upload.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, upload.data());
        return host + "/upload/" + name;
    }

    // ---- content ---------------------------------------------------------------------------

    private String cityName(JsonObject row) {
        JsonObject city = find("cities", "id", str(row, "city_id"));
        return city == null ? "" : str(city, "cityName");
    }

    private List<JsonObject> casesOf(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows("cases", filter)) {
            JsonObject o = pick(c, "id", "title", "intro", "img", "url", "layout_id", "layout_name", "space", "description");
            o.addProperty("city_name", cityName(c));
            list.add(o);
        }
        return list;
    }

    private JsonObject designerJson(JsonObject d) {
        JsonObject o = pick(d, "id", "name", "avatar", "is_recommend", "job_name", "intro_short");
        o.add("case_list", array(casesOf(c -> str(c, "designer_id").equals(str(d, "id")))));
        return o;
    }

    private void registerContent() {
        route("/index/lead_mv", r -> {
            JsonObject o = ok();
            o.addProperty("data", setting("lead_mv"));
            return o;
        });
        route("/index/lead_page", r -> {
            JsonObject o = ok();
            o.add("leadList", table("leadList"));
            return o;
        });
        route("/other/app_update", r -> {
            JsonObject o = ok();
            o.addProperty("newVersion", setting("newVersion"));
            o.addProperty("apk_update_desc", setting("apk_update_desc"));
            o.addProperty("apk_url", host + "/apk/xiaqihui.apk");
            return o;
        });
        route("/index/nearcity", r -> {
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(r.get("lat"));
                lng = Double.parseDouble(r.get("lng"));
            } catch (NumberFormatException e) {
                return fail("定位信息有误");
            }
            JsonObject best = null;
            double bestDistance = Double.MAX_VALUE;
            for (JsonObject city : rows("cities", c -> true)) {
                double d = Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lng").getAsDouble() - lng, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = city;
                }
            }
            JsonObject o = ok();
            o.addProperty("city_id", num(best, "id"));
            o.addProperty("city_name", str(best, "cityName"));
            return o;
        });
        route("/index/citylist", r -> data(array(rows("cities", c -> true), "id", "cityName")));
        route("/index/index", r -> {
            JsonObject user = user(r);
            int cityId = r.getInt("city_id", 0);
            JsonObject d = new JsonObject();
            d.addProperty("has_newmessage", user != null && hasUnread(user) ? 1 : 0);
            d.addProperty("phone", setting("service_phone"));
            d.add("slideList", table("slideList"));
            d.add("navList", table("navList"));
            d.add("zxList", array(rows("process", p -> true), "id", "title", "img"));
            List<JsonObject> cases = casesOf(c -> cityId == 0 || num(c, "city_id") == cityId);
            d.add("caseList", array(cases.isEmpty() ? casesOf(c -> true) : cases));
            d.add("article_cate", pick(table("article_cate").get(0).getAsJsonObject(), "id", "name"));
            List<JsonObject> articles = rows("articles", a -> true);
            articles.sort(Comparator.comparing((JsonObject a) -> str(a, "add_time")).reversed());
            d.add("articleList", array(articles.subList(0, Math.min(3, articles.size()))));
            return data(d);
        });
        // The app asks without naming a user: the answer is whether a system message is unread.
        route("/index/is_has_newmessage", r -> {
            JsonObject o = ok();
            o.addProperty("is_hasnewmessage", rows("messages", m -> "1".equals(str(m, "fenlei")) && !m.has("read")).isEmpty() ? 0 : 1);
            return o;
        });
        route("/article/article_cate", r -> {
            JsonObject d = new JsonObject();
            d.add("article_cate", array(rows("article_cate", c -> num(c, "parentid") == r.getInt("parentid", 1)), "id", "name"));
            return data(d);
        });
        route("/article/article_list", r -> {
            int cate = r.getInt("cate_id", 0);
            int parent = r.getInt("parentid", 0);
            List<JsonObject> list = rows("articles", a -> cate != 0 ? num(a, "cate_id") == cate
                    : find("article_cate", "id", str(a, "cate_id")) != null && num(find("article_cate", "id", str(a, "cate_id")), "parentid") == parent);
            return data(page(new JsonObject(), "articleList", list, r));
        });
        route("/article/article_comment", r -> {
            for (String key : new String[]{"id", "name", "phone", "address", "content"}) {
                if (r.get(key).isEmpty()) {
                    return fail("请填写完整信息");
                }
            }
            if (find("articles", "id", r.get("id")) == null) {
                return fail("文章不存在");
            }
            table("article_comments").add(pick(toJson(r.params()), "id", "name", "phone", "address", "content"));
            JsonObject o = ok();
            o.addProperty("data", "提交成功");
            return o;
        });
        route("/article/style_list", r -> data(page(new JsonObject(), "styleList", rows("styleList", s -> true), r)));
        route("/other/process", r -> {
            JsonObject o = ok();
            o.add("process_list", table("process"));
            return o;
        });
        route("/other/appointment", r -> {
            JsonObject o = ok();
            o.addProperty("hot_line", setting("hot_line"));
            o.add("cate_list", table("appointment_cate"));
            return o;
        });
        route("/other/yuyue", r -> {
            if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("content").isEmpty()) {
                return fail("请填写完整信息");
            }
            if (find("appointment_cate", "id", r.get("need_id")) == null) {
                return fail("请选择你的需求");
            }
            table("appointments").add(pick(toJson(r.params()), "need_id", "name", "phone", "content"));
            return ok();
        });
        route("/cases/casetab", r -> {
            JsonObject d = new JsonObject();
            JsonArray cities = new JsonArray();
            for (JsonObject city : rows("cities", c -> true)) {
                JsonObject o = new JsonObject();
                o.add("id", city.get("id"));
                o.add("name", city.get("cityName"));
                cities.add(o);
            }
            d.add("cityList", cities);
            d.add("hxList", db.getAsJsonObject("caseFilters").get("hxList"));
            d.add("areaList", db.getAsJsonObject("caseFilters").get("areaList"));
            return data(d);
        });
        route("/cases/caselist", r -> {
            int city = r.getInt("city_id", 0);
            int layout = r.getInt("layout_id", 0);
            String space = r.get("space");
            List<JsonObject> cases = casesOf(c -> (city == 0 || num(c, "city_id") == city)
                    && (layout == 0 || num(c, "layout_id") == layout) && inRange(str(c, "space"), space));
            return data(page(new JsonObject(), "caseList", cases, r));
        });
        route("/cases/details", r -> {
            JsonObject c = find("cases", "id", r.get("id"));
            if (c == null) {
                return fail("案例不存在");
            }
            JsonArray details = new JsonArray();
            for (JsonElement img : c.getAsJsonArray("images")) {
                JsonObject o = pick(c, "id", "title", "intro", "layout_name", "space", "description");
                o.add("url", img);
                o.addProperty("city_name", cityName(c));
                o.addProperty("area_name", areaName(str(c, "space")));
                details.add(o);
            }
            JsonObject d = new JsonObject();
            d.add("caseDetails", details);
            return data(d);
        });
        route("/designer/designer_list", r -> {
            List<JsonObject> list = new ArrayList<>();
            rows("designers", d -> true).forEach(d -> list.add(designerJson(d)));
            return data(page(new JsonObject(), "designerList", list, r));
        });
        route("/designer/designer_case", r -> {
            JsonObject designer = find("designers", "id", r.get("id"));
            if (designer == null) {
                return fail("设计师不存在");
            }
            JsonObject d = new JsonObject();
            if ("2".equals(r.get("status"))) {
                d.add("details", pick(designer, "id", "name", "intro", "idea", "honor"));
                return data(d);
            }
            List<JsonObject> cases = casesOf(c -> str(c, "designer_id").equals(r.get("id")));
            JsonObject info = designerJson(designer);
            page(d, "case_list", cases, r);
            info.add("case_list", d.remove("case_list"));
            d.add("designer", info);
            d.addProperty("counts", cases.size());
            return data(d);
        });
        route("/other/team", r -> {
            int role = r.getInt("status", 1);
            JsonObject d = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("data", setting("team_intro"));
            info.addProperty("remark", "");
            d.add("info", info);
            JsonArray designers = new JsonArray();
            rows("designers", x -> true).forEach(x -> designers.add(designerJson(x)));
            d.add("designerList", designers);
            d.add("list", array(rows("workers", w -> num(w, "role") == role), "id", "name", "avatar", "craft_name", "service_num", "exp_years", "work_years"));
            return data(d);
        });
        route("/worker/workerTab", r -> {
            JsonObject d = new JsonObject();
            d.add("craft_id", table("crafts"));
            d.add("work_years", db.getAsJsonObject("workerFilters").get("work_years"));
            d.add("age", db.getAsJsonObject("workerFilters").get("age"));
            return data(d);
        });
        String[] workerKeys = {"id", "name", "avatar", "age", "work_years", "craft_id", "craft_name", "cert_sn", "star", "service_num", "exp_years"};
        route("/worker/workerlist", r -> {
            int craft = r.getInt("craft_id", 0);
            List<JsonObject> list = rows("workers", w -> (craft == 0 || num(w, "craft_id") == craft)
                    && inRange(str(w, "work_years"), r.get("work_years")) && inRange(str(w, "age"), r.get("age")));
            int star = r.getInt("star", 0);
            if (star != 0) {
                Comparator<JsonObject> byStar = Comparator.comparingDouble(w -> Double.parseDouble(str(w, "star")));
                list.sort(star == 1 ? byStar.reversed() : byStar);
            }
            return data(page(new JsonObject(), "workderList", list, r, workerKeys));
        });
        route("/worker/details", r -> {
            JsonObject worker = find("workers", "id", r.get("id"));
            if (worker == null) {
                return fail("工人不存在");
            }
            JsonObject d = new JsonObject();
            d.add("workerDetails", pick(worker, workerKeys));
            return data(d);
        });
        route("/worker/comment_list", r -> {
            List<JsonObject> list = rows("worker_comments", c -> str(c, "worker_id").equals(r.get("id")));
            JsonObject o = page(ok(), "worker_comment_list", list, r, "avatar", "nickname", "add_time", "content", "star");
            o.remove("more");
            o.addProperty("counts", list.size());
            return o;
        });
        authed("/worker/worker_comment", (r, user) -> {
            if (find("workers", "id", r.get("id")) == null) {
                return fail("工人不存在");
            }
            double star;
            try {
                star = Double.parseDouble(r.get("star"));
            } catch (NumberFormatException e) {
                star = 0;
            }
            if (star <= 0 || star > 5) {
                return fail("请选择评分");
            }
            JsonObject c = new JsonObject();
            c.addProperty("worker_id", r.get("id"));
            c.addProperty("nickname", str(user, "nickname"));
            c.addProperty("avatar", str(user, "avatar"));
            c.addProperty("content", r.get("content"));
            c.addProperty("star", star);
            c.addProperty("add_time", now().substring(0, 10));
            table("worker_comments").add(c);
            return ok();
        });
        route("/worker/show_pic", r -> {
            JsonObject worker = find("workers", "id", r.get("id"));
            if (worker == null) {
                return fail("工人不存在");
            }
            JsonObject o = ok();
            o.addProperty("data", str(worker, "1".equals(r.get("type")) ? "tip_img" : "policy_img"));
            return o;
        });
        route("/other/search", r -> {
            String keywords = r.get("keywords").trim();
            if (keywords.isEmpty()) {
                return fail("请输入搜索内容");
            }
            JsonObject o = ok();
            if ("1".equals(r.get("status"))) {
                JsonArray list = new JsonArray();
                rows("designers", d -> str(d, "name").contains(keywords)).forEach(d -> list.add(designerJson(d)));
                o.add("list", list);
            } else {
                o.add("list", array(rows("workers", w -> str(w, "name").contains(keywords)), workerKeys));
            }
            return o;
        });
    }

    private static JsonObject toJson(Map<String, String> params) {
        JsonObject o = new JsonObject();
        params.forEach(o::addProperty);
        return o;
    }

    // ---- accounts --------------------------------------------------------------------------

    private boolean checkCode(String phone, String status, String code) {
        String sent = codes.get(phone + "/" + status);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone + "/" + status);
        return true;
    }

    /** The code last sent to phone for status (1 register, 2 reset, 3 old phone, 4 new phone). */
    public String lastCode(String phone, String status) {
        return codes.get(phone + "/" + status);
    }

    private void registerAccounts() {
        route("/send_code/index", r -> {
            String phone = r.get("phone");
            String status = r.get("status");
            if (!phone.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            boolean registered = find("users", "phone", phone) != null;
            if (("1".equals(status) || "4".equals(status)) && registered) {
                return fail("该手机号已注册");
            }
            if (("2".equals(status) || "3".equals(status)) && !registered) {
                return fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone + "/" + status, code);
            System.out.println("[sms] code " + code + " to " + phone + " (status " + status + ")");
            return ok();
        });
        route("/user/register", r -> {
            if (r.get("phone").isEmpty() || r.get("password").isEmpty()) {
                return fail("请填写手机号和密码");
            }
            if (find("users", "phone", r.get("phone")) != null) {
                return fail("该手机号已注册");
            }
            if (!checkCode(r.get("phone"), "1", r.get("code"))) {
                return fail("验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(nextId++));
            user.addProperty("phone", r.get("phone"));
            user.addProperty("password", r.get("password"));
            user.addProperty("nickname", "");
            user.addProperty("avatar", "");
            user.addProperty("pay_code", "");
            user.addProperty("balance", "0.00");
            table("users").add(user);
            return ok();
        });
        route("/user/login", r -> {
            JsonObject user = find("users", "phone", r.get("phone"));
            if (user == null || !str(user, "password").equals(r.get("password"))) {
                return fail("手机号或密码错误");
            }
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            JsonObject d = new JsonObject();
            d.addProperty("id", str(user, "id"));
            d.addProperty("token", str(user, "token"));
            d.addProperty("pay_code_status", str(user, "pay_code").isEmpty() ? "0" : "1");
            return data(d);
        });
        route("/user/forgetpwd", r -> {
            JsonObject user = find("users", "phone", r.get("phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (r.get("password").isEmpty()) {
                return fail("请输入密码");
            }
            if (!checkCode(r.get("phone"), "2", r.get("code"))) {
                return fail("验证码错误");
            }
            user.addProperty("password", r.get("password"));
            user.remove("token");
            return ok();
        });
        authed("/user/index", (r, user) -> {
            JsonObject o = pick(user, "avatar", "nickname");
            o.addProperty("status", "1");
            o.addProperty("msg", "操作成功");
            o.addProperty("phone", setting("service_phone"));
            o.addProperty("has_newmessage", hasUnread(user) ? 1 : 0);
            return o;
        });
        authed("/user/details", (r, user) -> {
            JsonObject o = pick(user, "avatar", "nickname", "phone");
            o.addProperty("status", "1");
            o.addProperty("msg", "操作成功");
            return o;
        });
        authed("/user/changename", (r, user) -> {
            if (r.get("nickname").trim().isEmpty()) {
                return fail("昵称不能为空");
            }
            user.addProperty("nickname", r.get("nickname").trim());
            return ok();
        });
        authed("/user/uploadavatar", (r, user) -> {
            Backend.Upload file = r.files().stream().filter(f -> "avatar".equals(f.field())).findFirst().orElse(null);
            if (file == null || file.data().length == 0) {
                return fail("上传文件不能为空");
            }
            user.addProperty("avatar", store(file));
            return ok();
        });
        authed("/user/checkphone", (r, user) -> {
            if (!r.get("phone").equals(str(user, "phone")) || !checkCode(str(user, "phone"), "3", r.get("code"))) {
                return fail("验证码错误");
            }
            user.addProperty("phone_checked", true);
            return ok();
        });
        authed("/user/changephone", (r, user) -> {
            if (!user.has("phone_checked")) {
                return fail("请先验证原手机号");
            }
            if (find("users", "phone", r.get("phone")) != null) {
                return fail("该手机号已注册");
            }
            if (!checkCode(r.get("phone"), "4", r.get("code"))) {
                return fail("验证码错误");
            }
            user.addProperty("phone", r.get("phone"));
            user.remove("phone_checked");
            return ok();
        });
        authed("/systems/changepwd", (r, user) -> {
            if (!str(user, "password").equals(r.get("password"))) {
                return fail("原密码错误");
            }
            if (r.get("new_password").isEmpty() || !r.get("new_password").equals(r.get("check_password"))) {
                return fail("两次输入的新密码不一致");
            }
            user.addProperty("password", r.get("new_password"));
            return ok();
        });
        authed("/systems/pay_code", (r, user) -> {
            if (r.get("pay_code").isEmpty()) {
                return fail("请输入支付密码");
            }
            user.addProperty("pay_code", r.get("pay_code"));
            return ok();
        });
        authed("/systems/set_pay", (r, user) -> {
            if (!str(user, "pay_code").equals(r.get("old_code"))) {
                return fail("原支付密码错误");
            }
            if (r.get("new_code").isEmpty()) {
                return fail("请输入新支付密码");
            }
            user.addProperty("pay_code", r.get("new_code"));
            return ok();
        });
        authed("/other/message_page", (r, user) -> {
            JsonObject o = ok();
            o.addProperty("sys_message", latestMessage(user, "1"));
            o.addProperty("dingdan_message", latestMessage(user, "2"));
            return o;
        });
        authed("/other/message", (r, user) -> {
            List<JsonObject> list = rows("messages", m -> isFor(m, user) && str(m, "fenlei").equals(r.get("fenlei")));
            list.sort(Comparator.comparing((JsonObject m) -> num(m, "id")).reversed());
            list.forEach(m -> m.addProperty("read", true));
            JsonObject o = page(ok(), "list", list, r, "id", "title", "info", "add_time", "detail_id");
            o.remove("more");
            return o;
        });
    }

    /** System messages (fenlei 1) are for every user, order messages for their own. */
    private static boolean isFor(JsonObject message, JsonObject user) {
        return "1".equals(str(message, "fenlei")) || str(message, "user_id").equals(str(user, "id"));
    }

    private boolean hasUnread(JsonObject user) {
        return !rows("messages", m -> isFor(m, user) && !m.has("read")).isEmpty();
    }

    private String latestMessage(JsonObject user, String fenlei) {
        List<JsonObject> list = rows("messages", m -> isFor(m, user) && str(m, "fenlei").equals(fenlei));
        return list.isEmpty() ? "暂无消息" : str(list.get(list.size() - 1), "title");
    }

    void message(JsonObject user, String fenlei, String title, String info, String detailId) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("user_id", str(user, "id"));
        m.addProperty("fenlei", fenlei);
        m.addProperty("title", title);
        m.addProperty("info", info);
        m.addProperty("add_time", now().substring(0, 16));
        m.addProperty("detail_id", detailId);
        table("messages").add(m);
    }

    // ---- shop ----------------------------------------------------------------------------

    /** The rows of table that belong to user. */
    private List<JsonObject> owned(String table, JsonObject user) {
        return rows(table, row -> str(row, "user_id").equals(str(user, "id")));
    }

    private JsonObject cartRow(JsonObject user, String key, String value) {
        return owned("carts", user).stream().filter(c -> str(c, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject cartJson(JsonObject row) {
        JsonObject goods = find("goods", "id", str(row, "goods_id"));
        JsonObject o = pick(row, "id", "goods_id", "goods_num", "selected");
        o.addProperty("goods_name", str(goods, "name"));
        o.addProperty("goods_price", str(goods, "price"));
        o.addProperty("goods_img", str(goods, "img"));
        return o;
    }

    /** total_price and order_num of the selected rows, is_all_select, gwc_num into o. */
    private JsonObject cartTotals(JsonObject o, JsonObject user) {
        BigDecimal total = BigDecimal.ZERO;
        int selected = 0;
        List<JsonObject> rows = owned("carts", user);
        for (JsonObject row : rows) {
            if (num(row, "selected") == 1) {
                selected++;
                total = total.add(new BigDecimal(str(find("goods", "id", str(row, "goods_id")), "price")).multiply(BigDecimal.valueOf(num(row, "goods_num"))));
            }
        }
        o.addProperty("total_price", money(total));
        o.addProperty("order_num", selected);
        o.addProperty("is_all_select", !rows.isEmpty() && selected == rows.size() ? 1 : 0);
        o.addProperty("gwc_num", rows.size());
        return o;
    }

    private JsonObject order(Backend.Request r, JsonObject user) {
        JsonObject order = find("orders", "id", r.get("order_id"));
        return order != null && str(order, "user_id").equals(str(user, "id")) && !order.has("deleted") ? order : null;
    }

    private BigDecimal amount(JsonObject order) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            total = total.add(new BigDecimal(str(g, "goods_price")).multiply(BigDecimal.valueOf(num(g, "goods_num"))));
        }
        return total;
    }

    private JsonObject newOrder(JsonObject user, JsonArray goods) {
        JsonObject order = new JsonObject();
        String id = String.valueOf(nextId++);
        order.addProperty("id", id);
        order.addProperty("user_id", str(user, "id"));
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        order.addProperty("order_status", 0);
        order.add("goods", goods);
        order.addProperty("created", now());
        table("orders").add(order);
        return order;
    }

    private JsonObject orderGoods(JsonObject goods, int num) {
        JsonObject g = new JsonObject();
        g.add("goods_id", goods.get("id"));
        g.addProperty("goods_name", str(goods, "name"));
        g.addProperty("goods_price", str(goods, "price"));
        g.addProperty("goods_img", str(goods, "img"));
        g.addProperty("goods_num", num);
        return g;
    }

    private JsonObject orderJson(JsonObject order, String goodsKey) {
        JsonObject o = pick(order, "id", "order_status", "order_sn", "pay_type", "pay_time", "name", "phone", "address", "intro");
        o.add(goodsKey, order.get("goods"));
        String amount = money(amount(order));
        o.addProperty("total_price", amount);
        o.addProperty("order_amount", amount);
        JsonObject log = new JsonObject();
        log.addProperty("start_time", str(order, "created"));
        log.addProperty("end_time", str(order, "ended"));
        o.add("log", log);
        return o;
    }

    private void addLog(JsonObject user, String intro, String money) {
        JsonObject log = new JsonObject();
        log.addProperty("user_id", str(user, "id"));
        log.addProperty("intro", intro);
        log.addProperty("money", money);
        log.addProperty("add_time", now());
        table("balance_log").add(log);
    }

    /**
     * Unlike a WeChat Pay prepay order, whose sign is computed over the other fields with the
     * merchant key, sign and noncestr here are random hex and appid and partnerid are fixed
     * strings. The app therefore gets a well-formed order whose sign matches none of its fields.
     */
    private JsonObject prepay(String orderId) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "YOUR_WECHAT_APP_ID");
        o.addProperty("partnerid", "1900000109");
        o.addProperty("prepayid", "wx" + orderId + Long.toHexString(random.nextLong()));
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", Long.toHexString(random.nextLong()));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", Long.toHexString(random.nextLong()));
        return o;
    }

    /** The order string Alipay's PayTask would be handed. */
    private static String alipayOrder(String tradeNo, BigDecimal amount) {
        return "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money(amount) + "\"}";
    }

    private void registerShop() {
        route("/goods/brand_cate", r -> data(table("brand_cate")));
        route("/goods/brand_list", r -> {
            int cate = r.getInt("is_main", 0);
            List<JsonObject> list = rows("brands", b -> cate == 0 || num(b, "cate_id") == cate);
            list.sort(Comparator.comparing((JsonObject b) -> str(b, "initials")));
            JsonObject o = ok();
            o.add("brandList", array(list, "id", "name", "logo", "initials"));
            return o;
        });
        route("/goods/goods_list", r -> {
            JsonObject user = user(r);
            List<JsonObject> list = rows("goods", g -> num(g, "brand_id") == r.getInt("brand_id", 0));
            JsonObject d = page(new JsonObject(), "goodsList", list, r, "id", "name", "price", "img");
            d.addProperty("gwc_num", user == null ? 0 : owned("carts", user).size());
            return data(d);
        });
        route("/goods/details", r -> {
            JsonObject goods = find("goods", "id", r.get("goods_id"));
            if (goods == null) {
                return fail("商品不存在");
            }
            JsonObject user = user(r);
            JsonObject d = new JsonObject();
            d.addProperty("goods_name", str(goods, "name"));
            d.addProperty("goods_price", str(goods, "price"));
            JsonArray banner = new JsonArray();
            JsonObject image = new JsonObject();
            image.add("url", goods.get("img"));
            banner.add(image);
            d.add("goods_banner", banner);
            d.add("goods_details_param", goods.get("params"));
            d.addProperty("gwc_num", user == null ? 0 : owned("carts", user).size());
            return data(d);
        });
        authed("/cart/addtocart", (r, user) -> {
            JsonObject goods = find("goods", "id", r.get("goods_id"));
            int num = r.getInt("goods_num", 1);
            if (goods == null || num < 1) {
                return fail("商品不存在");
            }
            JsonObject row = cartRow(user, "goods_id", r.get("goods_id"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", nextId++);
                row.addProperty("user_id", str(user, "id"));
                row.add("goods_id", goods.get("id"));
                row.addProperty("goods_num", 0);
                row.addProperty("selected", 1);
                table("carts").add(row);
            }
            row.addProperty("goods_num", num(row, "goods_num") + num);
            return cartTotals(ok(), user);
        });
        authed("/cart/index", (r, user) -> {
            List<JsonObject> rows = new ArrayList<>();
            owned("carts", user).forEach(c -> rows.add(cartJson(c)));
            return page(cartTotals(ok(), user), "cart_list", rows, r);
        });
        authed("/cart/is_selected", (r, user) -> {
            JsonObject row = cartRow(user, "id", r.get("cart_id"));
            if (row == null) {
                return fail("购物车中没有该商品");
            }
            row.addProperty("selected", "1".equals(r.get("is_selected")) ? 1 : 0);
            return cartTotals(ok(), user);
        });
        authed("/cart/update", (r, user) -> {
            int num = r.getInt("goods_num", 0);
            JsonObject row = cartRow(user, "goods_id", r.get("goods_id"));
            if (row == null || num < 1) {
                return fail("数量有误");
            }
            row.addProperty("goods_num", num);
            return cartTotals(ok(), user);
        });
        authed("/cart/all_selected", (r, user) -> {
            List<JsonObject> rows = owned("carts", user);
            boolean all = rows.stream().allMatch(c -> num(c, "selected") == 1);
            rows.forEach(c -> c.addProperty("selected", all ? 0 : 1));
            return cartTotals(ok(), user);
        });
        authed("/cart/delet", (r, user) -> {
            List<JsonObject> selected = owned("carts", user).stream().filter(c -> num(c, "selected") == 1).toList();
            if (selected.isEmpty()) {
                return fail("请至少选择一件商品");
            }
            selected.forEach(c -> table("carts").remove(c));
            return cartTotals(ok(), user);
        });
        authed("/order/tijiao", (r, user) -> {
            JsonArray goods = new JsonArray();
            if ("1".equals(r.get("status"))) {
                JsonObject g = find("goods", "id", r.get("goods_id"));
                int num = r.getInt("goods_num", 1);
                if (g == null || num < 1) {
                    return fail("商品不存在");
                }
                goods.add(orderGoods(g, num));
            } else {
                List<JsonObject> selected = owned("carts", user).stream().filter(c -> num(c, "selected") == 1).toList();
                if (selected.isEmpty()) {
                    return fail("请至少选择一件商品");
                }
                for (JsonObject c : selected) {
                    goods.add(orderGoods(find("goods", "id", str(c, "goods_id")), num(c, "goods_num")));
                    table("carts").remove(c);
                }
            }
            JsonObject o = ok();
            o.addProperty("order_id", str(newOrder(user, goods), "id"));
            return o;
        });
        authed("/order/pay_order", (r, user) -> {
            JsonObject order = order(r, user);
            if (order == null) {
                return fail("订单不存在");
            }
            List<JsonObject> addresses = owned("addresses", user);
            JsonObject address = addresses.stream().filter(a -> num(a, "id") == r.getInt("aid", 0)).findFirst()
                    .orElse(addresses.stream().filter(a -> num(a, "is_checked") == 1).findFirst().orElse(null));
            JsonObject o = ok();
            String amount = money(amount(order));
            o.addProperty("total_price", amount);
            o.addProperty("freight", setting("freight"));
            o.addProperty("total_amount", money(amount(order).add(new BigDecimal(setting("freight")))));
            o.add("order_info", order.get("goods"));
            o.add("address", address == null ? new JsonObject() : pick(address, "id", "name", "phone", "address", "is_checked"));
            return o;
        });
        authed("/order/to_pay", (r, user) -> {
            JsonObject order = order(r, user);
            if (order == null || num(order, "order_status") != 0) {
                return fail("订单不存在或已支付");
            }
            if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
                return fail("请选择地址等信息");
            }
            for (String key : new String[]{"name", "phone", "address", "intro"}) {
                order.addProperty(key, r.get(key));
            }
            JsonObject o = ok();
            o.addProperty("user_balance", str(user, "balance"));
            return o;
        });
        authed("/order/user_balance", (r, user) -> {
            JsonObject o = ok();
            o.addProperty("user_balance", str(user, "balance"));
            return o;
        });
        authed("/order/payment", (r, user) -> {
            JsonObject order = order(r, user);
            if (order == null || num(order, "order_status") != 0) {
                return fail("订单不存在或已支付");
            }
            String type = r.get("type");
            BigDecimal due = amount(order).add(new BigDecimal(setting("freight")));
            if (type.startsWith("balance")) {
                if (str(user, "pay_code").isEmpty()) {
                    return answer("2", "请先设置支付密码");
                }
                if (!str(user, "pay_code").equals(r.get("pay_code"))) {
                    return answer("2", "支付密码错误");
                }
            }
            switch (type) {
                case "balance": {
                    BigDecimal balance = new BigDecimal(str(user, "balance"));
                    if (balance.compareTo(due) < 0) {
                        return answer("2", "余额不足");
                    }
                    user.addProperty("balance", money(balance.subtract(due)));
                    order.addProperty("order_status", 1);
                    order.addProperty("pay_type", "1");
                    order.addProperty("pay_time", now());
                    addLog(user, "订单支付 " + str(order, "order_sn"), "-" + money(due));
                    message(user, "2", "订单支付成功", "订单 " + str(order, "order_sn") + " 已支付，等待发货", str(order, "id"));
                    JsonObject o = answer("1", "支付成功");
                    o.addProperty("type", "3");
                    return o;
                }
                case "wechat":
                case "balancewechat": {
                    JsonObject o = answer("1", "请在微信中完成支付");
                    o.addProperty("type", "wechat".equals(type) ? "5" : "2");
                    o.add("prepay_order", prepay(str(order, "id")));
                    return o;
                }
                case "alipay":
                case "balancealipay": {
                    JsonObject o = answer("1", "请在支付宝中完成支付");
                    o.addProperty("type", "alipay".equals(type) ? "1" : "4");
                    o.addProperty("data", alipayOrder(str(order, "order_sn"), due));
                    return o;
                }
                default:
                    return fail("请选择支付方式");
            }
        });
        authed("/order/order_list", (r, user) -> {
            String status = r.get("status");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : rows("orders", o -> str(o, "user_id").equals(str(user, "id")) && !o.has("deleted")
                    && (status.isEmpty() || str(o, "order_status").equals(status)))) {
                list.add(0, orderJson(order, "good_list"));
            }
            return page(ok(), "orderList", list, r);
        });
        authed("/order/details", (r, user) -> {
            JsonObject order = order(r, user);
            if (order == null) {
                return fail("订单不存在");
            }
            JsonObject o = ok();
            o.add("order_info", orderJson(order, "order_goods"));
            o.addProperty("freight", setting("freight"));
            o.addProperty("total_amount", money(amount(order).add(new BigDecimal(setting("freight")))));
            return o;
        });
        authed("/order/order_operation", (r, user) -> {
            JsonObject order = order(r, user);
            if (order == null) {
                return fail("订单不存在");
            }
            int state = num(order, "order_status");
            switch (r.get("status")) {
                case "1":
                    if (state != 0 && state != 1) {
                        return fail("该订单不能取消");
                    }
                    if (state == 1 && "1".equals(str(order, "pay_type"))) {
                        BigDecimal due = amount(order).add(new BigDecimal(setting("freight")));
                        user.addProperty("balance", money(new BigDecimal(str(user, "balance")).add(due)));
                        addLog(user, "订单退款 " + str(order, "order_sn"), "+" + money(due));
                    }
                    order.addProperty("order_status", 4);
                    order.addProperty("ended", now());
                    return ok();
                case "2":
                    if (state != 3 && state != 4) {
                        return fail("该订单不能删除");
                    }
                    order.addProperty("deleted", true);
                    return ok();
                case "3":
                    if (state != 2) {
                        return fail("该订单还未发货");
                    }
                    order.addProperty("order_status", 3);
                    order.addProperty("ended", now());
                    return ok();
                default:
                    return fail("操作有误");
            }
        });
        authed("/order/add_balance", (r, user) -> {
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.get("amount"));
            } catch (NumberFormatException e) {
                return answer("2", "充值金额有误");
            }
            if (amount.signum() <= 0) {
                return answer("2", "充值金额有误");
            }
            JsonObject recharge = new JsonObject();
            String id = String.valueOf(nextId++);
            recharge.addProperty("id", id);
            recharge.addProperty("user_id", str(user, "id"));
            recharge.addProperty("amount", money(amount));
            recharge.addProperty("type", r.get("type"));
            recharge.addProperty("paid", false);
            table("recharges").add(recharge);
            JsonObject o = answer("1", "充值订单已创建");
            if ("alipay".equals(r.get("type"))) {
                o.addProperty("data", alipayOrder("R" + id, amount));
            } else {
                o.add("prepay_order", prepay(id));
            }
            return o;
        });
        authed("/other/balance", (r, user) -> {
            List<JsonObject> logs = owned("balance_log", user);
            List<JsonObject> newest = new ArrayList<>();
            logs.forEach(l -> newest.add(0, l));
            JsonObject o = page(ok(), "log_list", newest, r, "intro", "money", "add_time");
            o.addProperty("user_balance", str(user, "balance"));
            return o;
        });

        authed("/user/address_list", (r, user) -> {
            List<JsonObject> all = owned("addresses", user);
            JsonObject o = ok();
            o.add("check_address", array(all.stream().filter(a -> num(a, "is_checked") == 1).toList(), "id", "name", "phone", "address", "is_checked"));
            o.add("address", array(all.stream().filter(a -> num(a, "is_checked") != 1).toList(), "id", "name", "phone", "address", "is_checked"));
            return o;
        });
        authed("/user/add_address", (r, user) -> {
            JsonObject address = new JsonObject();
            address.addProperty("id", nextId++);
            address.addProperty("user_id", str(user, "id"));
            table("addresses").add(address);
            return saveAddress(r, user, address);
        });
        authed("/user/set_address", (r, user) -> {
            JsonObject address = address(r, user);
            return address == null ? fail("地址不存在") : saveAddress(r, user, address);
        });
        authed("/user/edit_address", (r, user) -> {
            JsonObject address = address(r, user);
            if (address == null) {
                return fail("地址不存在");
            }
            JsonObject o = ok();
            o.add("info", pick(address, "id", "name", "phone", "address", "is_checked"));
            return o;
        });
        authed("/user/del_address", (r, user) -> {
            JsonObject address = address(r, user);
            if (address == null) {
                return fail("地址不存在");
            }
            table("addresses").remove(address);
            return ok();
        });
    }

    private JsonObject address(Backend.Request r, JsonObject user) {
        JsonObject address = find("addresses", "id", r.get("aid"));
        return address != null && str(address, "user_id").equals(str(user, "id")) ? address : null;
    }

    /** Fills the address from the request; a default one makes every other one not default. */
    private JsonObject saveAddress(Backend.Request r, JsonObject user, JsonObject address) {
        if (r.get("name").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
            if (!address.has("name")) {
                table("addresses").remove(address);
            }
            return fail("请填写完整的地址信息");
        }
        boolean isDefault = "1".equals(r.get("is_checked"))
                || owned("addresses", user).size() == 1;
        if (isDefault) {
            owned("addresses", user).forEach(a -> a.addProperty("is_checked", 0));
        }
        address.addProperty("name", r.get("name"));
        address.addProperty("phone", r.get("phone"));
        address.addProperty("address", r.get("address"));
        address.addProperty("is_checked", isDefault ? 1 : 0);
        return ok();
    }

    // ---- sites -----------------------------------------------------------------------------

    private JsonObject site(Backend.Request r, JsonObject user) {
        JsonObject site = find("sites", "id", r.get("site_id"));
        return site != null && str(site, "user_id").equals(str(user, "id")) ? site : null;
    }

    private void registerSites() {
        authed("/building/build_list", (r, user) -> data(page(new JsonObject(), "buildList",
                owned("sites", user), r, "id", "title", "img", "start_time")));
        authed("/building/details", (r, user) -> {
            JsonObject site = site(r, user);
            if (site == null) {
                return fail("工地不存在");
            }
            JsonObject d = new JsonObject();
            JsonObject details = pick(site, "id", "title", "layout_name", "space", "plan_days", "start_time", "work_time", "rest_note");
            try {
                long days = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd").parse(str(site, "start_time")).getTime()) / 86400000L;
                details.addProperty("actual_days", Math.max(0, days));
            } catch (java.text.ParseException e) {
                details.addProperty("actual_days", 0);
            }
            d.add("details", details);
            JsonArray images = new JsonArray();
            for (JsonElement img : site.getAsJsonArray("build_img")) {
                JsonObject o = new JsonObject();
                o.add("url", img);
                images.add(o);
            }
            d.add("build_img", images);
            d.add("progressList", site.get("progress"));
            d.add("payment", site.get("payment"));
            d.add("pic_url", site.get("pic_url"));
            return data(d);
        });
        authed("/other/video_address", (r, user) -> {
            JsonObject site = site(r, user);
            if (site == null) {
                return fail("工地不存在");
            }
            JsonObject d = new JsonObject();
            d.add("camera_list", site.get("cameras"));
            JsonObject o = data(d);
            o.addProperty("appKey", setting("ez_app_key"));
            o.addProperty("accessToken", setting("ez_access_token"));
            return o;
        });
        authed("/other/wt_page", (r, user) -> {
            JsonObject o = ok();
            o.addProperty("hot_line", setting("hot_line"));
            o.add("bulid_list", array(owned("sites", user), "id", "title"));
            return o;
        });
        authed("/other/submit", (r, user) -> {
            if (site(r, user) == null) {
                return fail("请选择工地");
            }
            if (r.get("content").trim().isEmpty()) {
                return fail("请输入内容");
            }
            if (r.files().size() > 9) {
                return fail("最多上传9张图片");
            }
            JsonObject complaint = pick(toJson(r.params()), "site_id", "status", "content");
            complaint.addProperty("user_id", str(user, "id"));
            JsonArray files = new JsonArray();
            r.files().forEach(f -> files.add(store(f)));
            complaint.add("files", files);
            table("complaints").add(complaint);
            return ok();
        });
    }

    // ---- web pages -------------------------------------------------------------------------

    /** The HTML of /index/index/<page>/id/<id>, or null. */
    String page(String path) {
        String[] parts = path.split("/");
        String id = parts.length >= 3 ? parts[2] : "";
        JsonObject item;
        switch (parts[0]) {
            case "goods_details":
                item = find("goods", "id", id);
                if (item == null) {
                    return null;
                }
                StringBuilder params = new StringBuilder();
                item.getAsJsonArray("params").forEach(p -> params.append("<p>").append(str(p.getAsJsonObject(), "param_key"))
                        .append("：").append(str(p.getAsJsonObject(), "param_value")).append("</p>"));
                return html(str(item, "name"), "<img src=\"" + str(item, "img") + "\" width=\"100%\">" + params);
            case "xieyi":
                return html("夏奇汇用户服务协议", "<p>欢迎使用夏奇汇。注册即表示你同意本协议的全部条款。</p>");
            case "casedetails":
                item = find("cases", "id", id);
                return item == null ? null : html(str(item, "title"), "<p>" + str(item, "description") + "</p>");
            case "share_article":
            case "article_details":
                item = find("articles", "id", id);
                return item == null ? null : html(str(item, "title"), "<p>" + str(item, "intro") + "</p>");
            case "message":
                item = find("messages", "id", id);
                return item == null ? null : html(str(item, "title"), "<p>" + str(item, "info") + "</p>");
            case "style_test":
                item = find("styleList", "id", id);
                return item == null ? null : html(str(item, "title"), "<p>" + str(item, "intro") + "</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
