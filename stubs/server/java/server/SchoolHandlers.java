// Stand-in for the app's back end (stubs/server): the school area's endpoints.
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
 * city list.
 */
class SchoolHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("/organization/selectOrganizations", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : orgs(st, r.p("seach"))) {
                out.add(Store.row("id", u.get("id"), "topUrl", u.get("headUrl"),
                        "organizationName", u.get("organizationName"), "label", u.get("label")));
            }
            return list(out, r);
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
