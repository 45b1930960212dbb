package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.list;

/** Endpoints of the five main tabs (home, channel list, personal centre, discovery, shop home). */
class HomeHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        // banners and recommendations: the rows of table "ads" of the slot `type`
        s.on("/index/selectadvertising", r -> list(st.where("ads", "type", r.p("type")), r));
        // the latest notice, or null when there is none
        s.on("/notice/selectNoticeOne", r -> {
            List<Map<String, Object>> n = st.t("notices");
            return n.isEmpty() ? null : n.get(n.size() - 1);
        });
        // the caller's position and city, kept on the user (the map's nearby search reads them)
        s.on("/search/uploadJW", r -> {
            Map<String, Object> u = r.requireUser();
            if (r.has("longitude")) {
                u.put("longitude", r.d("longitude", 0));
                u.put("latitude", r.d("latitude", 0));
            }
            u.put("currCityCode", r.p("cityCode"));
            return null;
        });
        s.on("/course/guessWhatYouLike", r -> list(st.t("goods"), r));
        s.on("/index/selectParentsChildCampaign", r -> list(st.t("campaigns"), r));
        // art campuses: the users of type 6, by name
        s.on("/index/selectArtCampusActivities", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : st.where("users", "userType", 6)) {
                if (Store.like(u, r.p("seach"), "nickName", "organizationName")) {
                    out.add(Store.row("id", u.get("id"), "headUrl", u.get("headUrl"), "userName", u.get("nickName")));
                }
            }
            return list(out, r);
        });
        // posts, newest first: all (by text or author's name), or one user's (userIds, "0" = mine)
        s.on("/dynamic/selectDynamic", r -> {
            Map<String, Object> me = r.requireUser();
            String who = r.p("userIds"), kw = r.p("seach");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : st.t("posts")) {
                Map<String, Object> u = st.byId("users", p.get("userId"));
                if (!who.isEmpty() && !Store.eq(p.get("userId"), "0".equals(who) ? me.get("id") : who)) continue;
                if (!Store.like(p, kw, "deail", "tiltle") && (u == null || !Store.like(u, kw, "nickName", "organizationName"))) continue;
                out.add(post(st, p, u, me));
            }
            out.sort(Comparator.comparingLong((Map<String, Object> p) -> Store.n(p, "createTime")).reversed());
            return list(out, r);
        });
    }

    // A post as the list reads it: its author, likes (isThumbs for the viewer) and comments
    static Map<String, Object> post(Store st, Map<String, Object> p, Map<String, Object> u, Map<String, Object> me) {
        Map<String, Object> o = Store.copy(p);
        if (u != null) {
            o.put("nickName", u.get("nickName"));
            o.put("headUrl", u.get("headUrl"));
            o.put("organizationName", Store.s(u, "organizationName"));
        }
        List<Map<String, Object>> likes = new ArrayList<>(), comments = new ArrayList<>();
        for (Map<String, Object> l : st.where("postLikes", "dynamicId", p.get("id"))) {
            Map<String, Object> lu = st.byId("users", l.get("userId"));
            likes.add(Store.row("id", l.get("userId"), "userName", lu == null ? "" : lu.get("nickName")));
        }
        for (Map<String, Object> c : st.where("postComments", "dynamicId", p.get("id"))) {
            Map<String, Object> cu = st.byId("users", c.get("userId"));
            comments.add(Store.row("id", Store.s(c, "id"), "dynamicId", c.get("dynamicId"), "parentId", Store.s(c, "parentId"),
                    "issueName", cu == null ? "" : cu.get("nickName"), "deail", c.get("deail")));
        }
        o.put("isThumbs", st.find("postLikes", "dynamicId", p.get("id"), "userId", me.get("id")) == null ? 0 : 1);
        o.put("thumbsUpNames", likes);
        o.put("comment", comments);
        return o;
    }
}
