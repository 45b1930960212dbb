// Stand-in for the app's back end (stubs/server): the personal centre's endpoints, part 1.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.AccountHandlers.bought;
import static server.ShopHandlers.product;
import static server.StandInServer.fail;
import static server.StandInServer.list;
import static server.StandInServer.ok;
import static server.Store.eq;
import static server.Store.n;
import static server.Store.row;
import static server.Store.s;

/**
 * Endpoints of personal centre: account safety, profile and learning. What a user owns comes from
 * paid "orders" of "courses" (classType 1 class, 2 material) and "events" (5 training, 6 exchange);
 * "studyPlans" {userId, productId, startTime}, "appeals" {userId, planId, ..., statu 1 pending,
 * 0 cancelled}, "watchHistory" {userId, episodes (product id), lookTime}, "stars" (the star
 * ledger), "userLabels" and "accompany".
 */
class MineHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        // account: the old phone's code and the password, then the new phone's code (all type 7)
        s.on("/userInfo/updateTelephone", r -> {
            Map<String, Object> u = r.requireUser();
            check(s, u, r.p("telephone"), "7", r.p("smsCode"), r.p("password"));
            String tel = r.p("newTelephone");
            if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号");
            if (st.find("users", "telephone", tel) != null) return fail("该手机号已注册");
            if (!s.checkCode(tel, "7", r.p("newSmsCode"))) return fail("新手机验证码错误");
            if (r.p("newPassword").isEmpty()) return fail("请输入新密码");
            u.put("telephone", tel);
            u.put("password", r.p("newPassword"));
            return ok(null);
        });
        s.on("/userInfo/logoutOver", r -> {
            Map<String, Object> u = r.requireUser();
            check(s, u, r.p("telephone"), "8", r.p("smsCode"), r.p("password"));
            u.put("isLogout", 1L);
            u.put("isDelete", 1L);
            return ok(null);
        });
        // profile
        s.on("/counselingPracticePartner/selectMyInfo", r -> {
            Map<String, Object> u = r.requireUser();
            return row("paymentCode", set(u, "payPassword"), "alipayWithdrawNum", set(u, "alipayWithdrawNum"),
                    "weixinWithdrawNum", set(u, "weixinWithdrawNum"));
        });
        s.on("/userInfo/updateUserInfo", r -> {
            Map<String, Object> u = r.requireUser();
            if (r.p("nickName").isEmpty()) return fail("请输入昵称");
            if (r.has("headUrl")) u.put("headUrl", r.p("headUrl"));
            if (r.has("label")) u.put("label", r.p("label"));
            u.put("nickName", r.p("nickName"));
            u.put("teacherIntro", r.p("myIntro"));
            u.put("motto", r.p("motto"));
            u.put("six", r.l("sex", 1));
            u.put("birthday", r.l("birthday", 0));
            return AccountHandlers.login(u);
        });
        s.on("/userInfo/setTutoringTime", r -> {
            Map<String, Object> u = r.requireUser();
            if (!r.p("time").matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) return fail("请设置辅导时间");
            u.put("coachTime", r.p("time"));
            return ok(null);
        });
        s.on("/userlabel/selectUserLabelForApp", r -> row("list", st.t("userLabels")));
        // study plans: upcoming ones are the current plans, past ones the history
        s.on("/study/selectCourseNumberOfEpisode", r -> list(rows(owned(st, r, 1), "id", "productUrl", "productName"), r));
        s.on("/study/insertStudyPlan", r -> {
            Map<String, Object> u = r.requireUser();
            if (r.l("startTime", 0) <= 0) return fail("请选择时间");
            if (!bought(st, u.get("id"), r.p("stadyId"))) return fail("请先购买该课程");
            st.insert("studyPlans", row("userId", u.get("id"), "productId", r.l("stadyId", 0), "startTime", r.l("startTime", 0)));
            return ok(null);
        });
        s.on("/study/selectMyStudyPlan", r -> row("myStudyPlan", plans(st, r, true), "myHistoryStudyPlan", plans(st, r, false)));
        s.on("/study/selectMyLaterStudyPlan", r -> row("myLaterStudyPlan", StandInServer.page(plans(st, r, true), r)));
        // appeals of a study plan
        s.on("/studyPlanExplain/selectMystudy", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : st.where("studyPlans", "userId", r.requireUser().get("id"))) {
                out.add(row("id", p.get("id"), "productName", s(product(st, p.get("productId")), "productName")));
            }
            return out;
        });
        s.on("/studyPlanExplain/insertStudyPlanExplain", r -> {
            Map<String, Object> u = r.requireUser(), p = st.find("studyPlans", "id", r.p("planId"), "userId", u.get("id"));
            if (p == null) return fail("请选择需要申诉的课程");
            if (!s.checkCode(r.p("telephone"), "6", r.p("smsCode"))) return fail("验证码错误");
            if (r.p("contentOfTheComplaint").trim().isEmpty()) return fail("请输入申诉内容");
            st.insert("appeals", row("userId", u.get("id"), "planId", p.get("id"), "userName", r.p("userName"),
                    "telephone", r.p("telephone"), "content", r.p("contentOfTheComplaint"), "statu", 1L));
            return ok(null);
        });
        s.on("/studyPlanExplain/selectStudyPlanExplain", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : st.where("appeals", "userId", r.requireUser().get("id"))) {
                Map<String, Object> p = st.byId("studyPlans", a.get("planId"));
                out.add(0, row("id", a.get("id"), "productName", s(product(st, p.get("productId")), "productName"),
                        "startTime", p.get("startTime"), "statu", a.get("statu")));
            }
            return out;
        });
        s.on("/studyPlanExplain/cancelStudyPlanExplain", r -> {
            Map<String, Object> a = st.find("appeals", "id", r.p("explainId"), "userId", r.requireUser().get("id"));
            if (a == null || n(a, "statu") != 1) return fail("该申诉已处理，无法取消");
            a.put("statu", 0L);
            return ok(null);
        });
        // tutors are the owners of the classes I bought; students are the buyers of my classes
        s.on("/purchase/counselingPracticePartner", r -> {
            List<Map<String, Object>> classes = owned(st, r, 1);
            return people(r, st.filter("users", t -> classes.stream().anyMatch(p -> eq(p.get("userId"), t.get("id")))),
                    "id", "userName", "telephone", "coachTime", "headUrl");
        });
        s.on("/purchase/participantsManagement", r -> people(r, students(st, r.requireUser()), "id", "headUrl", "userName", "telephone"));
        s.on("/star/selectUserStar", r -> {
            long total = 0;
            for (Map<String, Object> x : st.where("stars", "userId", r.p("userIds"))) {
                total += n(x, "operationStar") * (n(x, "operationType") == 1 ? 1 : -1);
            }
            return row("totalStar", total);
        });
        s.on("/star/distributionOfMeterStarForApp", r -> {
            Map<String, Object> me = r.requireUser(), stu = null;
            for (Map<String, Object> x : students(st, me)) if (eq(x.get("id"), r.p("userIds"))) stu = x;
            if (stu == null) return fail("该学员不是您的学员");
            String[] kinds = {"attendance", "learning", "performance"};
            for (String k : kinds) if (!r.p(k).matches("\\d{1,4}")) return fail("请输入正确的发放数量");
            for (String k : kinds) {
                if (r.l(k, 0) > 0) st.insert("stars", row("userId", stu.get("id"), "kind", k, "operationType", 1L,
                        "operationStar", r.l(k, 0), "deail", "老师发放"));
            }
            return ok(null);
        });
        s.on("/index/selectAccompany", r -> list(st.filter("accompany", a -> Store.like(a, r.p("seach"), "productName")), r));
        // what I bought
        s.on("/purchase/PurchaseOfCourse", r -> list(rows(owned(st, r, 2), "id", "productUrl", "productName", "newPrice"), r));
        s.on("/counselingPracticePartner/selectOnlineClass", r -> list(rows(owned(st, r, 1), "id", "productUrl", "productName", "isCharge", "newPrice"), r));
        s.on("/counselingPracticePartner/selectArtExchange", r -> list(rows(owned(st, r, 6), "id", "productUrl", "productName", "activityAddr", "activityTime"), r));
        s.on("/purchase/teacherTraining", r -> list(rows(owned(st, r, 5), "id", "productUrl", "productName"), r));
        s.on("/watchTheHistory/selectWatchTheHistory", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> h : st.where("watchHistory", "userId", r.requireUser().get("id"))) {
                Map<String, Object> p = product(st, h.get("episodes"));
                if (p != null) out.add(0, row("id", p.get("id"), "productName", p.get("productName"), "productUrl", video(p), "lookTime", n(h, "lookTime")));
            }
            return list(out, r);
        });
    }

    // The user's phone, SMS code of the type and login password, else refused
    static void check(StandInServer s, Map<String, Object> u, String tel, String type, String code, String password) {
        if (!eq(u.get("telephone"), tel)) throw new StandInServer.Refused("原手机号码错误");
        if (!s.checkCode(tel, type, code)) throw new StandInServer.Refused("验证码错误");
        if (!s(u, "password").equals(password)) throw new StandInServer.Refused("密码错误");
    }

    static int set(Map<String, Object> u, String k) {
        return s(u, k).isEmpty() ? 0 : 1;
    }

    // The video a product plays: a material's lesson, else its introduction
    static Object video(Map<String, Object> p) {
        return p.get("lessonVideo") != null ? p.get("lessonVideo") : p.get("video");
    }

    // Products of the class type that the caller bought
    static List<Map<String, Object>> owned(Store st, Req r, int classType) {
        Object me = r.requireUser().get("id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (String t : new String[]{"courses", "events"}) {
            out.addAll(st.filter(t, p -> n(p, "classType") == classType && bought(st, me, p.get("id"))));
        }
        return out;
    }

    static List<Map<String, Object>> students(Store st, Map<String, Object> teacher) {
        return st.filter("users", u -> !st.filter("courses", p -> eq(p.get("userId"), teacher.get("id"))
                && bought(st, u.get("id"), p.get("id"))).isEmpty());
    }

    static List<Map<String, Object>> rows(List<Map<String, Object>> src, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : src) {
            Map<String, Object> m = row();
            for (String k : keys) m.put(k, p.get(k));
            out.add(m);
        }
        return out;
    }

    // People matching userNameOrTelephone
    static List<Map<String, Object>> people(Req r, List<Map<String, Object>> users, String... keys) {
        users.removeIf(u -> !Store.like(u, r.p("userNameOrTelephone"), "userName", "telephone"));
        return rows(users, keys);
    }

    // The caller's plans, upcoming ones soonest first or past ones latest first
    static List<Map<String, Object>> plans(Store st, Req r, boolean upcoming) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : st.where("studyPlans", "userId", r.requireUser().get("id"))) {
            if (n(p, "startTime") >= now != upcoming) continue;
            Map<String, Object> c = product(st, p.get("productId"));
            out.add(row("id", c.get("id"), "productName", c.get("productName"), "productUrl", video(c), "startTime", p.get("startTime")));
        }
        out.sort(Comparator.comparingLong(x -> n(x, "startTime")));
        if (!upcoming) Collections.reverse(out);
        return out;
    }
}
