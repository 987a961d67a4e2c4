// Part of the stand-in for the app's game server (stubserver): login, accounts, profiles, follows, settings, masters, promoters and rankings.
package stubserver;

import static stubserver.Store.error;
import static stubserver.Store.obj;
import static stubserver.Store.page;
import static stubserver.Store.toInt;
import static stubserver.Store.withUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.smssdk.SMSSDK;
import stubserver.Backend.Req;
import stubserver.Store.Account;

final class UserApi {

    private final Store s;

    UserApi(Backend b) {
        s = b.store;
        b.on("/invoke/login/inner_login", false, this::innerLogin);
        b.on("/invoke/login/set_nickname_and_sex", false, this::setNickname);
        b.on("/invoke/login/verify_login", false, r -> enter(byOpenid(r.s("openid")), null));
        b.on("/invoke/login/user", false, r -> enter(s.account(r.s("token")), r.s("token")));
        b.on("/register/resetPassword.do", false, this::resetPassword);
        b.on("/invoke/login/bind_mobile", false, this::bindMobile);
        b.on("/zoyo/register/check", false, r -> s.byPhone(r.s("phone")) == null ? obj() : error("用户名已被注册"));
        b.on("/zoyo/register", false, this::zoyoRegister);
        b.on("/invoke/login/get_bind_mobile", true, r -> obj("phone", r.me.phone, "type", r.me.phone.isEmpty() ? 1 : 0));

        b.on("/invoke/user/get_user_base_info", true, r -> withUser(r.me, obj("followCount", r.me.follows.size(),
                "friendCount", friends(r.me).size(), "fansCount", fans(r.me).size(), "pay_status", r.me.payStatus)));
        b.on("/invoke/user/get_self_info", true, r -> Store.selfInfo(r.me));
        b.on("/invoke/user/get_other_info", true, this::otherInfo);
        b.on("/invoke/user/edit_user_info", true, this::editUserInfo);
        b.on("/invoke/user/update_user_info", true, this::updateUserInfo);
        b.on("/invoke/user/get_nickname", true, r -> s.user(r.s("user_id")) == null ? error("no such user") : obj("nickname", s.user(r.s("user_id")).nickname));
        b.on("/invoke/user/search_user", false, this::searchUser);
        b.on("/invoke/nearby/getNearByInfo", true, this::nearBy);

        b.on("/invoke/friend/add_friend", true, this::follow);
        b.on("/invoke/friend/delete_friend", true, this::unfollow);
        b.on("/invoke/friend/ban_friend", true, this::ban);
        b.on("/invoke/friend/remove_ban", true, r -> r.me.bans.remove(r.i("user_id")) ? obj() : error("not on your blacklist"));
        b.on("/invoke/friend/checkFollowPeopleStatus", true, this::followStatus);
        b.on("/invoke/friend/get_all_friends", true, this::allFriends);
        b.on("/invoke/friend/set_friend_remarks", true, r -> {
            r.me.friendRemarks.put(r.i("user_id"), r.s("remarks"));
            return obj();
        });

        b.on("/invoke/user/get_user_config_m", true, this::getConfig);
        b.on("/invoke/user/set_user_config", true, r -> {
            r.me.config.put(r.i("type"), r.i("value"));
            return obj();
        });
        b.on("/invoke/user/check_credit", true, this::checkCredit);
        b.on("/invoke/user/login_reward", true, this::loginReward);

        b.on("/invoke/user/getBindPayStatus", true, r -> obj("pay_status", r.me.payStatus));
        b.on("/invoke/user/bind_user_alipay", true, this::applyPromoter);
        b.on("/invoke/user/queryRecommendUserList", true, r -> obj("list", new ArrayList<>(), "ju_money", r.me.juMoney,
                "last_income", 0, "total_income_money", 0, "day", daysSince(r.me.promoterSince)));
        b.on("/invoke/user/queryAllRecommendUserList", true, r -> obj("list", new ArrayList<>()));
        b.on("/invoke/user/queryCashInfo", true, r -> obj("list", r.me.cash, "ju_money", r.me.juMoney));
        b.on("/invoke/user/queryAllCashInfo", true, r -> obj("list", page(r.me.cash, r.i("pageNum"), r.i("pageSize"))));
        b.on("/invoke/user/change_to_ju_money", true, r -> spendJuMoney(r, false));
        b.on("/invoke/user/get_cash", true, r -> spendJuMoney(r, true));

        b.on("/invoke/master/my_master", true, this::chooseMaster);
        b.on("/invoke/master/get_my_disciples", true, this::disciples);
        b.on("/invoke/master/getMasterTypes", true, this::masterTypes);
        b.on("/invoke/master/get_new_users", true, this::newUsers);

        b.on("/invoke/data/getHotspotInfo", true, r -> obj("content", page(ranking(r.me, r.i("kind")), r.i("start"), r.i("pageSize"))));
        b.on("/invoke/data/getHotspotInfoTop3", true, this::top3);
        b.on("/invoke/marriage/info", true, this::marriageInfo);
        b.on("/invoke/marriage/update_marriage_promise", true, this::updatePromise);
        b.on("/invoke/gang/info", true, r -> error("not in a gang"));
        b.on("/invoke/data/toPlatform", false, r -> {
            s.reports.add(r.form);
            return obj();
        });
    }

    private Account byOpenid(String openid) {
        for (Account a : s.accounts.values()) {
            if (a.openid.equals(openid)) return a;
        }
        return null;
    }

    private Object innerLogin(Req r) {
        Account a = s.byPhone(r.s("name"));
        if (a == null || !a.password.equals(r.s("password"))) return error("wrong account or password");
        if (a.nickname == null) return obj("set_info", 1, "name", a.phone, "password", a.openid, "jianghuId", a.id);
        return withUser(a, obj("uuid", s.login(a)));
    }

    /** errno -4: unknown account, -66: the account has no nickname yet, 0: logged in. */
    private Object enter(Account a, String token) {
        if (a == null) return obj("errno", -4);
        if (a.nickname == null) return obj("errno", -66);
        return withUser(a, obj("errno", 0, "Token", token != null ? token : s.login(a)));
    }

    private Object setNickname(Req r) {
        Account a = byOpenid(r.s("username"));
        if (a == null) a = s.accounts.get(r.i("jianghuId"));
        if (a == null) return obj("errno", -4);
        String nickname = r.s("nickname").trim();
        if (nickname.isEmpty()) return obj("errno", -67);
        for (Account other : s.users()) {
            if (other != a && other.nickname.equals(nickname)) return obj("errno", -59);
        }
        a.nickname = nickname;
        a.sex = r.i("sex");
        return withUser(a, obj("errno", 0, "Token", s.login(a), "message_count", a.welcomeCount));
    }

    /** The maker's sign-in server: a phone account made with the code the SMS service texted to it (468: another code). */
    private Object zoyoRegister(Req r) {
        if (!texted(r.s("phone"), r.s("code"))) return obj("status", 468);
        if (s.byPhone(r.s("phone")) != null) return obj("status", 0, "error", "用户名已被注册");
        Account a = s.newAccount(r.s("phone"), r.s("password"));
        return obj("status", 200, "userId", a.id, "username", a.phone, "token", s.login(a));
    }

    /** Whether code is the last one the SMS service (cn.smssdk.SMSSDK, in this process) texted to phone. */
    private static boolean texted(String phone, String code) {
        return code.equals(SMSSDK.CODES_BY_PHONE.get(phone));
    }

    private Object resetPassword(Req r) {
        Account a = s.byPhone(r.s("phone"));
        if (a == null) return obj("status", 0);
        if (!texted(r.s("phone"), r.s("code"))) return obj("status", 468);
        a.password = r.s("password");
        return obj("status", 200);
    }

    private Object bindMobile(Req r) {
        Account me = s.account(r.s("Token")), holder = s.byPhone(r.s("phone"));
        if (me == null) return obj("status", 0);
        if (holder != null && holder != me) return obj("status", 2);
        if (!texted(r.s("phone"), r.s("code"))) return obj("status", 468);
        me.phone = r.s("phone");
        me.password = r.s("password");
        return obj("status", 200);
    }

    private Object otherInfo(Req r) {
        Account a = s.user(r.s("user_id"));
        if (a == null) return obj("errno", 1);
        return obj("errno", 0, "id", String.valueOf(a.id), "nickname", a.nickname, "sign", a.sign, "sex", a.sex, "level", a.level,
                "activity_value", a.activityValue, "create_time", a.createTime, "home_id", a.homeId, "house_id", a.homeId,
                "is_friend", r.me.follows.contains(a.id), "birth", a.birth, "constellation", a.constellation, "from_p", a.fromP,
                "from_c", a.fromC, "blood_type", a.bloodType, "introduction", a.introduction,
                "remarks", r.me.friendRemarks.containsKey(a.id) ? r.me.friendRemarks.get(a.id) : "", "vip_type", a.vipType);
    }

    private Object editUserInfo(Req r) {
        Account a = r.me;
        if (r.has("sign")) a.sign = r.s("sign");
        if (r.has("from_p")) a.fromP = r.s("from_p");
        if (r.has("from_c")) a.fromC = r.s("from_c").trim();
        if (r.has("birthday")) a.birth = r.s("birthday");
        if (r.has("constellation")) a.constellation = r.s("constellation");
        if (r.has("remarks")) a.remarks = r.s("remarks");
        if (r.has("introduction")) a.introduction = r.s("introduction");
        if (r.has("blood_type")) a.bloodType = r.s("blood_type");
        return obj("errno", 1); // 1: saved, as the profile screen reads it
    }

    private Object updateUserInfo(Req r) {
        r.me.sign = r.s("sign");
        r.me.introduction = r.s("introduction");
        r.me.remarks = r.s("remarks");
        return obj("sign", r.me.sign, "introduction", r.me.introduction, "remarks", r.me.remarks);
    }

    /** errno 1 with the user found by id or nickname, else errno 0. */
    private Object searchUser(Req r) {
        for (Account a : s.users()) {
            if (String.valueOf(a.id).equals(r.s("user_id")) || a.nickname.equals(r.s("user_id"))) {
                return obj("errno", 1, "docs", obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "sex", a.sex));
            }
        }
        return obj("errno", 0);
    }

    /** Stores where the caller is and lists the others who told theirs, nearest first, distance in metres (NearByActivity shows km from 1000 up). */
    private Object nearBy(Req r) {
        final Account me = r.me;
        me.latitude = Double.valueOf(r.s("latitude"));
        me.longitude = Double.valueOf(r.s("longitude"));
        List<Account> near = new ArrayList<>();
        for (Account a : s.users()) {
            if (a != me && a.latitude != null) near.add(a);
        }
        Collections.sort(near, new Comparator<Account>() {
            public int compare(Account x, Account y) {
                return Double.compare(km(me, x), km(me, y));
            }
        });
        List<Object> list = new ArrayList<>();
        for (Account a : near) {
            list.add(obj("user_id", a.id, "nickname", a.nickname, "sex", a.sex, "distance", String.format(Locale.US, "%.0f", km(me, a) * 1000)));
        }
        return obj("list", list);
    }

    private static double km(Account a, Account b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private Object follow(Req r) {
        Account a = s.user(r.s("user_id"));
        if (a == null) return error("no such user");
        if (a == r.me) return error("you cannot follow yourself");
        if (!r.me.follows.add(a.id)) return error("already followed");
        return obj("nickname", a.nickname, "online", s.online(a));
    }

    /** type 3 drops a fan (they stop following the caller); other types stop the caller following. */
    private Object unfollow(Req r) {
        Account a = s.accounts.get(r.i("user_id"));
        boolean removed = a != null && ("3".equals(r.s("type")) ? a.follows.remove(r.me.id) : r.me.follows.remove(a.id));
        return removed ? obj() : error("not followed");
    }

    private Object ban(Req r) {
        Account a = s.user(r.s("user_id"));
        if (a == null || a == r.me) return error("no such user");
        if (!r.me.bans.add(a.id)) return error("already on your blacklist");
        return obj("nickname", a.nickname, "online", s.online(a), "user_id", a.id, "sex", a.sex, "level", a.level, "vip_type", a.vipType);
    }

    /** count 1 when the caller follows that user or room. */
    private Object followStatus(Req r) {
        Store.Room room = s.room(r.s("followpeopleid"));
        boolean follows = r.me.follows.contains(r.i("followpeopleid")) || room != null && room.followers.contains(r.me.id);
        List<Object> result = new ArrayList<>();
        result.add(obj("count", follows ? 1 : 0));
        return obj("errno", 0, "result", result);
    }

    private List<Account> friends(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : fans(me)) {
            if (me.follows.contains(a.id)) list.add(a);
        }
        return list;
    }

    private List<Account> fans(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : s.users()) {
            if (a.follows.contains(me.id)) list.add(a);
        }
        return list;
    }

    /** type 1: friends (both follow), 2: whom the caller follows, 3: fans; group_id 1 marks the caller's blacklist. */
    private Object allFriends(Req r) {
        List<Account> people;
        if (r.i("type") == 1) {
            people = friends(r.me);
        } else if (r.i("type") == 3) {
            people = fans(r.me);
        } else {
            people = new ArrayList<>();
            for (int id : r.me.follows) people.add(s.accounts.get(id));
        }
        List<Object> result = new ArrayList<>();
        for (Account a : people) {
            result.add(obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "sex", a.sex, "online", s.online(a),
                    "level", a.level, "vip_type", a.vipType, "group_id", r.me.bans.contains(a.id) ? 1 : 0));
        }
        return obj("errno", 0, "result", result);
    }

    private Object getConfig(Req r) {
        List<Object> list = new ArrayList<>();
        for (String type : r.s("types").split(",")) {
            Integer value = r.me.config.get(toInt(type));
            if (value != null) list.add(obj("type", toInt(type), "int_value", value));
        }
        return list;
    }

    /** Real-name check from the 18-character ID number: confirm 1 adult, 2 under 18. */
    private Object checkCredit(Req r) throws Exception {
        String id = r.s("credit").trim().toUpperCase();
        if (r.s("name").trim().isEmpty() || !id.matches("\\d{17}[\\dX]")) return error("invalid name or ID number");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Calendar adult = Calendar.getInstance();
        adult.setTime(format.parse(id.substring(6, 14)));
        adult.add(Calendar.YEAR, 18);
        r.me.confirm = adult.getTime().after(new Date()) ? 2 : 1;
        return obj("confirm", r.me.confirm);
    }

    /** The first call of a day answers how many days in a row the user came; later calls that day answer nothing. */
    private Object loginReward(Req r) {
        Account a = r.me;
        String today = Store.today();
        if (today.equals(a.lastRewardDay)) return obj();
        a.loginDays = daysSince(a.lastRewardDay) == 1 ? a.loginDays + 1 : 1;
        a.lastRewardDay = today;
        return obj("days", a.loginDays, "next_days", a.loginDays + 1, "awardList", new ArrayList<>());
    }

    private static int daysSince(String day) {
        try {
            long then = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
            return (int) TimeUnit.MILLISECONDS.toDays(new SimpleDateFormat("yyyy-MM-dd").parse(Store.today()).getTime() - then);
        } catch (Exception e) {
            return 0;
        }
    }

    private Object applyPromoter(Req r) {
        if (r.s("name").isEmpty() || r.s("id_card").isEmpty() || r.s("alipay").isEmpty()) return error("fill in every field");
        r.me.payStatus = 0;
        r.me.promoterSince = Store.today();
        return obj();
    }

    /** Exchanges promoter money into game money, or withdraws it (a pending cash record). */
    private Object spendJuMoney(Req r, boolean withdraw) {
        int money = r.i("money");
        if (money <= 0 || money > r.me.juMoney) return error("not enough money");
        r.me.juMoney -= money;
        if (!withdraw) {
            r.me.money += money;
            return obj("ju_money", r.me.juMoney);
        }
        Map<String, Object> record = obj("at_time", Store.now(), "money", money, "status", 0);
        r.me.cash.add(record);
        Map<String, Object> answer = obj("ju_money", r.me.juMoney);
        answer.putAll(record);
        return answer;
    }

    private Object chooseMaster(Req r) {
        Account master = s.user(r.s("master_id"));
        if (master == null || master == r.me) return error("no such master");
        if (r.me.masterId != 0) return error("you already have a master");
        r.me.masterId = master.id;
        return masterInfo(master);
    }

    private static Map<String, Object> masterInfo(Account m) {
        return obj("master_id", m.id, "nickname", m.nickname, "level", m.level, "sex", m.sex, "vip_type", m.vipType);
    }

    private List<Account> disciplesOf(Account me) {
        List<Account> list = new ArrayList<>();
        for (Account a : s.users()) {
            if (a.masterId == me.id) list.add(a);
        }
        return list;
    }

    private Object disciples(Req r) {
        int gold = 0, money = 0;
        List<Object> list = new ArrayList<>();
        for (Account a : disciplesOf(r.me)) {
            gold += a.gold;
            money += a.money;
            list.add(obj("user_id", a.id, "nickname", a.nickname, "level", a.level, "sex", a.sex, "vip_type", a.vipType, "gold", a.gold, "money", a.money));
        }
        Map<String, Object> answer = obj("total_gold", gold, "total_money", money, "disciples", page(list, r.i("page"), r.i("count")));
        if (r.me.masterId != 0) answer.putAll(masterInfo(s.accounts.get(r.me.masterId)));
        return answer;
    }

    /** The master levels; the caller's is the one of most disciples (amount) that they have reached, "0" for none. */
    private Object masterTypes(Req r) {
        int disciples = disciplesOf(r.me).size(), reached = -1;
        Object mine = "0";
        for (Map<String, Object> type : s.masterTypes) {
            int amount = (Integer) type.get("amount");
            if (amount <= disciples && amount > reached) {
                reached = amount;
                mine = type.get("id");
            }
        }
        return obj("masterTypes", s.masterTypes, "master_type_id", mine, "disciple_count", disciples);
    }

    /** Users without a master, newest first. */
    private Object newUsers(Req r) {
        List<Object> users = new ArrayList<>();
        List<Account> all = s.users();
        Collections.reverse(all);
        for (Account a : all) {
            if (a != r.me && a.masterId == 0) {
                users.add(obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "level", a.level, "vip_type", a.vipType, "sex", a.sex));
            }
        }
        return obj("users", page(users, r.i("page"), r.i("pageSize")));
    }

    /** Ranking kinds of RankTopFragment: 21 gold, 22 level, 25/26 gold spent, 27/29 men and 28/30 women by gifts and praise
     *  on their posts, 35/36 couples by sweet points (no history of points is kept, so this month's board is the same), others by activity. */
    private List<Object> ranking(Account me, final int kind) {
        if (kind == 35 || kind == 36) return couples();
        List<Account> users = new ArrayList<>();
        for (Account a : s.users()) {
            boolean men = kind == 27 || kind == 29, women = kind == 28 || kind == 30;
            if ((!men || a.sex == 1) && (!women || a.sex == 0)) users.add(a);
        }
        Collections.sort(users, new Comparator<Account>() {
            public int compare(Account x, Account y) {
                return Integer.compare(measure(y, kind), measure(x, kind));
            }
        });
        List<Object> list = new ArrayList<>();
        for (Account a : users) {
            int[] got = received(a);
            list.add(obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "level", a.level, "sex", a.sex,
                    "vip_type", a.vipType, "is_friend", me.follows.contains(a.id) ? 1 : 0, "activity_value", a.activityValue,
                    "gold", a.gold, "money", a.money, "flower", got[0], "kiss", got[1], "praise", got[2]));
        }
        return list;
    }

    /** The couples married in Unity, most sweet points first, with each one's name, vip and level as they are now. */
    private List<Object> couples() {
        List<Map<String, Object>> couples = new ArrayList<>(s.couples);
        Collections.sort(couples, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> x, Map<String, Object> y) {
                return Integer.compare((Integer) y.get("sweet_point"), (Integer) x.get("sweet_point"));
            }
        });
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : couples) {
            Account bride = s.accounts.get((Integer) c.get("bride")), groom = s.accounts.get((Integer) c.get("groom"));
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.putAll(obj("bride_nickname", bride.nickname, "groom_nickname", groom.nickname, "bride_vip_type", bride.vipType,
                    "groom_vip_type", groom.vipType, "bride_level", bride.level, "groom_level", groom.level));
            list.add(row);
        }
        return list;
    }

    /** The couple user_id is one of: its place on the couples board, names, and each one's promise to the other (null until made).
     *  Day-by-day sweetness is Unity's and not kept here: sweet_day and last_sweet_day count the days married, the factor is 1. */
    private Object marriageInfo(Req r) {
        Map<String, Object> couple = coupleOf(r.i("user_id"));
        if (couple == null) return error("not married");
        int rank = 1;
        for (Map<String, Object> other : s.couples) {
            if ((Integer) other.get("sweet_point") > (Integer) couple.get("sweet_point")) rank++;
        }
        int days = daysSince((String) couple.get("at_date"));
        Map<String, Object> info = obj("bride_promise", null, "groom_promise", null);
        info.putAll(couple);
        info.putAll(obj("bride_nickname", s.accounts.get((Integer) couple.get("bride")).nickname, "groom_nickname",
                s.accounts.get((Integer) couple.get("groom")).nickname, "sweet_rank", rank, "sweet_day", days, "last_sweet_day", days, "sweet_factor", 1));
        return info;
    }

    /** The player's promise to their spouse, kept with their couple. */
    private Object updatePromise(Req r) {
        Map<String, Object> couple = coupleOf(r.me.id);
        if (couple == null) return error("not married");
        couple.put(couple.get("bride").equals(r.me.id) ? "bride_promise" : "groom_promise", r.s("promise"));
        return obj();
    }

    private Map<String, Object> coupleOf(int userId) {
        for (Map<String, Object> c : s.couples) {
            if (c.get("bride").equals(userId) || c.get("groom").equals(userId)) return c;
        }
        return null;
    }

    private int measure(Account a, int kind) {
        if (kind == 21) return a.gold;
        if (kind == 22) return a.level;
        if (kind == 25 || kind == 26) return a.spent;
        if (kind >= 27 && kind <= 30) {
            int[] got = received(a);
            return got[0] + got[1] + got[2];
        }
        return a.activityValue;
    }

    /** Flowers, kisses and praises on the user's posts. */
    private int[] received(Account a) {
        int[] got = new int[3];
        for (Store.Dynamic d : s.dynamics.values()) {
            if (d.userId != a.id) continue;
            got[0] += d.flower;
            got[1] += d.kiss;
            got[2] += d.praises.size();
        }
        return got;
    }

    /** The first three of each board, in the order of RankTopFragment's tabs. */
    private Object top3(Req r) {
        List<Object> boards = new ArrayList<>();
        for (int kind : new int[]{8, 27, 28, 21, 22, 25, 31}) {
            boards.add(obj("content", page(ranking(r.me, kind), 1, 3)));
        }
        boards.add(obj("marriage", 1, "content", page(couples(), 1, 3)));
        return obj("rank_list", boards);
    }
}
