// Stand-in for the app's back end (stubs/server): the community channel's endpoints.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Endpoints of the community channel. Table "posts": {id, userId, type (0 ad, 1 post), deail, tiltle, picUrl (ad cover),
 * picList [{productUrl}], videoUrl, firstFigure, thumbsUpNames [{id, userName}], comment [{id, dynamicId, parentId,
 * issueName, deail, userId}], createTime}.
 */
class ChannelHandlers {
    static void register(StandInServer s) {
        // seach: text or author; userIds: "" all, "0" the caller's own posts, else that user's
        s.on("/dynamic/selectDynamic", r -> {
            Map<String, Object> me = r.user();
            String who = r.p("userIds").trim();
            Object author = "0".equals(who) ? (me == null ? -1 : me.get("id")) : who;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.store.t("posts")) {
                if (!who.isEmpty() && !Store.eq(p.get("userId"), author)) continue;
                for (String k : new String[]{"picList", "thumbsUpNames", "comment"}) list(p, k);
                Map<String, Object> o = Store.copy(p), u = s.store.byId("users", p.get("userId"));
                if (u != null) {
                    o.put("headUrl", u.get("headUrl"));
                    o.put("nickName", u.get("nickName"));
                    o.put("organizationName", u.get("organizationName"));
                }
                if (!Store.like(o, r.p("seach"), "deail", "tiltle", "nickName", "organizationName")) continue;
                o.put("isThumbs", me != null && liker(p, me) != null ? 1 : 0);
                out.add(o);
            }
            out.sort((a, b) -> Long.compare(Store.n(b, "createTime"), Store.n(a, "createTime")));
            return StandInServer.list(out, r);
        });
        // a picture post (picUrl: comma list) or a video post (viedoUrl, firstFigure)
        s.on("/dynamic/insertDynamic", r -> {
            Map<String, Object> me = r.requireUser();
            if (r.p("deail").trim().isEmpty()) return fail("请输入分享内容");
            List<Object> pics = new ArrayList<>();
            for (String url : r.p("picUrl").split(",")) {
                if (!url.trim().isEmpty()) pics.add(Store.row("productUrl", local(s, url.trim())));
            }
            String video = local(s, r.p("viedoUrl"));
            if (pics.isEmpty() && video.isEmpty()) return fail("请至少选择一张图片");
            return ok(s.store.insert("posts", Store.row("userId", me.get("id"), "type", 1, "deail", r.p("deail").trim(),
                    "picList", pics, "videoUrl", video, "firstFigure", local(s, r.p("firstFigure")),
                    "thumbsUpNames", new ArrayList<>(), "comment", new ArrayList<>())).get("id"));
        });
        // the same call likes and unlikes
        s.on("/dynamic/insertDynamicThumbsUp", r -> {
            Map<String, Object> me = r.requireUser(), p = post(s, r);
            Map<String, Object> mine = liker(p, me);
            if (mine != null) names(p).remove(mine);
            else names(p).add(Store.row("id", me.get("id"), "userName", me.get("nickName")));
            return ok(null);
        });
        // parentId: the comment replied to (empty for a comment on the post)
        s.on("/dynamic/insertDynamicComment", r -> {
            Map<String, Object> me = r.requireUser(), p = post(s, r);
            if (r.p("deail").trim().isEmpty()) return fail("请输入评价内容");
            List<Map<String, Object>> cs = list(p, "comment");
            String parent = r.p("parentId").trim();
            long next = 1;
            boolean found = parent.isEmpty();
            for (Map<String, Object> post : s.store.t("posts")) {
                for (Map<String, Object> c : list(post, "comment")) next = Math.max(next, Store.n(c, "id") + 1);
            }
            for (Map<String, Object> c : cs) found |= Store.eq(c.get("id"), parent);
            if (!found) return fail("该评论已不存在");
            cs.add(Store.row("id", String.valueOf(next), "dynamicId", p.get("id"), "parentId", parent,
                    "issueName", me.get("nickName"), "deail", r.p("deail").trim(), "userId", me.get("id")));
            return ok(null);
        });
    }

    static Map<String, Object> post(StandInServer s, Req r) {
        Map<String, Object> p = s.store.find("posts", "id", r.p("dynamicId"), "type", 1);
        if (p == null) throw new StandInServer.Refused("该动态已不存在");
        return p;
    }

    static Map<String, Object> liker(Map<String, Object> p, Map<String, Object> user) {
        for (Map<String, Object> n : names(p)) {
            if (Store.eq(n.get("id"), user.get("id"))) return n;
        }
        return null;
    }

    static List<Map<String, Object>> names(Map<String, Object> p) {
        return list(p, "thumbsUpNames");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> p, String key) {
        Object v = p.get(key);
        if (!(v instanceof List)) p.put(key, v = new ArrayList<>());
        return (List<Map<String, Object>>) v;
    }

    // An uploaded file's URL is kept relative ("/files/..."), so replies serve it from this server's address
    static String local(StandInServer s, String url) {
        return url.startsWith(s.base()) ? url.substring(s.base().length()) : url;
    }
}
