// Part of the stand-in for the app's game server (stubserver): posts (dynamics), their praise, gifts and comments, and uploads.
package stubserver;

import static stubserver.Store.error;
import static stubserver.Store.obj;
import static stubserver.Store.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Backend.Req;
import stubserver.Store.Account;
import stubserver.Store.Comment;
import stubserver.Store.Dynamic;

final class AlbumApi {

    private final Store s;

    AlbumApi(Backend b) {
        s = b.store;
        b.on("/invoke/album/get_pictures", true, this::pictures);
        b.on("/invoke/album/get_friends_pictures", true, this::friendsPictures);
        b.on("/invoke/album/get_dynamic_detail", true, r -> {
            Dynamic d = s.dynamics.get(r.i("subject_id"));
            return d == null ? error("no such post") : obj("subject", post(r.me, d));
        });
        b.on("/invoke/album/get_comment_detail", true, this::commentDetail);
        b.on("/invoke/album/praise", true, this::praise);
        b.on("/invoke/album/view_count", true, r -> {
            Dynamic d = s.dynamics.get(r.i("id"));
            if (d == null) return error("no such post");
            d.views++;
            return obj();
        });
        b.on("/invoke/album/give_flower_or_kiss", true, r -> {
            Dynamic d = s.dynamics.get(r.i("subject_id"));
            if (d == null) return error("no such post");
            d.flower += Math.max(r.i("flower"), 0);
            d.kiss += Math.max(r.i("kiss"), 0);
            return obj();
        });
        b.on("/invoke/comment/toComment", true, this::comment);
        b.on("/invoke/comment/delete", true, this::deleteComment);
        b.on("/invoke/upload/delete_picture", true, r -> {
            Dynamic d = s.dynamics.get(r.i("subject_id"));
            if (d == null || d.userId != r.me.id && !r.me.privileges.contains(6)) return error("not your post"); // 6: an admin who removes posts
            s.dynamics.remove(d.id);
            return obj();
        });

        b.on("/invoke/upload/save_dynamic", true, this::publish);
        b.on("/invoke/upload/screenshot_file", false, r -> {
            if (r.files.isEmpty()) return error("no file");
            String filename = (s.nextUpload++) + ".png";
            s.uploads.put("screenshot_file/" + filename, r.files.get(0));
            return obj("filename", filename);
        });
        b.on("/invoke/upload/save_personal_avatar", true, r -> {
            if (r.files.isEmpty()) return error("no file");
            s.uploads.put("user/" + r.me.id / 1000 + "/" + r.me.id, r.files.get(0));
            return obj();
        });
        b.on("/invoke/upload/push_question", true, r -> {
            s.reports.add(r.form);
            return obj();
        });
    }

    /** A post of the caller: its text and pictures, each served at album3/<filename>.png. */
    private Object publish(Req r) {
        if (r.s("content").trim().isEmpty() && r.files.isEmpty()) return error("nothing to publish");
        Dynamic d = new Dynamic();
        d.id = s.nextDynamic++;
        d.userId = r.me.id;
        d.content = r.s("content");
        for (byte[] file : r.files) {
            String name = d.id + "_" + (d.pictures.size() + 1);
            s.uploads.put("album3/" + name + ".png", file);
            d.pictures.add(name);
        }
        s.dynamics.put(d.id, d);
        return obj();
    }

    /** A post as the feed screens read it. */
    private Map<String, Object> post(Account me, Dynamic d) {
        Account author = s.accounts.get(d.userId);
        List<Object> pictures = new ArrayList<>(), praises = new ArrayList<>(), comments = new ArrayList<>();
        for (String name : d.pictures) pictures.add(obj("filename", name));
        for (int id : d.praises) praises.add(obj("user_id", String.valueOf(id), "nickname", s.accounts.get(id).nickname));
        for (Comment c : d.comments) comments.add(comment(c));
        return obj("id", d.id, "subject_id", d.id, "user_id", d.userId, "nickname", author.nickname, "at_time", d.atTime,
                "content", d.content, "comment_count", d.comments.size(), "praise", d.praises.size(), "flower", d.flower,
                "kiss", d.kiss, "agree", d.praises.contains(me.id), "level", author.level, "vip_type", author.vipType,
                "picturebean", pictures, "praisebean", praises, "commentbean", comments);
    }

    private Map<String, Object> comment(Comment c) {
        Account to = s.accounts.get(c.toUserId);
        return obj("id", c.id, "relate_id", c.subjectId, "subject_id", c.subjectId, "user_id", c.userId, "parent_id", c.toUserId,
                "to_user_id", c.toUserId, "content", c.content, "nickname", s.accounts.get(c.userId).nickname,
                "reply_nickname", to == null ? "" : to.nickname, "post_time", c.postTime);
    }

    private List<Object> posts(Account me, List<Dynamic> list, int page, int size) {
        Collections.reverse(list);
        List<Object> answer = new ArrayList<>();
        for (Dynamic d : page(list, page, size)) answer.add(post(me, d));
        return answer;
    }

    /** Posts of other_id when given, the caller's for type 1, else everybody's; newest first. */
    private Object pictures(Req r) {
        int owner = r.has("other_id") ? r.i("other_id") : r.i("type") == 1 ? r.me.id : 0;
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic d : s.dynamics.values()) {
            if (owner == 0 || d.userId == owner) list.add(d);
        }
        return obj("pictures", posts(r.me, list, r.i("pageNum"), r.i("pageSize")));
    }

    /** Posts of the caller and of whom the caller follows. */
    private Object friendsPictures(Req r) {
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic d : s.dynamics.values()) {
            if (d.userId == r.me.id || r.me.follows.contains(d.userId)) list.add(d);
        }
        return obj("pictures", posts(r.me, list, r.i("page"), r.i("size")));
    }

    /** Who praised the post, and its comments, each with the replies to it. */
    private Object commentDetail(Req r) {
        Dynamic d = s.dynamics.get(r.i("subject_id"));
        if (d == null) return error("no such post");
        List<Object> comments = new ArrayList<>();
        for (Comment c : d.comments) {
            if (c.replyTo != 0) continue;
            List<Object> replies = new ArrayList<>();
            for (Comment reply : d.comments) {
                if (reply.replyTo == c.id) replies.add(comment(reply));
            }
            Map<String, Object> o = comment(c);
            o.put("reply_list", replies);
            comments.add(o);
        }
        return obj("praiseList", post(r.me, d).get("praisebean"), "comment_list", page(comments, r.i("pageNum"), r.i("pageSize")));
    }

    /** Praise, or take it back when given before: result (and data) 1 praised, 0 taken back. */
    private Object praise(Req r) {
        Dynamic d = s.dynamics.get(r.i("subject_id"));
        if (d == null) return failed("no such post");
        int result = d.praises.add(r.me.id) ? 1 : 0;
        if (result == 0) d.praises.remove(r.me.id);
        return obj("result", result, "data", result, "user_id", String.valueOf(r.me.id), "nickname", r.me.nickname);
    }

    /** A comment on a post, or a reply to its comment_id; parent_id or to_user_id names the user answered. */
    private Object comment(Req r) {
        Dynamic d = s.dynamics.get(r.i("subject_id"));
        if (d == null) return failed("no such post");
        if (r.s("content").trim().isEmpty()) return failed("comment is empty");
        Comment c = new Comment();
        c.id = s.nextComment++;
        c.subjectId = d.id;
        c.userId = r.me.id;
        c.toUserId = r.has("to_user_id") ? r.i("to_user_id") : r.i("parent_id");
        c.replyTo = r.i("comment_id");
        c.content = r.s("content");
        d.comments.add(c);
        return obj("comment", comment(c));
    }

    /** Praise and comments are also posted through OkUtil, which takes a non-zero errno as failure. */
    private static Map<String, Object> failed(String message) {
        return obj("errno", 1, "error", message);
    }

    /** The comment's author or the post's owner deletes it. */
    private Object deleteComment(Req r) {
        for (Dynamic d : s.dynamics.values()) {
            for (Comment c : d.comments) {
                if (c.id != r.i("id")) continue;
                if (c.userId != r.me.id && d.userId != r.me.id) return error("not your comment");
                d.comments.remove(c);
                return obj();
            }
        }
        return error("no such comment");
    }
}
