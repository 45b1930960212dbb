package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.list;
import static server.StandInServer.ok;

/**
 * Endpoints of schools and organisations, discovery, city and map. Organisations are users of
 * type 4/5; "orgTeachers" {orgId, teacherId} names their teachers, "recommendInfo" {userId, type 5/9,
 * deail} their intro page, "campaigns" the parent-child activities (userId = organiser), "cities" the
 * city list. Paths the home and course areas also answer are set here only when they are absent.
 */
class SchoolHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        shared(s, "/index/selectadvertising", r -> list(st.where("ads", "type", r.p("type")), r));
        s.on("/organization/selectOrganizations", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : orgs(st, r.p("seach"))) {
                out.add(Store.row("id", u.get("id"), "topUrl", u.get("headUrl"),
                        "organizationName", u.get("organizationName"), "label", u.get("label")));
            }
            return list(out, r);
        });
        // a user's profile, and whether the caller follows it ("follows" {userId, targetId})
        shared(s, "/teacher/selectTeacherInfo", r -> {
            Map<String, Object> u = st.byId("users", r.p("teacherId")), me = r.user();
            if (u == null) return fail("用户不存在");
            boolean focus = me != null && st.find("follows", "userId", me.get("id"), "targetId", u.get("id")) != null;
            Map<String, Object> out = AccountHandlers.userOut(u);
            return ok(Store.row("user", out, "userInfo", out, "isFocus", focus ? 1 : 0));
        });
        // type 1 follows, 2 unfollows; sent again on every open, so idempotent
        shared(s, "/attention/attentionOrCancel", r -> {
            Object me = r.requireUser().get("id");
            if (st.byId("users", r.p("id")) == null) return fail("用户不存在");
            Map<String, Object> f = st.find("follows", "userId", me, "targetId", r.p("id"));
            if ("1".equals(r.p("type")) && f == null) st.insert("follows", Store.row("userId", me, "targetId", r.l("id", 0)));
            if ("2".equals(r.p("type")) && f != null) st.remove("follows", f);
            return ok(null);
        });
        s.on("/index/selectGoodsTercher", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : st.where("orgTeachers", "orgId", r.p("id"))) {
                Map<String, Object> u = st.byId("users", t.get("teacherId"));
                if (u != null) out.add(Store.row("id", u.get("id"), "headUrl", u.get("headUrl"), "userName", u.get("userName"), "label", u.get("label")));
            }
            return list(out, r);
        });
        s.on("/recommendInfo/selectSchoolInfo", r -> ok(Store.row("tRecommendInfo",
                st.find("recommendInfo", "userId", r.p("userIds"), "type", r.p("type")))));
        // enrolment: the user's "courses" of classType 15; videos: "recommendInfo" rows naming a course
        shared(s, "/recommendInfo/selectTreacherInformation", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("courses", "userId", r.p("userIds"), "classType", 15)) {
                Map<String, Object> m = Store.copy(c);
                m.put("product_url", c.get("productUrl"));
                out.add(m);
            }
            return list(out, r);
        });
        shared(s, "/recommendInfo/selectOrganizationInfoApp", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> i : st.where("recommendInfo", "userId", r.p("userIds"), "type", r.p("type"))) {
                Map<String, Object> c = st.byId("courses", i.get("product_id"));
                if (c == null) continue;
                Map<String, Object> m = Store.copy(c);
                m.put("product_id", c.get("id"));
                out.add(m);
            }
            return list(out, r);
        });
        shared(s, "/index/selectParentsChildCampaign", r -> list(st.t("campaigns"), r));
        // one activity, with its organiser's name, avatar and labels
        s.on("/index/selectArtCampusActivitiesDeail", r -> {
            Map<String, Object> a = st.byId("campaigns", r.p("activityId"));
            if (a == null) return ok(null);
            Map<String, Object> out = Store.copy(a), org = st.byId("users", a.get("userId"));
            if (org != null) {
                out.put("headUrl", org.get("headUrl"));
                out.put("organizationName", org.get("organizationName"));
                out.put("label", org.get("label"));
            }
            return ok(out);
        });
        s.on("/search/getNationwideCode", r -> ok(st.t("cities")));
        // the caller's position (when sent) and city code, kept on the user
        shared(s, "/search/uploadJW", r -> {
            Map<String, Object> u = r.requireUser();
            if (r.has("longitude")) {
                u.put("longitude", r.d("longitude", 0));
                u.put("latitude", r.d("latitude", 0));
            }
            u.put("currCityCode", r.p("cityCode"));
            return ok(null);
        });
        // organisations within 30 km of the caller's last uploaded position, matching the text
        s.on("/search/searchContent", r -> {
            Map<String, Object> me = r.requireUser();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : orgs(st, r.p("searchContent"))) {
                if (me.get("latitude") == null || u.get("latitude") == null || km(me, u) > 30) continue;
                out.add(Store.row("id", u.get("id"), "latitude", u.get("latitude"), "longitude", u.get("longitude"),
                        "organization_name", u.get("organizationName"), "organization_addr", u.get("organizationAddr"),
                        "telephone", u.get("telephone")));
            }
            return ok(out);
        });
    }

    static void shared(StandInServer s, String path, StandInServer.Handler h) {
        if (!s.routes.containsKey(path)) s.on(path, h);
    }

    // live organisations and schools whose name, label or address holds the text
    static List<Map<String, Object>> orgs(Store st, String kw) {
        return st.filter("users", u -> (Store.n(u, "userType") == 4 || Store.n(u, "userType") == 5)
                && Store.n(u, "isDelete") == 0 && Store.n(u, "isLogout") == 0
                && Store.like(u, kw, "organizationName", "label", "organizationAddr"));
    }

    static double km(Map<String, Object> a, Map<String, Object> b) {
        double p1 = Math.toRadians(((Number) a.get("latitude")).doubleValue()), p2 = Math.toRadians(((Number) b.get("latitude")).doubleValue());
        double dl = Math.toRadians(((Number) b.get("longitude")).doubleValue() - ((Number) a.get("longitude")).doubleValue());
        return 6371 * Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
    }
}
