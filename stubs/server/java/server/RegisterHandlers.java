// Stand-in for the app's back end (stubs/server): the registration endpoints.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Registration, WeChat login and identity switch. A user row in "users" carries the current
 * userType; table "identities" keeps one profile row {userId, userType, form fields} per role the
 * user has. Registering makes both; a switch copies the role's profile onto the user row.
 */
class RegisterHandlers {
    // Request fields that are not part of a role's profile
    static final List<String> NOT_PROFILE = Arrays.asList("ClientIdentity_MT", "telephone", "password", "smsCode",
            "openId", "weixinToken", "nickName", "headUrl");
    static final List<String> NUMBERS = Arrays.asList("birthday", "six", "isRecommend");

    static void register(StandInServer s) {
        String[] paths = {"userRegister", "marketingRegister", "teacherRegister", "institutionalCenterRegister",
                "schoolRegister", "institutionalArtSchool"};
        for (int i = 0; i < paths.length; i++) {
            final int type = i + 1;
            s.on("/register/" + paths[i], r -> newUser(s, r, type));
            // the logged-in user fills in the profile of a role it lacks; the switch itself is IdentitySwitch
            if (type < 6) s.on("/identitySwitch/" + paths[i], r -> {
                Map<String, Object> u = r.requireUser();
                Map<String, Object> old = s.store.find("identities", "userId", u.get("id"), "userType", type);
                if (old != null) s.store.remove("identities", old);
                s.store.insert("identities", profile(r, u.get("id"), type));
                return ok(null);
            });
        }
        // userType: isHas 1 and switched when the user has that role, else isHas 0
        s.on("/identitySwitch/IdentitySwitch", r -> {
            Map<String, Object> u = r.requireUser();
            Map<String, Object> p = s.store.find("identities", "userId", u.get("id"), "userType", r.i("userType", 0));
            if (p == null) return Store.row("isHas", 0);
            u.putAll(Store.copy(p, "id", "userId", "createTime"));
            return Store.row("isHas", 1);
        });
        s.on("/login/weixinLogin", r -> {
            Map<String, Object> u = r.p("openId").isEmpty() ? null : s.store.find("users", "weixinOpenid", r.p("openId"));
            return u == null ? fail("该微信未绑定账号，请先注册") : AccountHandlers.login(u);
        });
        // the marketing centres a school or organisation may name as referrer: {id, nickName}
        s.on("/userInfo/getMarketingCenterUser", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.store.where("identities", "userType", 2)) {
                Map<String, Object> u = s.store.byId("users", p.get("userId"));
                if (u != null) out.add(Store.row("id", u.get("id"), "nickName", u.get("nickName")));
            }
            return StandInServer.list(out, r);
        });
    }

    static Object newUser(StandInServer s, Req r, int type) {
        String tel = r.p("telephone"), openId = r.p("openId");
        if (s.store.find("users", "telephone", tel) != null) return fail("该手机号已注册");
        if (!s.checkCode(tel, "2", r.p("smsCode"))) return fail("验证码错误");
        if (r.p("password").isEmpty()) return fail("请输入密码");
        if (!openId.isEmpty() && s.store.find("users", "weixinOpenid", openId) != null) return fail("该微信已绑定其他账号");
        Map<String, Object> u = s.store.insert("users", Store.row("telephone", tel, "password", r.p("password"),
                "isDelete", 0, "isLogout", 0, "isAuthentication", 0, "label", "", "motto", "", "teacherIntro", "",
                "organizationName", "", "weixinOpenid", openId, "weixinAccessToken", r.p("weixinToken"), "headUrl", r.p("headUrl")));
        Map<String, Object> p = s.store.insert("identities", profile(r, u.get("id"), type));
        u.putAll(Store.copy(p, "id", "userId", "createTime"));
        u.put("rongyunToken", "rongyun-token-" + u.get("id"));
        String name = Store.s(u, type == 1 || type == 3 ? "userName" : "organizationName");
        u.put("nickName", r.p("nickName").isEmpty() ? name : r.p("nickName"));
        return ok(null);
    }

    static Map<String, Object> profile(Req r, Object userId, int type) {
        Map<String, Object> p = Store.row("userId", userId);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey();
            if (NOT_PROFILE.contains(k)) continue;
            p.put(k, k.equals("longitude") || k.equals("latitude") ? (Object) r.d(k, 0) : NUMBERS.contains(k) ? (Object) r.l(k, 0) : e.getValue());
        }
        p.put("userType", type);
        return p;
    }
}
