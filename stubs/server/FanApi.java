/*
 * Stands in for the app's backend API (the FanApi controllers): users, check codes, uploads, meal
 * records, footprints, restaurants, friends and the version, all held in memory. BackendServer
 * serves it; each action takes the request params and returns the reply's data or throws Fail.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldanex.common.utils.DistanceUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import server.BackendServer.Fail;
import server.BackendServer.Params;

import static server.BackendServer.check;

class FanApi {

    final Map<String, Function<Params, Object>> routes = new HashMap<>();

    private final JsonArray provinces = JsonParser.parseString(BackendServer.resourceText("provinces.json")).getAsJsonArray();
    private final JsonArray classes = JsonParser.parseString(BackendServer.resourceText("restaurant_class.json")).getAsJsonArray();
    private final JsonArray tags = JsonParser.parseString(BackendServer.resourceText("restaurant_tags.json")).getAsJsonArray();
    private final JsonObject version = JsonParser.parseString(BackendServer.resourceText("version.json")).getAsJsonObject();
    private final Path uploads = Paths.get(System.getProperty("java.io.tmpdir"), "fan-backend-uploads");
    /** The relative paths of the files stored by this server, the only ones it serves. */
    private final Set<String> stored = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();   // phone -> the last code sent
    private final Map<String, Rec> records = new LinkedHashMap<>();
    private final Map<String, Restaurant> restaurants = new LinkedHashMap<>();
    private final Set<String> friends = new HashSet<>();            // "send_uid>receiver_uid"
    private int nextUserId = 10001, nextRecordId = 1, nextRestaurantId = 1;

    static class User {
        String id, phone = "", pwd = "", nickname = "", headUrl = "", provinceId = "", cityId = "", signature = "", sex = "", qq, wx;
    }

    static class Rec {
        int id;
        String userId, type, amount, subject, remark, address, name, restaurantId, videoUrl, thumbnailUrl;
        double rating;
        Double lon, lat;
        boolean footprint, open, sync;
        int totalPeople, mealTimeType;
        long mealTime, createTime;
        List<String> pics = new ArrayList<>();
        List<Integer> classIds = new ArrayList<>(), tagIds = new ArrayList<>();
    }

    static class Restaurant {
        String id, name, address, userId;
        Double lon, lat;
        long createTime;
    }

    FanApi() {
        routes.put("Login/login", this::login);
        routes.put("Login/QQlogin", p -> thirdLogin(p, true));
        routes.put("Login/WXlogin", p -> thirdLogin(p, false));
        routes.put("Login/isPhone", p -> map("is_exist", byPhone(phone(p, "phone_number")) != null));
        routes.put("Login/resetPassword", this::resetPassword);
        routes.put("Register/getPhoneCode", this::getPhoneCode);
        routes.put("Register/register", this::register);
        routes.put("Register/getRegion", p -> map("list", regionList(provinces)));
        routes.put("Register/getCity", p -> map("list", regionList(province(p.need("parent_id")).getAsJsonArray("cities"))));
        routes.put("PersonalCenter/getUserData", p -> userJson(user(p, "user_id")));
        routes.put("PersonalCenter/modifyUserMessage", this::modifyUserMessage);
        routes.put("Record/uploadImg", p -> map("pic_url", map("file", save(p, "img", ".jpg"))));
        routes.put("Record/uploadVideo", p -> map("video_url", save(p, "video", ".mp4")));
        routes.put("Record/addRecord", this::addRecord);
        routes.put("Record/restaurantClass", p -> map("classList", classes));
        routes.put("Record/restaurantTags", p -> map("tagsList", tags));
        routes.put("MealList/recordList", this::recordList);
        routes.put("MealList/delRecord", this::delRecord);
        routes.put("Footprint/userFootprintList", this::userFootprintList);
        routes.put("Footprint/footprintList", this::footprintList);
        routes.put("Footprint/restaurantFootprintList", this::restaurantFootprintList);
        routes.put("Footprint/footprintVisible", this::footprintVisible);
        routes.put("Footprint/footprintVisibleBatch", this::footprintVisibleBatch);
        routes.put("FoodCircle/addFoodFriend", this::addFoodFriend);
        routes.put("FoodCircle/beInterestedIn", this::beInterestedIn);
        routes.put("FoodCircle/searchFriends", this::searchFriends);
        routes.put("FoodCircle/addressBook", this::addressBook);
        routes.put("FoodCircle/foodCircle", this::foodCircle);
        routes.put("version/getVersionInfo", p -> version);
    }

    // ---- account ----

    private Object login(Params p) {
        String phone = phone(p, "phone_number");
        String pwd = md5(p, "user_pwd");
        User u = byPhone(phone);
        check(u != null, "该手机号未注册");
        check(u.pwd.equals(pwd), "密码错误");
        return map("user_id", u.id);
    }

    /** QQ (uid) or WeChat (openid): finds the user of that account or makes one from the params. */
    private Object thirdLogin(Params p, boolean qq) {
        String uid = p.need(qq ? "uid" : "openid");
        for (User u : users.values()) {
            if (uid.equals(qq ? u.qq : u.wx)) {
                return map("user_id", u.id);
            }
        }
        User u = newUser();
        u.nickname = blankTo(p.string("nickname"), "");
        if (qq) {
            u.qq = uid;
            for (String key : new String[]{"figureurl_qq_2", "figureurl_2", "figureurl_qq_1", "figureurl_1", "figureurl"}) {
                if (u.headUrl.isEmpty()) {
                    u.headUrl = blankTo(p.string(key), "");
                }
            }
            String gender = blankTo(p.string("gender"), "");
            u.sex = gender.equals("男") ? "1" : gender.equals("女") ? "2" : "";
        } else {
            u.wx = uid;
            u.headUrl = blankTo(p.string("headimgurl"), "");
            String sex = blankTo(p.string("sex"), "");
            u.sex = sex.equals("1") || sex.equals("2") ? sex : "";
        }
        return map("user_id", u.id);
    }

    private Object resetPassword(Params p) {
        String phone = phone(p, "mobile_phone");
        String pwd = md5(p, "login_pwd");
        User u = byPhone(phone);
        check(u != null, "该手机号未注册");
        check(p.need("check_code").equals(checkCodes.get(phone)), "验证码错误");
        checkCodes.remove(phone);
        u.pwd = pwd;
        return map("user_id", u.id);
    }

    private Object getPhoneCode(Params p) {
        String phone = phone(p, "phone_number");
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone, code);
        System.out.println("验证码 " + phone + ": " + code);
        return map("check_code", code);
    }

    private Object register(Params p) {
        String phone = phone(p, "mobile_phone");
        String pwd = md5(p, "login_pwd");
        String code = p.need("check_code");
        check(byPhone(phone) == null, "该手机号已注册");
        check(code.equals(checkCodes.get(phone)), "验证码错误");
        String provinceId = blankTo(p.string("province_id"), "");
        String cityId = blankTo(p.string("city_id"), "");
        if (!provinceId.isEmpty()) {
            province(provinceId);
        }
        if (!cityId.isEmpty()) {
            city(provinceId, cityId);
        }
        checkCodes.remove(phone);
        User u = newUser();
        u.phone = phone;
        u.pwd = pwd;
        u.provinceId = provinceId;
        u.cityId = cityId;
        return userJson(u);
    }

    private Object modifyUserMessage(Params p) {
        User u = user(p, "user_id");
        boolean changed = false;
        if (p.json.has("nickname")) {
            u.nickname = p.need("nickname");
            changed = true;
        }
        if (p.json.has("sex")) {
            int sex = p.integer("sex") == null ? -1 : p.integer("sex");
            check(sex >= 0 && sex <= 2, "性别错误");
            u.sex = String.valueOf(sex);
            changed = true;
        }
        if (p.json.has("signature")) {
            u.signature = blankTo(p.string("signature"), "");
            changed = true;
        }
        if (p.json.has("head_url")) {
            u.headUrl = p.need("head_url");
            changed = true;
        }
        if (p.json.has("province_id") || p.json.has("city_id")) {
            city(p.need("province_id"), p.need("city_id"));
            u.provinceId = p.string("province_id");
            u.cityId = p.string("city_id");
            changed = true;
        }
        check(changed, "没有要修改的资料");
        return userJson(u);
    }

    // ---- records ----

    /** Stores the uploaded part "file" under java.io.tmpdir and answers its relative path. */
    private String save(Params p, String kind, String defaultExt) {
        check(p.file != null && p.file.length > 0, "请选择要上传的文件");
        String ext = defaultExt;
        String fileName = p.fileName == null ? "" : p.fileName.toLowerCase(Locale.ROOT);
        if (fileName.matches(".*\\.[a-z0-9]{2,4}")) {
            ext = fileName.substring(fileName.lastIndexOf('.'));
        }
        String relative = "Uploads/" + kind + "/" + System.currentTimeMillis() + "_" + Integer.toHexString(random.nextInt(0x1000000)) + ext;
        try {
            Path target = uploads.resolve(relative);
            Files.createDirectories(target.getParent());
            Files.write(target, p.file);
            stored.add(relative);
        } catch (IOException e) {
            throw new Fail("文件保存失败");
        }
        return relative;
    }

    /** The stored file at that relative path, or null when this server stored none there. */
    Path stored(String relative) {
        return stored.contains(relative) ? uploads.resolve(relative) : null;
    }

    private Object addRecord(Params p) {
        User u = user(p, "user_id");
        Rec r = new Rec();
        Integer type = p.integer("record_type");
        check(type != null && type >= 1 && type <= 3, "用餐方式错误");
        r.type = String.valueOf(type);
        r.userId = u.id;
        r.amount = p.string("amount");
        r.subject = p.string("subject");
        r.remark = blankTo(p.string("remark"), "");
        r.rating = p.number("delicious_rating") == null ? 0 : p.number("delicious_rating");
        check(r.rating >= 0 && r.rating <= 5, "美味指数错误");
        r.lon = p.number("longitude");
        r.lat = p.number("latitude");
        r.address = blankTo(p.string("address"), "");
        r.footprint = p.flag("is_footprint", false);
        r.open = p.flag("is_open", false);
        r.sync = p.flag("is_sync_circle_of_friends", false);
        r.name = p.string("name");
        r.totalPeople = p.integer("total_people") == null ? 0 : p.integer("total_people");
        r.createTime = System.currentTimeMillis() / 1000;
        r.mealTime = p.number("meal_time") == null ? r.createTime : p.number("meal_time").longValue();
        r.mealTimeType = p.integer("meal_time_type") == null ? 0 : p.integer("meal_time_type");
        r.videoUrl = p.string("video_url");
        r.thumbnailUrl = p.string("thumbnail_url");
        r.pics = p.list("pic_url");
        r.classIds = ids(p.list("class_id"), classes, "分类");
        r.tagIds = ids(p.list("tag_id"), tags, "标签");
        if (type == 3 && r.name != null && !r.name.isEmpty()) {
            Restaurant rest = restaurants.values().stream().filter(x -> x.name.equals(r.name)).findFirst().orElse(null);
            if (rest == null) {
                rest = new Restaurant();
                rest.id = String.valueOf(nextRestaurantId++);
                rest.name = r.name;
                rest.address = r.address;
                rest.lon = r.lon;
                rest.lat = r.lat;
                rest.userId = u.id;
                rest.createTime = r.createTime;
                restaurants.put(rest.id, rest);
            }
            r.restaurantId = rest.id;
        }
        r.id = nextRecordId++;
        records.put(String.valueOf(r.id), r);
        return map("record_id", String.valueOf(r.id));
    }

    private Object recordList(Params p) {
        User u = user(p, "user_id");
        List<Rec> mine = select(r -> r.userId.equals(u.id));
        List<Object> list = new ArrayList<>();
        for (Rec r : page(mine, pageNo(p), 10)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("record_id", String.valueOf(r.id));
            row.put("record_type", r.type);
            row.put("is_footprint", r.footprint ? "1" : "0");
            row.put("is_sync_circle_of_friends", r.sync ? "1" : "0");
            String pic = r.pics.isEmpty() ? null : r.pics.get(0);
            for (String size : new String[]{"750_750", "670_500", "230_196", "160_160", "140_140", "120_120"}) {
                row.put("pic_" + size, pic);
            }
            row.put("video_url", r.videoUrl);
            row.put("remark", r.remark);
            row.put("cover_img", cover(r));
            row.put("create_time", String.valueOf(r.createTime));
            row.put("thumbnail_url", r.thumbnailUrl);
            list.add(row);
        }
        return map("list", list);
    }

    private Object delRecord(Params p) {
        String id = p.need("record_id");
        check(records.remove(id) != null, "记录不存在");
        return map("record_id", id);
    }

    // ---- footprints ----

    /** A user's footprints and the kilometres between them; with longitude/latitude (the screens of another user's map) only the open ones. */
    private Object userFootprintList(Params p) {
        User u = user(p, "user_id");
        Double lon = p.number("longitude"), lat = p.number("latitude");
        boolean others = lon != null && lat != null;
        Integer type = p.integer("record_type");
        List<Rec> found = select(r -> r.userId.equals(u.id) && r.footprint && (!others || r.open)
                && (type == null || type == 0 || r.type.equals(String.valueOf(type))));
        List<Object> list = new ArrayList<>();
        for (Rec r : p.json.has("p") ? page(found, pageNo(p), 4) : found) {
            list.add(zuji(r, lon, lat));
        }
        return map("list", list, "count", found.size(), "distance", String.format(Locale.ROOT, "%.1f", travelled(found) / 1000));
    }

    /** All users' restaurants that hold open footprints, and the kilometres all users travelled. */
    private Object footprintList(Params p) {
        List<Rec> open = select(r -> r.footprint && r.open && r.restaurantId != null);
        List<Restaurant> shown = restaurants.values().stream()
                .filter(rest -> open.stream().anyMatch(r -> r.restaurantId.equals(rest.id)))
                .sorted(Comparator.comparingLong((Restaurant rest) -> rest.createTime).thenComparing(rest -> Integer.valueOf(rest.id)).reversed())
                .collect(Collectors.toList());
        List<Object> list = new ArrayList<>();
        for (Restaurant rest : p.json.has("p") ? page(shown, pageNo(p), 4) : shown) {
            List<Rec> at = open.stream().filter(r -> r.restaurantId.equals(rest.id)).collect(Collectors.toList());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", rest.id);
            row.put("name", rest.name);
            row.put("address", rest.address);
            row.put("latitude", rest.lat == null ? null : BackendServer.num(rest.lat));
            row.put("longitude", rest.lon == null ? null : BackendServer.num(rest.lon));
            row.put("pic_url", at.stream().map(this::cover).filter(c -> c != null).findFirst().orElse(null));
            row.put("distance", "");
            row.put("create_time", String.valueOf(rest.createTime));
            row.put("meal_record_count", String.valueOf(at.size()));
            row.put("delicious_rating_avg", String.format(Locale.ROOT, "%.1f", at.stream().mapToDouble(r -> r.rating).average().orElse(0)));
            row.put("create_user", userBrief(users.get(rest.userId)));
            list.add(row);
        }
        double distance = 0;
        for (String uid : open.stream().map(r -> r.userId).collect(Collectors.toSet())) {
            distance += travelled(open.stream().filter(r -> r.userId.equals(uid)).collect(Collectors.toList()));
        }
        return map("list", list, "total_zuji_meal_record_count", open.size(), "total_zuji_distance", String.format(Locale.ROOT, "%.1f", distance / 1000));
    }

    private Object restaurantFootprintList(Params p) {
        String id = p.need("restaurant_id");
        check(restaurants.containsKey(id), "餐厅不存在");
        List<Object> list = new ArrayList<>();
        for (Rec r : select(r -> id.equals(r.restaurantId) && r.footprint && r.open)) {
            list.add(zuji(r, null, null));
        }
        return map("list", list);
    }

    private Object footprintVisible(Params p) {
        Rec r = records.get(p.need("record_id"));
        check(r != null, "记录不存在");
        p.need("is_open");
        r.open = p.flag("is_open", false);
        return map("record_id", String.valueOf(r.id), "is_open", r.open);
    }

    private Object footprintVisibleBatch(Params p) {
        User u = user(p, "user_id");
        p.need("is_open");
        boolean open = p.flag("is_open", false);
        List<Rec> mine = select(r -> r.userId.equals(u.id));
        mine.forEach(r -> r.open = open);
        return map("is_open", open);
    }

    // ---- friends ----

    private Object addFoodFriend(Params p) {
        User send = user(p, "send_uid");
        User receiver = user(p, "receiver_uid");
        check(send != receiver, "不能添加自己为好友");
        friends.add(send.id + ">" + receiver.id);
        return map("send_uid", send.id, "receiver_uid", receiver.id);
    }

    private Object beInterestedIn(Params p) {
        User u = user(p, "user_id");
        return users.values().stream().filter(x -> friends.contains(x.id + ">" + u.id)).map(this::userBrief).collect(Collectors.toList());
    }

    private Object searchFriends(Params p) {
        User u = user(p, "user_id");
        String name = p.need("searchname");
        return users.values().stream().filter(x -> x != u && (x.nickname.contains(name) || x.phone.equals(name)))
                .map(this::userBrief).collect(Collectors.toList());
    }

    /** books = [{"nameValuePairs":{"telphone":...}}]: answers the numbers that belong to users, in the same shape. */
    private Object addressBook(Params p) {
        user(p, "user_id");
        JsonElement books = p.json.get("books");
        check(books != null && books.isJsonArray(), "缺少参数books");
        List<Object> out = new ArrayList<>();
        for (JsonElement book : books.getAsJsonArray()) {
            if (!book.isJsonObject()) {
                continue;
            }
            JsonObject entry = book.getAsJsonObject().has("nameValuePairs") ? book.getAsJsonObject().getAsJsonObject("nameValuePairs") : book.getAsJsonObject();
            String tel = new Params(entry).string("telphone");
            if (tel == null) {
                continue;
            }
            String digits = tel.replaceAll("\\D", "");
            User owner = byPhone(digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits);
            if (owner != null) {
                out.add(map("nameValuePairs", map("telphone", tel, "is_fan", "1", "user_id", owner.id)));
            }
        }
        return out;
    }

    /** The records shared to the circle by the user and by everyone linked to them by addFoodFriend. */
    private Object foodCircle(Params p) {
        User u = user(p, "user_id");
        List<Rec> shared = select(r -> r.sync && (r.userId.equals(u.id)
                || friends.contains(u.id + ">" + r.userId) || friends.contains(r.userId + ">" + u.id)));
        List<Object> list = new ArrayList<>();
        for (Rec r : page(shared, pageNo(p), 10)) {
            User owner = users.get(r.userId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("record_id", String.valueOf(r.id));
            row.put("amount", r.amount);
            row.put("mr_create_time", r.createTime);
            row.put("delicious_rating", Math.round(r.rating));
            row.put("remark", r.remark);
            row.put("user_id", owner.id);
            row.put("head_url", owner.headUrl);
            row.put("nickname", owner.nickname);
            row.put("video_url", r.videoUrl);
            row.put("tag_list", named(r.tagIds, tags));
            row.put("class_list", named(r.classIds, classes));
            row.put("record_pic", r.pics.stream().map(pic -> map("pic_url", pic, "pic_160_160", pic)).collect(Collectors.toList()));
            list.add(row);
        }
        return map("list", list, "total_page", pages(shared.size(), 10));
    }

    // ---- replies ----

    private Map<String, Object> userJson(User u) {
        List<Rec> footprints = select(r -> r.userId.equals(u.id) && r.footprint);
        Map<String, Object> m = userBrief(u);
        m.put("mobile_phone", u.phone);
        m.put("province_id", u.provinceId);
        m.put("province_name", u.provinceId.isEmpty() ? "" : province(u.provinceId).get("name").getAsString());
        m.put("city_id", u.cityId);
        m.put("city_name", u.cityId.isEmpty() ? "" : city(u.provinceId, u.cityId).get("name").getAsString());
        m.put("sex", u.sex);
        m.put("count", String.valueOf(footprints.size()));
        m.put("distance", BackendServer.num(Math.round(travelled(footprints))));
        return m;
    }

    private Map<String, Object> userBrief(User u) {
        return map("user_id", u.id, "nickname", u.nickname, "head_url", u.headUrl, "signature", u.signature);
    }

    /** A footprint with the fields of ZuJi and RestaurantZuji; distance in metres from the given point, if any. */
    private Map<String, Object> zuji(Rec r, Double lon, Double lat) {
        Restaurant rest = r.restaurantId == null ? null : restaurants.get(r.restaurantId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("record_id", String.valueOf(r.id));
        m.put("record_type", r.type);
        m.put("restaurant_id", r.restaurantId);
        m.put("pic_url", r.pics.stream().map(pic -> map("pic_url", pic, "pic_140_140", pic, "pic_750_750", pic)).collect(Collectors.toList()));
        m.put("create_time", String.valueOf(r.createTime));
        m.put("meal_time", String.valueOf(r.mealTime));
        m.put("cover_img", cover(r));
        m.put("amount", r.amount);
        m.put("subject", r.subject);
        m.put("remark", r.remark);
        m.put("delicious_rating", BackendServer.num(r.rating));
        m.put("longitude", r.lon == null ? null : BackendServer.num(r.lon));
        m.put("latitude", r.lat == null ? null : BackendServer.num(r.lat));
        m.put("address", r.address);
        m.put("name", rest == null ? null : rest.name);
        m.put("restaurant_name", rest == null ? null : rest.name);
        if (rest != null) {
            m.put("rest_address", rest.address);
            m.put("rest_longitude", rest.lon == null ? null : BackendServer.num(rest.lon));
            m.put("rest_latitude", rest.lat == null ? null : BackendServer.num(rest.lat));
        }
        m.put("is_footprint", r.footprint);
        m.put("is_open", r.open);
        m.put("is_sync_circle_of_friends", r.sync);
        m.put("user_id", r.userId);
        m.put("create_user", userBrief(users.get(r.userId)));
        m.put("video_url", r.videoUrl);
        m.put("thumbnail_url", r.thumbnailUrl);
        m.put("distance", lon == null || lat == null || r.lon == null || r.lat == null ? "" : BackendServer.num(Math.round(DistanceUtils.Distance(lon, lat, r.lon, r.lat))));
        m.put("class_list", named(r.classIds, classes));
        m.put("tag_list", named(r.tagIds, tags));
        return m;
    }

    private String cover(Rec r) {
        return !r.pics.isEmpty() ? r.pics.get(0) : r.thumbnailUrl;
    }

    /** The data-file entries ({id, class_tag} or {id, name}) of the given ids. */
    private static List<JsonElement> named(List<Integer> ids, JsonArray all) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : all) {
            if (ids.contains(e.getAsJsonObject().get("id").getAsInt())) {
                out.add(e);
            }
        }
        return out;
    }

    // ---- helpers ----

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    private User user(Params p, String key) {
        User u = users.get(p.need(key));
        check(u != null, "用户不存在");
        return u;
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> !phone.isEmpty() && u.phone.equals(phone)).findFirst().orElse(null);
    }

    private static String phone(Params p, String key) {
        String phone = p.need(key);
        check(phone.matches("1\\d{10}"), "手机号格式错误");
        return phone;
    }

    private static String md5(Params p, String key) {
        String pwd = p.need(key);
        check(pwd.matches("[0-9a-fA-F]{32}"), "密码格式错误");
        return pwd.toLowerCase(Locale.ROOT);
    }

    private JsonObject province(String id) {
        for (JsonElement e : provinces) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("省份不存在");
    }

    private JsonObject city(String provinceId, String cityId) {
        for (JsonElement e : province(provinceId).getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(cityId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail("城市不存在");
    }

    private static List<Object> regionList(JsonArray all) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : all) {
            out.add(map("id", e.getAsJsonObject().get("id").getAsString(), "name", e.getAsJsonObject().get("name").getAsString()));
        }
        return out;
    }

    private static List<Integer> ids(List<String> values, JsonArray all, String what) {
        List<Integer> out = new ArrayList<>();
        for (String v : values) {
            int id;
            try {
                id = (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(what + "格式错误");
            }
            check(!named(List.of(id), all).isEmpty(), what + "不存在");
            out.add(id);
        }
        return out;
    }

    /** The records that match, newest first. */
    private List<Rec> select(java.util.function.Predicate<Rec> match) {
        return records.values().stream().filter(match)
                .sorted(Comparator.comparingLong((Rec r) -> r.createTime).thenComparingInt(r -> r.id).reversed())
                .collect(Collectors.toList());
    }

    private static int pageNo(Params p) {
        Integer page = p.integer("p");
        return page == null || page < 1 ? 1 : page;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static int pages(int count, int size) {
        return (count + size - 1) / size;
    }

    /** Metres travelled between the records that have a place, in the order of their meal times. */
    private static double travelled(List<Rec> recs) {
        List<Rec> placed = recs.stream().filter(r -> r.lon != null && r.lat != null)
                .sorted(Comparator.comparingLong((Rec r) -> r.mealTime).thenComparingInt(r -> r.id))
                .collect(Collectors.toList());
        double sum = 0;
        for (int i = 1; i < placed.size(); i++) {
            sum += DistanceUtils.Distance(placed.get(i - 1).lon, placed.get(i - 1).lat, placed.get(i).lon, placed.get(i).lat);
        }
        return sum;
    }

    private static String blankTo(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    /** A map of key, value pairs in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
