// Stand-in for the app's back end (stubs/server): the endpoints of the five main tabs.
package server;

import java.util.ArrayList;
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
        s.on("/course/guessWhatYouLike", r -> list(st.filter("goods", g -> Store.n(g, "isDelete") == 0), r));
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
    }
}
