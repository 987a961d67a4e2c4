// Part of the stand-in for the app's game server (stubserver): rooms, their mics, blacklists and assistants, tasks, honors, admin punishments, shop and bag, lists and messages.
package stubserver;

import static stubserver.Store.error;
import static stubserver.Store.obj;
import static stubserver.Store.page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.Backend.Req;
import stubserver.Store.Account;
import stubserver.Store.Mic;
import stubserver.Store.Room;

final class SceneApi {

    private final Store s;

    SceneApi(Backend b) {
        s = b.store;
        b.on("/invoke/scene/have_free_house", true, r -> obj("isHaveRoom", freeRoom(r.me) != null ? 1 : 0));
        b.on("/invoke/scene/create_rooming_request", true, this::createRoom);
        b.on("/invoke/scene/user_lands", true, this::lands);
        b.on("/invoke/scene/set_auto_paid", true, this::setAutoPaid);
        b.on("/invoke/scene/bill_pay", true, this::payRent);
        b.on("/invoke/scene/getRoomList", true, this::roomList);
        b.on("/invoke/data/orderListHotViewSceneInfo", false, r -> obj("ret", obj("list",
                page(rooms(null, new ArrayList<>(s.rooms.values())), r.i("page"), r.i("page_size")))));
        b.on("/invoke/house/info_update", true, this::updateRoom);
        b.on("/invoke/house/delete_house", true, r -> {
            Room room = owned(r, "house_id");
            if (room == null) return error("not your room");
            s.rooms.remove(room.id);
            return obj();
        });
        b.on("/invoke/scene/info", false, this::sceneInfo);
        b.on("/invoke/scene/validatePassword", false, r -> {
            Room room = s.room(r.s("scene_id"));
            return room != null && room.password.equals(r.s("password")) ? obj("pass", true) : error("wrong password");
        });
        b.on("/invoke/scene/userFollowScene", true, r -> {
            Room room = s.room(r.s("scene_id"));
            if (room == null) return error("no such room");
            boolean changed = r.i("type") == 1 ? room.followers.add(r.me.id) : room.followers.remove(r.me.id);
            return changed ? obj() : error(r.i("type") == 1 ? "already followed" : "not followed");
        });

        b.on("/invoke/scene/blacklist_add", true, r -> listAdd(r, "user_id", false));
        b.on("/invoke/scene/blacklist_list", true, this::blacklist);
        b.on("/invoke/scene/blacklist_del", true, r -> listRemove(r, false));
        b.on("/invoke/scene/assistant_add", true, r -> listAdd(r, "assistant_id", true));
        b.on("/invoke/scene/assistant_list", true, r -> assistants(s.room(r.s("scene_id"))));
        b.on("/invoke/ktv/get_ktv", true, r -> s.scenes.containsKey(r.i("scene_id")) ? assistants(s.scenes.get(r.i("scene_id")))
                : error("no admin appointed for this scene"));
        b.on("/invoke/scene/assistant_remove", true, r -> listRemove(r, true));

        b.on("/invoke/scene/get_mic_user", true, this::micUsers);
        b.on("/invoke/scene/current_mic_user", true, this::upOrDown);
        b.on("/invoke/scene/out_mic_user", true, this::outMic);
        b.on("/invoke/scene/set_mic_status", true, r -> setMic(r, "is_open"));
        b.on("/invoke/scene/update_mic_time", true, r -> setMic(r, "mic_time"));

        b.on("/invoke/task/task_list", true, this::tasks);
        b.on("/invoke/task/finish_task", true, r -> task(r, "tid", 0, 1));
        b.on("/invoke/task/get_task_reward", true, r -> {
            Map<String, Object> claimed = task(r, "tid", 1, 2);
            if (!claimed.containsKey("error")) r.me.exp += s.taskExp.getOrDefault(r.i("tid"), 0);
            return claimed;
        });
        b.on("/invoke/task/getDailyTaskReward", true, r -> {
            Map<String, Object> answer = task(r, "task_id", 1, 2);
            return answer.containsKey("error") ? answer : obj("task_id", r.i("task_id"), "message", answer.get("name"), "time", 0);
        });

        b.on("/invoke/function/get_gift_list", false, r -> obj("errno", 0, "result", s.gifts));
        // Catalogues: nothing stores ads, products for sale or newer app versions, so these lists are empty.
        b.on("/invoke/function/get_gift_count_list", false, r -> obj("errno", 0, "result", new ArrayList<>()));
        b.on("/invoke/function/ad_list", false, r -> obj("list", new ArrayList<>()));
        b.on("/invoke/function/get_guide_list", true, r -> obj("level", r.me.level, "list", s.guides));
        b.on("/invoke/function/get_honor_info", true, this::honorCatalogue);
        b.on("/invoke/function/get_cloth_item_product", false, r -> obj("list", new ArrayList<>()));
        b.on("/invoke/flea_market/good_list", false, r -> obj("items", new ArrayList<>()));
        b.on("/invoke/item/find_items", true, this::items);
        b.on("/invoke/function/get_recharge_item_list", true, r -> obj("list", new ArrayList<>()));
        // A session the server does not know (a token of an earlier run, or none) is refused: the app then forgets it and asks for a login.
        b.on("/invoke/login/checkVersion", true, r -> obj("errno", 0, "result", new ArrayList<>()));
        b.on("/invoke/shop/buy", true, r -> error("no such product"));
        b.on("/invoke/itemshop/buy", true, this::buyHorns);
        b.on("/invoke/flea_market/buy", true, r -> error("no such product"));

        // Honors are granted by the operator (Backend.grantHonor); one at a time is worn. flag 1: done, 0: not.
        b.on("/invoke/rank/userHonorList", true, this::honors);
        b.on("/invoke/rank/putOnHonor", true, r -> wear(r, 1));
        b.on("/invoke/rank/takeOffHonor", true, r -> wear(r, 0));
        b.on("/invoke/item/useSuperSpeaker", true, r -> {
            boolean magic = r.i("type") == 2;
            if (r.i("amount") <= 0 || r.i("amount") > (magic ? r.me.magicHorns : r.me.horns)) return error("not enough horns");
            if (magic) r.me.magicHorns -= r.i("amount");
            else r.me.horns -= r.i("amount");
            return obj("type", r.i("type"), "amount", magic ? r.me.magicHorns : r.me.horns);
        });
        b.on("/invoke/upload/admin_deal_with_user", true, this::punish);
        // A farm's news is written by Unity's farm (Backend.addFarmNews); newest first, a page at a time.
        b.on("/invoke/farm/get_farm_dynamic", true, r -> {
            List<Map<String, Object>> news = new ArrayList<>(s.farmNews.getOrDefault(r.i("farm_id"), new ArrayList<Map<String, Object>>()));
            Collections.reverse(news);
            return obj("list", page(news, r.i("page"), r.i("pageSize")));
        });

        // Private messages and parcels come through Unity's chat server, not this one: only Backend's test hooks leave some
        // waiting, each answered once. Announcements are answered every time.
        b.on("/invoke/message/get_offline_messages", true, r -> taken(r.me.offline));
        b.on("/invoke/message/system_announcement", true, r -> obj("announcement_list", s.announcements));
        b.on("/invoke/function/notify_new_express_package", true, r -> obj("express", taken(r.me.parcels)));
    }

    /** The items of otherid (0: the caller) that have the asked status. */
    private Map<String, Object> items(Req r) {
        Account owner = r.i("otherid") == 0 ? r.me : s.accounts.get(r.i("otherid"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> item : owner == null ? new ArrayList<Map<String, Object>>() : owner.items) {
            if (String.valueOf(item.get("status")).equals(r.s("status"))) found.add(item);
        }
        return obj("item_list", found);
    }

    private static List<Map<String, Object>> taken(List<Map<String, Object>> waiting) {
        List<Map<String, Object>> answer = new ArrayList<>(waiting);
        waiting.clear();
        return answer;
    }

    /** The user's free small room (spec 200), if any. */
    private Room freeRoom(Account a) {
        for (Room room : s.rooms.values()) {
            if (room.ownerId == a.id && room.spec == 200) return room;
        }
        return null;
    }

    /**
     * room_type sp2 is free and one per user; sp3 costs 200 gold, sp4 400 (ApplyRoomActivity's prices); the rent is the same.
     * The spec is 200, 300 or 400, the small, medium and big rooms as the app's room screens tell them apart.
     */
    private Object createRoom(Req r) {
        String name = r.s("room_name").trim(), type = r.s("room_type");
        int price = "sp3".equals(type) ? 200 : "sp4".equals(type) ? 400 : 0;
        if (name.isEmpty()) return error("room name is empty");
        if (!type.matches("sp[234]")) return error("no such room type");
        if (price == 0 && freeRoom(r.me) != null) return error("you already have a free room");
        if (r.me.gold < price) return error("not enough gold");
        r.me.gold -= price;
        r.me.spent += price;
        int house = s.nextHouse++;
        Room room = new Room(100000000 + house, house, r.me.id, name, (type.charAt(2) - '0') * 100, price);
        s.rooms.put(room.id, room);
        r.me.homeId = String.valueOf(house);
        return obj("sceneId", room.id, "spec", room.spec, "name", room.name, "house_id", String.valueOf(house));
    }

    private Room owned(Req r, String field) {
        Room room = s.room(r.s(field));
        return room != null && room.ownerId == r.me.id ? room : null;
    }

    private Object lands(Req r) {
        Account owner = r.has("user_id") ? s.accounts.get(r.i("user_id")) : r.me;
        List<Object> lands = new ArrayList<>();
        for (Room room : s.rooms.values()) {
            if (owner == null || room.ownerId != owner.id) continue;
            Calendar until = Calendar.getInstance();
            try {
                until.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(room.payUntilBase));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            until.add(Calendar.DATE, room.prepaid);
            lands.add(obj("id", room.houseId, "scene_id", room.id, "name", room.name, "auto_paid", room.autoPaid,
                    "pay_until", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), "gold", room.rent, "money", 0,
                    "spec", room.spec, "prepaid", room.prepaid));
        }
        return obj("lands", lands);
    }

    private Object setAutoPaid(Req r) {
        Room room = owned(r, "scene_id");
        if (room == null) return error("not your room");
        room.autoPaid = r.i("auto_paid");
        return obj();
    }

    /** Pays 30 more days of rent in gold. */
    private Object payRent(Req r) {
        Room room = owned(r, "scene_id");
        if (room == null) return error("not your room");
        if (r.me.gold < room.rent) return error("not enough gold");
        r.me.gold -= room.rent;
        r.me.spent += room.rent;
        room.prepaid += room.prepaid <= 0 ? 29 : 30;
        return obj("gold", r.me.gold, "money", r.me.money, "scene_id", room.id);
    }

    /** Rooms as the app's InfoScene reads them; the password only for its owner. */
    private List<Object> rooms(Account me, List<Room> rooms) {
        List<Object> list = new ArrayList<>();
        for (Room room : rooms) {
            Account owner = s.accounts.get(room.ownerId);
            Map<String, Object> o = obj("id", String.valueOf(room.id), "scene_id", String.valueOf(room.houseId), "name", room.name,
                    "owner_id", String.valueOf(room.ownerId), "owner_name", owner.nickname, "spec", room.spec,
                    "lock", !room.password.isEmpty(), "prepaid", room.prepaid,
                    "is_follow", me != null && room.followers.contains(me.id) ? 1 : 0, "level", owner.level, "vip_type", owner.vipType,
                    "protect", room.protect);
            if (me == owner) o.put("password", room.password);
            list.add(o);
        }
        return list;
    }

    private Object roomList(Req r) {
        List<Room> followed = new ArrayList<>(), mine = new ArrayList<>(), all = new ArrayList<>(s.rooms.values());
        for (Room room : all) {
            if (room.followers.contains(r.me.id)) followed.add(room);
            if (room.ownerId == r.me.id) mine.add(room);
        }
        return obj("errno", 0, "result", obj("followRoomList", rooms(r.me, followed), "roomList", rooms(r.me, all),
                "myRoomList", rooms(r.me, mine), "count", all.size()));
    }

    private Object updateRoom(Req r) {
        Room room = owned(r, "house_id");
        if (room == null) return error("not your room");
        if (!r.s("name").trim().isEmpty()) room.name = r.s("name").trim();
        room.password = r.s("password");
        room.protect = r.i("protect");
        if (r.i("is_home") == 1) r.me.homeId = String.valueOf(room.houseId);
        return obj();
    }

    /** The scenes that are no one's room: the live rooms (BaseActivity.sceneInts) and the public squares (8000000 to 8000010). */
    private static final List<Integer> LIVE_ROOMS = Arrays.asList(9007201, 9007202, 9107201, 9107202, 9107203, 9107204, 9107205,
            9207201, 9207202, 9207203, 9207204, 8807200, 8907200, 8707100, 8707200, 9007203, 9007204, 9007205, 9207205);

    private Object sceneInfo(Req r) {
        Room room = s.room(r.s("id"));
        int id = r.i("id");
        if (room == null && (LIVE_ROOMS.contains(id) || id >= 8000000 && id <= 8000010)) {
            return obj("id", id, "name", String.valueOf(id), "spec", id, "need_password", "0", "owner_id", 0, "is_follow", 0,
                    "prepaid", 0, "x", 0, "y", 0, "z", 0);
        }
        if (room == null) return error("no such room");
        if (r.me != null && room.blacklist.contains(r.me.id)) return error("you are on this room's blacklist");
        return obj("id", room.id, "name", room.name, "spec", room.spec, "house_id", room.houseId,
                "need_password", room.password.isEmpty() ? "0" : "1", "owner_id", room.ownerId,
                "is_follow", r.me != null && room.followers.contains(r.me.id) ? 1 : 0, "prepaid", room.prepaid,
                "x", 0, "y", 0, "z", 0);
    }

    private Room managed(Req r) {
        Room room = s.room(r.s("scene_id"));
        return room != null && (room.ownerId == r.me.id || room.assistants.contains(r.me.id)) ? room : null;
    }

    /** The room or appointed scene whose list the caller may change: its owner (a scene's main admin) both lists, an assistant the blacklist. */
    private Room lister(Req r, boolean assistant) {
        Room room = s.place(r.s("scene_id"));
        return room != null && (room.ownerId == r.me.id || !assistant && room.assistants.contains(r.me.id)) ? room : null;
    }

    /** Adds a user to a room's blacklist (owner or assistant) or its assistants (owner only). */
    private Object listAdd(Req r, String field, boolean assistant) {
        Room room = lister(r, assistant);
        Account a = s.user(r.s(field));
        if (room == null) return error("no permission");
        if (a == null || a.id == room.ownerId) return error("no such user");
        if (!(assistant ? room.assistants : room.blacklist).add(a.id)) return error("already on the list");
        return assistant ? obj("user_nickname", a.nickname, "user_id", String.valueOf(a.id), "sex", a.sex, "online", s.online(a), "level", a.level, "vip_type", a.vipType)
                : obj("user_nickname", a.nickname, "user_id", String.valueOf(a.id), "user_sex", a.sex);
    }

    private Object listRemove(Req r, boolean assistant) {
        Room room = lister(r, assistant);
        if (room == null) return error("no permission");
        return (assistant ? room.assistants : room.blacklist).remove(r.i("user_id")) ? obj() : error("not on the list");
    }

    private Object blacklist(Req r) {
        Room room = s.place(r.s("scene_id"));
        if (room == null) return error("no such room");
        List<Object> list = new ArrayList<>();
        for (int id : room.blacklist) {
            Account a = s.accounts.get(id);
            list.add(obj("user_nickname", a.nickname, "user_id", String.valueOf(a.id), "user_sex", a.sex));
        }
        return obj("blacklist", list);
    }

    private Object assistants(Room room) {
        if (room == null) return error("no such room");
        Account owner = s.accounts.get(room.ownerId);
        List<Object> list = new ArrayList<>();
        for (int id : room.assistants) {
            Account a = s.accounts.get(id);
            list.add(obj("user_nickname", a.nickname, "user_id", String.valueOf(a.id), "sex", a.sex, "online", s.online(a),
                    "level", a.level, "vip_type", a.vipType));
        }
        return obj("admin_nickname", owner.nickname, "admin_id", String.valueOf(owner.id), "admin_sex", owner.sex,
                "admin_online", s.online(owner), "admin_level", owner.level, "admin_vip_type", owner.vipType, "assistants", list);
    }

    /** The goods the app sells in a scene: 1 小喇叭 (cs4, 50 gold, the land horns), 9 魔法喇叭 (cs89, 2800 gold, the magic horns). */
    private Object buyHorns(Req r) {
        boolean magic = r.s("goods_id").equals("9");
        if (!magic && !r.s("goods_id").equals("1")) return error("no such product");
        if (r.i("amount") <= 0) return error("amount must be positive");
        int cost = (magic ? 2800 : 50) * r.i("amount");
        if (cost > r.me.gold) return error("not enough gold: " + cost + " needed");
        r.me.gold -= cost;
        if (magic) r.me.magicHorns += r.i("amount");
        else r.me.horns += r.i("amount");
        return obj("sp_id", magic ? "cs89" : "cs4", "amount", magic ? r.me.magicHorns : r.me.horns);
    }

    /**
     * mic_1 and mic_2 of a room, each with its is_open (the owner's switches read it); of a live room only a mic that has
     * someone on it or whose settings were stored, as ChatroomActivity reads a listed mic as taken.
     */
    private Object micUsers(Req r) {
        Mic[] mics = s.mics(r.s("scene_id"));
        boolean room = s.room(r.s("scene_id")) != null;
        Map<String, Object> answer = obj();
        for (int order = 1; order <= 2; order++) {
            Mic mic = mics[order - 1];
            if (!room && mic.users.isEmpty() && !mic.set) continue;
            List<Object> users = new ArrayList<>();
            for (Map.Entry<Integer, Long> e : mic.users.entrySet()) {
                Account a = s.accounts.get(e.getKey());
                users.add(obj("user_id", String.valueOf(a.id), "nickname", a.nickname, "at_time", e.getValue(),
                        "score", 0, "point", 0, "level", a.level, "vip_type", a.vipType));
            }
            Map<String, Object> o = obj("is_open", mic.open, "mic_time", mic.time, "mic_users", users);
            if (!mic.users.isEmpty()) {
                Account first = s.accounts.get(mic.users.keySet().iterator().next());
                o.put("user_id", String.valueOf(first.id));
                o.put("userid", String.valueOf(first.id));
                o.put("nickname", first.nickname);
            }
            answer.put("mic_" + order, o);
        }
        return answer;
    }

    private Mic mic(Room room, Req r) {
        return room == null || r.i("micOrder") < 1 || r.i("micOrder") > 2 ? null : room.mics[r.i("micOrder") - 1];
    }

    /** status 0 goes up on the mic (when it is open), 1 comes down; who is first on the mic gets a stream key (hex_str). */
    private Object upOrDown(Req r) {
        Mic mic = r.i("micOrder") < 1 || r.i("micOrder") > 2 ? null : s.mics(r.s("scene_id"))[r.i("micOrder") - 1];
        if (mic == null) return error("no such mic");
        if (r.i("status") == 1) return mic.users.remove(r.me.id) != null ? obj() : error("not on the mic");
        if (mic.open == 0) return error("the mic is closed");
        if (!mic.users.containsKey(r.me.id)) mic.users.put(r.me.id, System.currentTimeMillis());
        if (mic.users.keySet().iterator().next() != r.me.id) return obj();
        return obj("micOrder", r.i("micOrder"), "hex_str", UUID.randomUUID().toString().replace("-", ""));
    }

    /** The room's owner or an assistant takes a user off the mic; anyone may take themselves off. */
    private Object outMic(Req r) {
        Room room = s.room(r.s("scene_id"));
        Mic mic = mic(room, r);
        if (mic == null) return error("no such mic");
        if (r.i("user_id") != r.me.id && managed(r) == null) return error("no permission");
        return mic.users.remove(r.i("user_id")) != null ? obj() : error("not on the mic");
    }

    private Object setMic(Req r, String field) {
        Mic mic = mic(managed(r), r);
        if (mic == null) return error("no permission");
        if ("is_open".equals(field)) mic.open = r.i(field);
        else mic.time = r.i(field);
        mic.set = true;
        return obj();
    }

    /** The task catalogue: the tasks the app's task list sends players to do (FragmentTasks) and finishes (setFinishTask). */
    private static final List<Integer> TASKS = Arrays.asList(1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009,
            1012, 1013, 1014, 1015, 1016, 1017, 1018, 1019, 1020, 1021, 1022, 1023, 1024, 1025);

    /** The catalogue's tasks with the user's state of each (0 to do, 1 finished, 2 reward taken); a task's award is the exp a test gave it, if any. Nothing stores daily tasks, so that list is empty. */
    private Object tasks(Req r) {
        List<Object> list = new ArrayList<>();
        for (int id : TASKS) {
            Integer state = r.me.tasks.get(id);
            list.add(obj("id", id, "name", String.valueOf(id), "is_finish", state == null ? 0 : state, "awards", obj("exp", s.taskExp.getOrDefault(id, 0))));
        }
        return obj("list", list, "daily_tasks", new ArrayList<>(), "gold", r.me.gold, "money", r.me.money, "exp", r.me.exp);
    }

    /** Moves a task from state from to state to: finishing (0 to 1) or taking the reward (1 to 2). */
    private Map<String, Object> task(Req r, String field, int from, int to) {
        int id = r.i(field);
        Integer state = r.me.tasks.get(id);
        if (!TASKS.contains(id)) return error("no such task");
        if ((state == null ? 0 : state) != from) return error(from == 0 ? "task already finished" : "task not finished");
        r.me.tasks.put(id, to);
        return obj("name", String.valueOf(id));
    }

    /** The honors of a kind (HonorFragment's tab: 1 experience, 2 rank, 3 activity, 4 master). */
    private Object honorCatalogue(Req r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> honor : s.honors.values()) {
            if (honor.get("kind").equals(r.i("type"))) list.add(obj("id", honor.get("id"), "description", honor.get("description")));
        }
        return obj("list", list);
    }

    /** The honors a user owns, status 1 for the one worn. */
    private Object honors(Req r) {
        Account a = s.user(r.s("user_id"));
        if (a == null) return error("no such user");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> honor : a.honors.entrySet()) {
            Map<String, Object> known = s.honors.get(honor.getKey());
            list.add(obj("honor_id", honor.getKey(), "status", honor.getValue(), "description", known == null ? "" : known.get("description")));
        }
        return obj("honor_list", list);
    }

    /** Puts on (worn 1; any other honor worn comes off) or takes off (worn 0) an honor the caller owns. */
    private Object wear(Req r, int worn) {
        Integer state = r.me.honors.get(r.i("honor_id"));
        if (state == null || state == worn) return obj("flag", 0);
        if (worn == 1) r.me.honors.replaceAll((id, status) -> 0);
        r.me.honors.put(r.i("honor_id"), worn);
        return obj("flag", 1);
    }

    /** An admin punishes a user: ban_type 2 mute, 4 kick, 8 ban, 16 dark room, each needing its right (3, 2, 1, 7, as UserHandleDialog offers them). */
    private Object punish(Req r) {
        int right = r.i("ban_type") == 2 ? 3 : r.i("ban_type") == 4 ? 2 : r.i("ban_type") == 8 ? 1 : r.i("ban_type") == 16 ? 7 : 0;
        if (!r.me.privileges.contains(right)) return error("no permission");
        if (s.user(r.s("user_id")) == null) return error("no such user");
        return obj();
    }
}
