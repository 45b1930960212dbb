// Stand-in for the app's back end (stubs/server): the endpoints of messages and live video.
package server;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

/** Endpoints of messages and live video. */
class MessageHandlers {
    static void register(StandInServer s) {
        // type 1 unread, 2 all; tiltle searches the title; queryPage.recordCount is the number found
        s.on("/message/selectMyMessage", r -> {
            Map<String, Object> u = r.requireUser();
            List<Map<String, Object>> l = s.store.filter("messages", m -> Store.eq(m.get("userId"), u.get("id"))
                    && (!"1".equals(r.p("type")) || Store.n(m, "isRead") == 0) && Store.like(m, r.p("tiltle"), "tiltle"));
            l.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.n(m, "createTime")).reversed());
            Map<String, Object> out = StandInServer.list(l, r);
            out.put("queryPage", Store.row("recordCount", l.size()));
            return ok(out);
        });
        // reading a message marks it read
        s.on("/message/selectMyMessageOne", r -> {
            Map<String, Object> m = s.store.find("messages", "id", r.p("messageId"), "userId", r.requireUser().get("id"));
            if (m == null) return fail("消息不存在");
            m.put("isRead", 1);
            return ok(m);
        });
        s.on("/live/createLive", r -> {
            Map<String, Object> u = r.requireUser();
            if (Store.n(u, "userType") != 3) return fail("只有老师可以开启直播");
            if (r.p("roomName").trim().isEmpty()) return fail("请输入直播标题");
            Map<String, Object> l = s.store.insert("lives", Store.row("userId", u.get("id"), "roomName", r.p("roomName"), "state", 1, "viewers", 0));
            long id = Store.n(l, "id");
            l.put("messageKey", 10000 + id);
            l.put("pushTheStreamAddress", "rtmp://push.live.example/qinlala/" + id);
            l.put("pullFlowAddress", "http://play.live.example/qinlala/" + id + ".flv");
            return ok(Store.row("live", l));
        });
        s.on("/live/closeLive", r -> {
            Map<String, Object> l = s.store.find("lives", "id", r.p("id"), "userId", r.requireUser().get("id"));
            if (l == null) return fail("直播不存在");
            l.put("state", 0);
            return ok(null);
        });
        // the running lives, newest first, with their teacher's name and picture
        s.on("/live/selectLiveforApp", r -> {
            List<Map<String, Object>> l = s.store.where("lives", "state", 1);
            l.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.n(m, "id")).reversed());
            for (int i = 0; i < l.size(); i++) {
                Map<String, Object> u = s.store.byId("users", l.get(i).get("userId"));
                l.set(i, Store.copy(l.get(i), "pushTheStreamAddress"));
                l.get(i).put("userName", u == null ? "" : u.get("nickName"));
                l.get(i).put("headUrl", u == null ? "" : u.get("headUrl"));
            }
            return ok(StandInServer.list(l, r));
        });
        // an ended live has no pullFlowAddress (the app then says it has ended)
        s.on("/live/comeOnLive", r -> {
            r.requireUser();
            Map<String, Object> l = s.store.byId("lives", r.p("id"));
            if (l == null) return fail("直播不存在");
            boolean on = Store.n(l, "state") == 1;
            if (on) l.put("viewers", Store.n(l, "viewers") + 1);
            return ok(Store.row("id", l.get("id"), "messageKey", l.get("messageKey"), "pullFlowAddress", on ? l.get("pullFlowAddress") : null));
        });
        s.on("/live/leaveLive", r -> {
            r.requireUser();
            Map<String, Object> l = s.store.byId("lives", r.p("id"));
            if (l == null) return fail("直播不存在");
            l.put("viewers", Math.max(0, Store.n(l, "viewers") - 1));
            return ok(null);
        });
    }
}
