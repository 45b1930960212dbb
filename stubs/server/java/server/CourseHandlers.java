// Stand-in for the app's back end (stubs/server): the course area's endpoints.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.AccountHandlers.bought;
import static server.ShopHandlers.product;
import static server.StandInServer.fail;
import static server.StandInServer.list;
import static server.StandInServer.ok;
import static server.Store.eq;
import static server.Store.like;
import static server.Store.n;
import static server.Store.row;
import static server.Store.s;

/**
 * Endpoints of search, teachers, courses, teaching materials, trainings and exchanges.
 * Products: "courses" (classType 1 class, 2 material, 4 video, 15 enrolment info) and "events"
 * (5 training, 6 exchange), each with video (intro), lessonVideo (material) and pics. "reviews"
 * rows rate a productId or a teacherId; "recommendInfo" {userId, type, product_id} fills a
 * user's recommendation tabs; "follows" {userId, targetId}; "entryForms" the event sign-ups;
 * "watchHistory" {userId, episodes}. Orders go to the shared "orders" table.
 */
class CourseHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        s.on("/solr/searchProduct", r -> {
            String kw = r.p("search");
            List<Map<String, Object>> docs = new ArrayList<>();
            for (String t : new String[]{"goods", "courses", "events"}) {
                for (Map<String, Object> p : st.filter(t, p -> n(p, "isDelete") == 0 && like(p, kw, "productName"))) {
                    docs.add(row("id", "product" + s(p, "id"), "type", 0, "classType", n(p, "classType"),
                            "headUrl", p.getOrDefault("productUrl", p.get("picUrl")), "productName", p.get("productName"), "userName", ""));
                }
            }
            for (Map<String, Object> u : st.filter("users", u -> n(u, "userType") >= 3 && n(u, "userType") <= 5
                    && n(u, "isDelete") == 0 && like(u, kw, "userName", "nickName", "organizationName", "label"))) {
                String name = s(u, "organizationName").isEmpty() ? s(u, "userName") : s(u, "organizationName");
                docs.add(row("id", "user" + s(u, "id"), "type", 1, "classType", n(u, "userType"),
                        "headUrl", u.get("headUrl"), "productName", "", "userName", name));
            }
            return row("documentList", StandInServer.page(docs, r));
        });
        s.on("/teacher/selectTeachers", r -> list(map(st.filter("users", u -> n(u, "userType") == 3
                        && n(u, "isDelete") == 0 && like(u, r.p("seach"), "userName", "nickName", "label")),
                u -> row("id", u.get("id"), "topUrl", u.get("headUrl"), "name", u.get("userName"), "label", u.get("label"))), r));
        // lists: type "1" asks for the latest, otherwise all matching the keyword
        s.on("/index/selectClassroom", r -> list(items(st, "courses", 1, r, "id", "productUrl", "productName", "isCharge", "newPrice", "watchCount"), r));
        s.on("/index/selectPedagogyOfTeachingMaterials", r -> list(items(st, "courses", 2, r, "id", "productUrl", "productName", "isCharge", "newPrice", "watchCount"), r));
        s.on("/index/selectFacultyTraining", r -> list(items(st, "events", 5, r, "id", "productUrl", "productName", "newPrice", "watchCount"), r));
        s.on("/index/selectClassroomAll", r -> list(items(st, "events", 6, r, "id", "product_url=productUrl",
                "product_name=productName", "activity_addr=activityAddr", "activity_time=activityTime"), r));
        s.on("/index/selectClassroomDeail", r -> {
            Map<String, Object> p = find(st, "courses", r.p("productId"));
            return media(p, "product", pick(p, "id", "productName", "oldPrice", "newPrice", "isCharge",
                    "theRegistrationNumber", "teacherIntro", "productLightspot"));
        });
        // the lesson video is given only to those who may watch it: free, or bought
        s.on("/index/selectPedagogyOfTeachingMaterialsDeail", r -> {
            Map<String, Object> p = find(st, "courses", r.p("productId"));
            Map<String, Object> u = r.user();
            boolean view = n(p, "isCharge") == 0 || u != null && bought(st, u.get("id"), p.get("id"));
            Map<String, Object> m = media(p, "tProduct", pick(p, "id", "productName", "oldPrice", "newPrice", "isCharge",
                    "theRegistrationNumber", "watchCount", "productDeail", "teachingDetails"));
            m.put("whetherItCanBeViewed", view ? 1 : 0);
            m.put("chargeForVideo", view ? Collections.singletonList(row("id", p.get("id"), "productUrl", p.get("lessonVideo"))) : new ArrayList<>());
            return m;
        });
        s.on("/index/selectFacultyTrainingDeail", r -> {
            Map<String, Object> p = find(st, "events", r.p("productId"));
            return media(p, "tProduct", pick(p, "id", "productName", "oldPrice", "newPrice", "isCharge",
                    "theRegistrationNumber", "activityTime", "activityAddr", "productDeail"));
        });
        s.on("/teacherRatings/selectTeacherRatings", r -> score(st, "teacherId", r.p("userIds")));
        s.on("/teacherRatings/selectTeacherRatingsList", r -> list(reviews(st, "teacherId", r.p("userIds")), r));
        s.on("/teacher/selectTeacherInfo", r -> {
            Map<String, Object> t = st.byId("users", r.p("teacherId")), u = r.user();
            if (t == null) return fail("用户不存在");
            boolean focus = u != null && st.find("follows", "userId", u.get("id"), "targetId", t.get("id")) != null;
            return row("user", AccountHandlers.userOut(t), "userInfo", AccountHandlers.userOut(t), "isFocus", focus ? 1 : 0);
        });
        // type 1 follows, 2 unfollows; both may be sent again for the same state
        s.on("/attention/attentionOrCancel", r -> {
            Map<String, Object> u = r.requireUser(), t = st.byId("users", r.p("id"));
            if (t == null) return fail("用户不存在");
            Map<String, Object> f = st.find("follows", "userId", u.get("id"), "targetId", t.get("id"));
            if ("1".equals(r.p("type")) && f == null) st.insert("follows", row("userId", u.get("id"), "targetId", t.get("id")));
            if ("2".equals(r.p("type")) && f != null) st.remove("follows", f);
            return ok(null);
        });
        s.on("/recommendInfo/selectTreacherInformation", r -> list(map(owned(st, r.p("userIds"), 15), p -> {
            Map<String, Object> m = pick(p, "id", "product_url=productUrl", "productName", "brand", "productType", "newPrice", "oldPrice", "productNum");
            m.put("userName", s(st.byId("users", p.get("userId")), "userName"));
            return m;
        }), r));
        s.on("/recommendInfo/selectCounselingPracticePartner", r -> list(map(owned(st, r.p("userIds"), 1),
                p -> pick(p, "id", "product_url=productUrl", "productName", "newPrice", "productNum=theRegistrationNumber")), r));
        s.on("/recommendInfo/selectOrganizationInfoApp", r -> list(map(st.filter("recommendInfo", ri -> eq(ri.get("userId"), r.p("userIds"))
                && eq(ri.get("type"), r.p("type")) && product(st, ri.get("product_id")) != null), ri -> {
            Map<String, Object> m = pick(product(st, ri.get("product_id")), "productUrl", "productName", "brand", "productType",
                    "isCharge", "newPrice", "oldPrice", "theRegistrationNumber", "totalSales");
            m.put("product_id", ri.get("product_id"));
            m.put("userName", s(st.byId("users", ri.get("userId")), "userName"));
            return m;
        }), r));
        // sign-up: free events are done at once (the reply names the charge), paid ones wait for payment
        s.on("/entryForm/insertEntryForm", r -> {
            Map<String, Object> u = r.requireUser(), p = find(st, "events", r.p("productId"));
            if (r.p("userName").trim().isEmpty()) return fail("请输入姓名");
            if (!s.checkCode(r.p("telephone"), "9", r.p("smsCode"))) return fail("验证码错误");
            Map<String, Object> o = order(st, u, p);
            st.insert("entryForms", row("productId", p.get("id"), "userId", u.get("id"), "userName", r.p("userName").trim(),
                    "telephone", r.p("telephone"), "orderNo", o.get("orderNo")));
            return n(o, "orderState") != 0 ? row("charge", 0)
                    : row("orderNo", o.get("orderNo"), "payKey", ShopHandlers.payKey(r.p("payType"), o.get("orderNo"), o.get("totalPrice")));
        });
        s.on("/counselingPracticePartner/selectArtExchangeInfo", r -> map(st.where("entryForms", "productId", r.p("productId")),
                e -> pick(e, "userName", "telephone", "createTime")));
        s.on("/watchTheHistory/insertWatchTheHistory", r -> {
            Map<String, Object> u = r.requireUser(), h = st.find("watchHistory", "userId", u.get("id"), "episodes", r.p("episodes"));
            if (h == null) h = st.insert("watchHistory", row("userId", u.get("id"), "episodes", r.l("episodes", 0)));
            h.put("lookTime", r.i("lookTime", 0));
            h.put("totalTime", r.i("totalTime", 0));
            return ok(null);
        });
        // the introduction video named by ArtIntroduce: the data file qll.mp4 when there is one
        s.http.createContext("/qll.mp4", ex -> s.serveFile(ex, "qll.mp4"));
    }

    static List<Map<String, Object>> map(List<Map<String, Object>> rows, Function<Map<String, Object>, Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) out.add(f.apply(row));
        return out;
    }

    // The named columns of a row; "out=in" renames
    static Map<String, Object> pick(Map<String, Object> p, String... keys) {
        Map<String, Object> m = row();
        for (String k : keys) {
            String[] kv = k.split("=");
            m.put(kv[0], p.get(kv[kv.length - 1]));
        }
        return m;
    }

    // Products of a classType matching seach; type "1" gives the newest first
    static List<Map<String, Object>> items(Store st, String table, int classType, Req r, String... keys) {
        List<Map<String, Object>> l = st.filter(table, p -> n(p, "classType") == classType && like(p, r.p("seach"), "productName"));
        if ("1".equals(r.p("type"))) Collections.reverse(l);
        return map(l, p -> pick(p, keys));
    }

    static List<Map<String, Object>> owned(Store st, String userId, int classType) {
        return st.where("courses", "userId", userId, "classType", classType);
    }

    static Map<String, Object> find(Store st, String table, String id) {
        Map<String, Object> p = st.byId(table, id);
        if (p == null) throw new StandInServer.Refused("内容不存在或已下架");
        return p;
    }

    // A detail: the product under its key, the intro video and the pictures
    static Map<String, Object> media(Map<String, Object> p, String key, Map<String, Object> product) {
        List<Object> pics = new ArrayList<>();
        Object l = p.get("pics");
        if (l instanceof List) for (Object u : (List<?>) l) pics.add(row("productUrl", u));
        Object v = p.get("video");
        return row(key, product, "IntroduceVideo", v == null ? new ArrayList<>() : Collections.singletonList(row("id", p.get("id"), "productUrl", v)), "picList", pics);
    }

    // The average score and count of the reviews of a teacher or a product (col teacherId or productId)
    static Map<String, Object> score(Store st, String col, String id) {
        List<Map<String, Object>> l = st.where("reviews", col, id);
        double sum = 0;
        for (Map<String, Object> x : l) sum += ((Number) x.get("score")).doubleValue();
        return row("averageScore", l.isEmpty() ? 0 : Math.round(sum * 10 / l.size()) / 10.0, "evaluateCount", l.size());
    }

    // newest first
    static List<Map<String, Object>> reviews(Store st, String col, String id) {
        List<Map<String, Object>> l = st.where("reviews", col, id);
        Collections.reverse(l);
        return map(l, x -> {
            Map<String, Object> u = st.byId("users", x.get("userId"));
            return row("headUrl", s(u, "headUrl"), "userName", s(u, "nickName"), "score", x.get("score"),
                    "remark", x.get("remark"), "createTime", x.get("createTime"));
        });
    }

    // One unit of the product; a free one is complete at once, a paid one waits for payment
    static Map<String, Object> order(Store st, Map<String, Object> u, Map<String, Object> p) {
        if (p == null) throw new StandInServer.Refused("商品不存在或已下架");
        if (bought(st, u.get("id"), p.get("id"))) throw new StandInServer.Refused("您已购买过该商品");
        boolean free = n(p, "isCharge") == 0;
        Object price = free ? 0 : p.get("newPrice");
        return st.insert("orders", row("orderNo", "QL" + System.currentTimeMillis() + st.t("orders").size(), "userId", u.get("id"),
                "productId", p.get("id"), "productName", p.get("productName"), "productUrl", p.get("productUrl"),
                "productPrice", price, "productSize", "", "number", 1, "totalPrice", price, "addrId", 0,
                "orderState", free ? 1 : 0, "payState", free ? 11 : 0));
    }
}
