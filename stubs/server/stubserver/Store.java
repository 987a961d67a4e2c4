// Part of the stand-in for the app's game server (stubserver): its in-memory state and a small JSON writer.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final class Account {
        final int id;
        final String openid = UUID.randomUUID().toString().replace("-", "");
        final String createTime = now();
        String phone = "", password = "", nickname, lastRewardDay, promoterSince;
        String sign = "", birth = "", constellation = "", fromP = "", fromC = "", bloodType = "", introduction = "", remarks = "", homeId = "0";
        int sex, level = 1, exp, activityValue, gold, money, spent, vipType, horns, magicHorns, welcomeCount, juMoney, payStatus = -1, masterId, confirm, loginDays;
        Double latitude, longitude;
        final Set<Integer> follows = new LinkedHashSet<>(), bans = new LinkedHashSet<>();
        final Map<Integer, String> friendRemarks = new HashMap<>();
        final Map<Integer, Integer> config = new LinkedHashMap<>();
        final Map<Integer, Integer> tasks = new LinkedHashMap<>(); // task id -> 1 finished, 2 reward taken
        final Map<Integer, Integer> honors = new LinkedHashMap<>(); // honor id -> 0 owned, 1 worn
        final Set<Integer> privileges = new LinkedHashSet<>(); // the admin rights the operator gave
        final List<Map<String, Object>> items = new ArrayList<>(); // status 1 worn, 2 in the bag
        final List<Map<String, Object>> cash = new ArrayList<>();
        final List<Map<String, Object>> offline = new ArrayList<>(), parcels = new ArrayList<>(); // waiting until the app fetches them

        Account(int id) {
            this.id = id;
        }
    }

    static final class Mic {
        int open = 1, time;
        boolean set; // open or time stored by a call
        final Map<Integer, Long> users = new LinkedHashMap<>(); // user id -> millis when they went up
    }

    static final class Room {
        final int id, houseId, ownerId, spec, rent;
        String name, password = "", payUntilBase = today();
        int prepaid = 30, autoPaid, protect;
        final Set<Integer> followers = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>(), assistants = new LinkedHashSet<>();
        final Mic[] mics = {new Mic(), new Mic()};

        Room(int id, int houseId, int ownerId, String name, int spec, int rent) {
            this.id = id;
            this.houseId = houseId;
            this.ownerId = ownerId;
            this.name = name;
            this.spec = spec;
            this.rent = rent;
        }
    }

    static final class Comment {
        int id, subjectId, userId, toUserId, replyTo;
        String content, postTime = now();
    }

    static final class Dynamic {
        int id, userId, flower, kiss, views;
        String content, atTime = now();
        final List<String> pictures = new ArrayList<>();
        final Set<Integer> praises = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Room> scenes = new HashMap<>(); // public scenes with an appointed admin (Backend.setSceneAdmin) as their owner: their assistants and blacklist
    final Map<Integer, Mic[]> liveMics = new HashMap<>(); // the mics of scenes that are no one's room (the app's live rooms), made at the first call about them
    final Map<Integer, Dynamic> dynamics = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> gifts = new ArrayList<>(); // the gift catalogue, as a test puts it
    final List<Map<String, Object>> guides = new ArrayList<>(); // the guide pages, as a test puts them
    final Map<Integer, Map<String, Object>> honors = new LinkedHashMap<>(); // the honor catalogue, as a test puts it
    final Map<Integer, Integer> taskExp = new HashMap<>(); // task id -> the exp its reward gives, as a test puts it
    final List<Map<String, Object>> masterTypes = new ArrayList<>(); // the master levels, as a test puts them
    final Map<Integer, List<Map<String, Object>>> farmNews = new HashMap<>(); // farm id -> its news, oldest first, as Unity's farm writes it
    final List<Map<String, Object>> couples = new ArrayList<>(); // bride, groom, sweet_point, at_date (and bride_promise, groom_promise once made): couples married in Unity
    final List<Map<String, String>> reports = new ArrayList<>(); // platform reports and feedback
    final List<Map<String, Object>> announcements = new ArrayList<>();
    int nextUser = 1000001, nextHouse = 1, nextDynamic = 1, nextComment = 1, nextUpload = 1;

    Account account(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    /** A user who finished registering (has a nickname), by id. */
    Account user(String id) {
        Account a = accounts.get(toInt(id));
        return a == null || a.nickname == null ? null : a;
    }

    List<Account> users() {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.nickname != null) list.add(a);
        }
        return list;
    }

    Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone) && !phone.isEmpty()) return a;
        }
        return null;
    }

    /** A new account that has a phone and password but no nickname yet. */
    Account newAccount(String phone, String password) {
        Account a = new Account(nextUser++);
        a.phone = phone;
        a.password = password;
        accounts.put(a.id, a);
        return a;
    }

    String login(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        return token;
    }

    boolean online(Account a) {
        return tokens.containsValue(a.id);
    }

    Room room(String id) {
        int n = toInt(id);
        for (Room r : rooms.values()) {
            if (r.id == n || r.houseId == n) return r;
        }
        return null;
    }

    /** A room, or a public scene whose admin the operator appointed. */
    Room place(String id) {
        Room room = room(id);
        return room != null ? room : scenes.get(toInt(id));
    }

    /** The mics of a room, or of a live room (a scene that is no one's room). */
    Mic[] mics(String sceneId) {
        Room room = room(sceneId);
        return room != null ? room.mics : liveMics.computeIfAbsent(toInt(sceneId), id -> new Mic[]{new Mic(), new Mic()});
    }

    static final Pattern AVATAR = Pattern.compile("user/\\d+/\\d+");

    /** An uploaded file by its resource path; an avatar answers every path that starts with its key. */
    byte[] upload(String path) {
        byte[] bytes = uploads.get(path);
        Matcher m = AVATAR.matcher(path);
        return bytes == null && m.lookingAt() ? uploads.get(m.group()) : bytes;
    }

    /** The user object that YunshangUtil.praseUser reads under "user_self_info". */
    static Map<String, Object> selfInfo(Account a) {
        return obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "sign", a.sign, "sex", a.sex, "level", a.level,
                "exp", a.exp, "max_exp", a.level * 100, "activity_value", a.activityValue, "gold", a.gold, "money", a.money,
                "create_time", a.createTime, "home_id", a.homeId, "house_id", a.homeId, "birth", a.birth,
                "constellation", a.constellation, "from_p", a.fromP, "from_c", a.fromC, "blood_type", a.bloodType,
                "introduction", a.introduction, "remarks", a.remarks, "vip_type", a.vipType);
    }

    /** answer plus the logged-in user, as praseUser reads it. */
    static Map<String, Object> withUser(Account a, Map<String, Object> answer) {
        answer.put("user_self_info", selfInfo(a));
        answer.put("land_horn_amount", a.horns);
        answer.put("magic_amount", a.magicHorns);
        if (!a.privileges.isEmpty()) answer.put("super_privileges", a.privileges);
        return answer;
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> error(String message) {
        return obj("error", message);
    }

    /** The page-th (from 1) slice of size items; size 0 or less means all. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) return all;
        int from = Math.max(page - 1, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String json(Object value) {
        StringBuilder b = new StringBuilder();
        write(b, value);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            String sep = "";
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            String sep = "";
            b.append('[');
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
