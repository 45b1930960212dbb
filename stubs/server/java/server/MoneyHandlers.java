// Stand-in for the app's back end (stubs/server): the personal centre's endpoints, part 2.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.list;
import static server.StandInServer.ok;

/** Endpoints of personal centre: follows, stars, money, settings and help. */
class MoneyHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        // follows rows: {userId, targetId}; type 1 = whom I follow, 2 = who follows me
        s.on("/attention/getMyAttention", r -> {
            Object me = r.requireUser().get("id");
            boolean mine = "1".equals(r.p("type"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> f : st.where("follows", mine ? "userId" : "targetId", me)) {
                Map<String, Object> u = st.byId("users", f.get(mine ? "targetId" : "userId"));
                if (u == null) continue;
                boolean following = mine || st.find("follows", "userId", me, "targetId", u.get("id")) != null;
                rows.add(Store.row("id", u.get("id"), "headUrl", u.get("headUrl"), "userName", u.get("nickName"),
                        "telephone", u.get("telephone"), "isAttention", following ? 1 : 0));
            }
            return ok(StandInServer.page(rows, r));
        });
        // stars rows: {userId, kind (attendance|performance|learning|consumption), operationType 1 + / 2,3 -, operationStar, deail}
        s.on("/star/selectStar", r -> {
            Object me = r.requireUser().get("id");
            Map<String, Object> sum = Store.row("attendance", 0L, "performance", 0L, "learning", 0L, "consumption", 0L);
            for (Map<String, Object> x : st.where("stars", "userId", me)) {
                long n = Store.n(x, "operationStar") * (Store.n(x, "operationType") == 1 ? 1 : -1);
                sum.put(Store.s(x, "kind"), (Long) sum.get(Store.s(x, "kind")) + n);
            }
            return ok(sum);
        });
        s.on("/star/selectStardetail", r -> ok(list(newest(st.where("stars", "userId", r.requireUser().get("id"))), r)));
        // distribution rows: {userId, productUrl, productName, operationMoney, createTime}
        s.on("/account/selectMyAccountDistribution", r -> {
            Map<String, Object> u = r.requireUser();
            double sum = 0, today = 0;
            long dayStart = System.currentTimeMillis() / 86400000L * 86400000L;
            for (Map<String, Object> x : st.where("distributions", "userId", u.get("id"))) {
                double m = Double.parseDouble(Store.s(x, "operationMoney"));
                sum += m;
                if (Store.n(x, "createTime") >= dayStart) today += m;
            }
            return ok(Store.row("accountMoney", money(u), "sumDistribution", sum, "todayDistribution", today));
        });
        s.on("/account/selectMyAccountDistributionDeali", r -> ok(list(newest(st.where("distributions", "userId", r.requireUser().get("id"))), r)));
        // the organisation account: users.accountMoney; its records: accountRecords {userId, operationType, operationMoney, deail}
        s.on("/account/selectMyAccount", r -> ok(Store.row("accountMoney", money(r.requireUser()))));
        s.on("/account/selectMyAccountDeali", r -> ok(list(newest(st.where("accountRecords", "userId", r.requireUser().get("id"))), r)));
        s.on("/withdraw/userWithdraw", r -> {
            Map<String, Object> u = r.requireUser();
            if (Store.s(u, "payPassword").isEmpty()) return fail("请先设置支付密码");
            if (!Store.s(u, "payPassword").equals(r.p("password"))) return fail("支付密码错误");
            double amount = r.d("withdrawMoney", 0), balance = Double.parseDouble(money(u));
            if (amount <= 0) return fail("请输入提现金额");
            if (amount > balance) return fail("提现金额大于账户余额");
            u.put("accountMoney", String.format("%.2f", balance - amount));
            st.insert("accountRecords", Store.row("userId", u.get("id"), "operationType", 2,
                    "operationMoney", String.format("%.2f", amount), "deail", "1".equals(r.p("withdrawType")) ? "提现到微信" : "提现到支付宝"));
            return ok(null);
        });
        s.on("/userInfo/setPayPassword", r -> {
            Map<String, Object> u = r.requireUser();
            if (!s.checkCode(r.p("telephone"), "10", r.p("smsCode"))) return fail("验证码错误");
            if (!r.p("password").matches("\\d{6}")) return fail("请输入六位数字密码");
            u.put("payPassword", r.p("password"));
            return ok(null);
        });
        s.on("/userInfo/setWithdrawNum", r -> {
            Map<String, Object> u = r.requireUser();
            u.put("weixinWithdrawNum", r.p("weixinNum"));
            u.put("alipayWithdrawNum", r.p("alipayNum"));
            return ok(null);
        });
        // the upgrade fees: fees {id, name, money}; an upgrade payment waits in payments until paid
        s.on("/student/selectRegistrationeeFSet", r -> ok(list(st.t("fees"), r)));
        s.on("/paymentForm/payOrder.do", r -> {
            Map<String, Object> u = r.requireUser(), fee = st.byId("fees", r.p("chargeId"));
            if (fee == null) return fail("请选择升级类型");
            Map<String, Object> p = st.insert("payments", Store.row("userId", u.get("id"), "chargeId", fee.get("id"),
                    "money", fee.get("money"), "payType", r.p("payType"), "payState", 0));
            return ok(Store.row("payKey", ShopHandlers.payKey(r.p("payType"), "UP" + p.get("id"), fee.get("money"))));
        });
        s.on("/userInfo/getUserInfo", r -> {
            Map<String, Object> u = r.requireUser();
            return ok(Store.row("myServiceCode", "QLL" + (100000 + Store.n(u, "id")), "serviceCode", Store.s(u, "serviceCode")));
        });
        s.on("/userInfo/updateServiceCode", r -> {
            r.requireUser().put("serviceCode", r.p("serviceCodes"));
            return ok(null);
        });
        // versions {type, version, versionCode, updateBody, downloadUrl}: the newest of the type, null when none
        s.on("/version/selectVersionOne", r -> {
            Map<String, Object> v = null;
            for (Map<String, Object> x : st.where("versions", "type", r.p("type"))) {
                if (v == null || Store.n(x, "version") > Store.n(v, "version")) v = x;
            }
            return ok(v);
        });
        s.on("/helpCenter/selectHelpCenter", r -> ok(list(st.t("help"), r)));
    }

    static String money(Map<String, Object> u) {
        String m = Store.s(u, "accountMoney");
        return m.isEmpty() ? "0.00" : m;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(Store.n(b, "createTime"), Store.n(a, "createTime")));
        return rows;
    }
}
