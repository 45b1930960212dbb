// Stand-in for the app's back end (stubs/server): the account endpoints.
package server;

import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

// SMS codes, login, password reset, and the two checks BaseAct makes (permission, bought)
public class AccountHandlers {
    static void register(StandInServer s) {
        s.on("/register/getAuthCode", r -> {
            String tel = r.p("telephone"), type = r.p("type");
            if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号");
            Map<String, Object> u = s.store.find("users", "telephone", tel);
            if (u == null && ("1".equals(type) || "3".equals(type))) return fail("该手机号未注册");
            if (u != null && "2".equals(type)) return fail("该手机号已注册");
            s.newCode(tel, type);
            return ok(null);
        });
        s.on("/login/passwordLogin", r -> {
            Map<String, Object> u = s.store.find("users", "telephone", r.p("telephone"));
            if (u == null) return fail("该手机号未注册");
            if (Store.n(u, "isLogout") == 1) return fail("该账号已注销");
            if (!Store.s(u, "password").equals(r.p("password"))) return fail("密码错误");
            return login(u);
        });
        s.on("/login/messageLogin", r -> {
            Map<String, Object> u = s.store.find("users", "telephone", r.p("telephone"));
            if (u == null) return fail("该手机号未注册");
            if (Store.n(u, "isLogout") == 1) return fail("该账号已注销");
            if (!s.checkCode(r.p("telephone"), "1", r.p("smsCode"))) return fail("验证码错误");
            return login(u);
        });
        s.on("/register/resetPasswords", r -> {
            Map<String, Object> u = s.store.find("users", "telephone", r.p("telephone"));
            if (u == null) return fail("该手机号未注册");
            if (!s.checkCode(r.p("telephone"), "3", r.p("smsCode"))) return fail("验证码错误");
            if (r.p("password").isEmpty()) return fail("请输入密码");
            u.put("password", r.p("password"));
            return ok(null);
        });
        // key: a feature key; refused (result false) when table deniedPermissions has {key, userType} of the user
        s.on("/permission/check", r -> {
            Map<String, Object> u = r.requireUser();
            if (s.store.find("deniedPermissions", "key", r.p("key"), "userType", u.get("userType")) != null) {
                return new StandInServer.Reply("200", "您当前的身份无权使用该功能", false, null);
            }
            return ok(true);
        });
        s.on("/order/isBuy", r -> ok(bought(s.store, r.requireUser().get("id"), r.p("productId"))));
    }

    // True when the user has an order of productId that is paid and neither cancelled nor refunded
    static boolean bought(Store st, Object userId, Object productId) {
        return !st.filter("orders", o -> Store.eq(o.get("userId"), userId) && Store.eq(o.get("productId"), productId)
                && Store.n(o, "orderState") != 0 && Store.n(o, "orderState") != 6 && Store.n(o, "payState") != 7).isEmpty();
    }

    // result.user is read as UserInfoBean, result.userInfo as the profile (teacherIntro, motto, organizationName)
    static StandInServer.Reply login(Map<String, Object> u) {
        return ok(Store.row("user", userOut(u), "userInfo", userOut(u)));
    }

    // A user row as sent to the app: all but the passwords
    public static Map<String, Object> userOut(Map<String, Object> u) {
        return Store.copy(u, "password", "payPassword");
    }
}
