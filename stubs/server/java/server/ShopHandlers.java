// Stand-in for the app's back end (stubs/server): the shop's endpoints.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Refused;

import static server.StandInServer.fail;
import static server.StandInServer.list;
import static server.StandInServer.ok;
import static server.Store.eq;
import static server.Store.n;
import static server.Store.row;
import static server.Store.s;

/** Endpoints of the shop: goods, cart, orders, addresses, payment. */
class ShopHandlers {
    static void register(StandInServer s) {
        Store st = s.store;
        // goods of a category, by keyword, category, brand and price range; sorted by sales or price
        s.on("/course/selectDynamic", r -> {
            List<Map<String, Object>> l = st.filter("goods", g -> n(g, "isDelete") == 0
                    && (r.p("levelonetype").isEmpty() || eq(g.get("levelonetype"), r.p("levelonetype")))
                    && Store.like(g, r.p("seach"), "productName", "brand")
                    && (r.p("typeName").isEmpty() || eq(g.get("productType"), r.p("typeName")))
                    && (r.p("brand").isEmpty() || eq(g.get("brand"), r.p("brand")))
                    && d(g, "newPrice") >= r.d("aMinimumPrice", 0) && d(g, "newPrice") <= r.d("theMostPrice", Double.MAX_VALUE));
            if ("1".equals(r.p("salesButton"))) l.sort(Comparator.comparingLong(g -> -n(g, "number")));
            else if (r.has("priceButton")) l.sort(Comparator.comparingDouble(g -> ("1".equals(r.p("priceButton")) ? -1 : 1) * d(g, "newPrice")));
            return list(l, r);
        });
        // productType 6 = categories, 7 = brands of the parentType; all of them (the app sends the goods list's page)
        s.on("/productType/selectProductType", r -> row("list", st.filter("productTypes", t -> eq(t.get("kind"), r.p("productType"))
                && (r.p("parentType").isEmpty() || eq(t.get("parentType"), r.p("parentType"))))));
        s.on("/productDeail/selectProductDeail", r -> {
            Map<String, Object> g = st.byId("goods", r.p("productId"));
            if (g == null || n(g, "isDelete") != 0) return fail("商品不存在或已下架");
            Map<String, Object> seller = st.byId("users", g.get("createUserId"));
            List<Object> pics = new ArrayList<>();
            pics.add(row("productId", g.get("id"), "productUrl", s(g, "picUrl")));
            return row("tProduct", g, "shopNmae", shopName(st, g), "headUrl", seller == null ? "" : seller.get("headUrl"),
                    "MonthlySales", n(g, "number"), "IntroduceVideo", new ArrayList<>(), "picList", pics,
                    "norm", st.where("norms", "proId", g.get("id")));
        });
        s.on("/productScoreAndComm/selectProductRatings", r -> CourseHandlers.score(st, "productId", r.p("productid")));
        s.on("/productScoreAndComm/selectProductRatingsList", r -> list(CourseHandlers.reviews(st, "productId", r.p("productIds")), r));

        // The cart: one line per product and spec (proNormId 0 = none), shown grouped by shop
        s.on("/shopCar/addShopCar", r -> {
            Map<String, Object> u = r.requireUser(), p = product(st, r.p("productId"));
            Map<String, Object> nm = spec(st, p, r.p("proNormId"), r.i("number", 0));
            long normId = nm == null ? 0 : n(nm, "id");
            Map<String, Object> line = st.find("cart", "userId", u.get("id"), "productId", p.get("id"), "proNormId", normId);
            long number = r.i("number", 0) + (line == null ? 0 : n(line, "number"));
            if (nm != null && number > n(nm, "normNum")) return fail("该商品规格库存不足");
            if (line == null) st.insert("cart", row("userId", u.get("id"), "productId", p.get("id"), "proNormId", normId, "number", number));
            else line.put("number", number);
            return ok(null);
        });
        s.on("/shopCar/subShopCar", r -> {
            Map<String, Object> c = cartLine(st, r);
            if (n(c, "number") <= 1) st.remove("cart", c);
            else c.put("number", n(c, "number") - 1);
            return ok(null);
        });
        s.on("/shopCar/deleteShopCar", r -> {
            st.remove("cart", cartLine(st, r));
            return ok(null);
        });
        s.on("/shopCar/selectShopCar", r -> {
            Map<String, List<Map<String, Object>>> shops = new LinkedHashMap<>();
            for (Map<String, Object> c : st.where("cart", "userId", r.requireUser().get("id"))) {
                Map<String, Object> p = product(st, c.get("productId")), nm = st.byId("norms", c.get("proNormId"));
                if (p == null) continue;
                String shop = shopName(st, p);
                shops.computeIfAbsent(shop, k -> new ArrayList<>()).add(row("id", c.get("id"), "productId", c.get("productId"),
                        "proNormId", c.get("proNormId"), "proNorm", nm == null ? "" : nm.get("proNorm"), "number", c.get("number"),
                        "price", price(p, nm), "productName", p.get("productName"), "productUrl", s(p, "picUrl"), "shopName", shop));
            }
            return row("list", new ArrayList<>(shops.values()));
        });

        // Delivery addresses; isOpen 1 = the default, at most one a user
        s.on("/address/selectAllAddr", r -> st.where("addresses", "userId", r.requireUser().get("id")));
        s.on("/address/selectAllAddrOne", r -> {
            List<Map<String, Object>> l = st.where("addresses", "userId", r.requireUser().get("id"));
            for (Map<String, Object> a : l) if (n(a, "isOpen") == 1) return a;
            return l.isEmpty() ? null : l.get(0);
        });
        s.on("/address/selectAddress", r -> {
            Map<String, Object> a = address(st, r.requireUser(), r.p("id"));
            return ok(a, a);
        });
        s.on("/address/insertAddress", r -> saveAddress(st, r, row("userId", r.requireUser().get("id"))));
        s.on("/address/updateAddress", r -> saveAddress(st, r, address(st, r.requireUser(), r.p("id"))));
        s.on("/address/deleteAddress", r -> {
            st.remove("addresses", address(st, r.requireUser(), r.p("id")));
            return ok(null);
        });

        // Orders: one row per product; orderState 0 unpaid, 1 paid, 2 shipped, 4 received, 5 reviewed, 6 cancelled;
        // payState 5 refund asked, 11 paid without refund (free or points)
        s.on("/order/generateProductOrder", r -> {
            Map<String, Object> u = r.requireUser(), p = product(st, r.p("ProductId"));
            Map<String, Object> nm = spec(st, p, r.p("normId"), r.i("number", 0));
            Map<String, Object> a = "0".equals(r.p("addrId")) && !st.t("goods").contains(p) ? null : address(st, u, r.p("addrId"));
            Map<String, Object> o = order(st, u, p, nm, r.i("number", 0), a, orderNo(st));
            boolean buy = d(o, "totalPrice") > 0;
            if (!buy) paid(o);
            return row("orderNo", o.get("orderNo"), "buy", buy);
        });
        s.on("/order/generateShopCarOrder", r -> {
            Map<String, Object> u = r.requireUser(), a = address(st, u, r.p("addrId"));
            List<Map<String, Object>> lines = new ArrayList<>();
            for (String id : r.p("shopCarIds").split(",")) {
                Map<String, Object> c = st.find("cart", "id", id.trim(), "userId", u.get("id"));
                if (c == null) return fail("购物车中没有该商品");
                spec(st, product(st, c.get("productId")), s(c, "proNormId"), n(c, "number"));
                lines.add(c);
            }
            String no = orderNo(st);
            for (Map<String, Object> c : lines) {
                Map<String, Object> p = product(st, c.get("productId"));
                order(st, u, p, spec(st, p, s(c, "proNormId"), n(c, "number")), n(c, "number"), a, no);
                st.remove("cart", c);
            }
            return row("orderNo", no, "buy", true);
        });
        // Pay parameters for the billing SDKs; the order stays unpaid until the payment service reports it paid
        s.on("/order/payOrder.do", r -> {
            Map<String, Object> u = r.requireUser();
            List<Map<String, Object>> l = st.filter("orders", o -> eq(o.get("userId"), u.get("id"))
                    && eq(o.get("orderNo"), r.p("orderNo")) && n(o, "orderState") == 0);
            if (l.isEmpty()) return fail("订单不存在或已支付");
            double sum = 0;
            for (Map<String, Object> o : l) {
                sum += d(o, "totalPrice");
                o.put("payType", r.p("payType"));
            }
            if (!"1".equals(r.p("payType")) && !"2".equals(r.p("payType"))) return fail("请选择支付方式");
            return row("payKey", payKey(r.p("payType"), r.p("orderNo"), sum));
        });
        // Points goods: the pay password is checked and the price comes off the user's points
        s.on("/order/generateCreditsExchangeProductOrder", r -> {
            Map<String, Object> u = r.requireUser(), p = st.byId("goods", r.p("ProductId"));
            Map<String, Object> nm = spec(st, p, r.p("normId"), r.i("number", 0));
            if (n(p, "creditsExchange") != 1) return fail("该商品不支持积分兑换");
            Map<String, Object> a = address(st, u, r.p("addrId"));
            if (s(u, "payPassword").isEmpty()) return fail("请先设置支付密码");
            if (!s(u, "payPassword").equals(r.p("password"))) return fail("支付密码错误");
            Map<String, Object> pts = st.find("points", "userId", u.get("id"));
            long cost = (long) Math.ceil(price(p, nm) * r.i("number", 0));
            if (pts == null || n(pts, "points") < cost) return fail("积分不足");
            pts.put("points", n(pts, "points") - cost);
            paid(order(st, u, p, nm, r.i("number", 0), a, orderNo(st)));
            return ok(null);
        });
        // orderStatu: 0 all, 1 待付款 (state 0), 2 待发货 (1), 3 待收货 (2), 4 待评价 (4); newest first
        s.on("/order/myOrder", r -> {
            Map<String, Object> u = r.requireUser();
            int tab = r.i("orderStatu", 0);
            List<Map<String, Object>> l = st.filter("orders", o -> eq(o.get("userId"), u.get("id"))
                    && (tab == 0 || n(o, "orderState") == (tab == 4 ? 4 : tab - 1)));
            Collections.reverse(l);
            return list(l, r);
        });
        s.on("/productDeail/selectOrderDeail", r -> {
            Map<String, Object> o = myOrder(st, r);
            return row("order", o, "consigneeAddr", o.get("consigneeAddr") != null ? o.get("consigneeAddr") : st.byId("addresses", o.get("addrId")));
        });
        s.on("/order/cancelOrder", r -> state(myOrder(st, r), 0, 6, "该订单不能取消"));
        s.on("/order/confirmReceipt", r -> state(myOrder(st, r), 2, 4, "该订单还未发货"));
        s.on("/order/selectLogistics", r -> {
            Map<String, Object> o = myOrder(st, r);
            if (s(o, "expName").isEmpty()) return fail("该订单暂无物流信息");
            return row("result", row("expName", o.get("expName"), "number", o.get("expNo"), "list", o.get("track")));
        });
        s.on("/order/applicationForDrawback", r -> {
            Map<String, Object> o = myOrder(st, r);
            long state = n(o, "orderState"), pay = n(o, "payState");
            if (r.p("reasonForReturn").trim().isEmpty()) return fail("请输入退款原因");
            if (state < 1 || state > 5 || pay == 5 || pay == 7 || pay == 11) return fail("该订单不能退款");
            o.put("payState", 5);
            o.put("reasonForReturn", r.p("reasonForReturn").trim());
            return ok(null);
        });
        s.on("/order/orderRemark", r -> {
            Map<String, Object> o = myOrder(st, r);
            double score = r.d("score", 0);
            if (score < 1 || score > 5) return fail("请选择评分");
            if (r.p("remark").trim().isEmpty()) return fail("请输入评价内容");
            if (n(o, "orderState") != 4) return fail("该订单暂不能评价");
            o.put("orderState", 5);
            st.insert("reviews", row("productId", o.get("productId"), "userId", o.get("userId"), "score", score, "remark", r.p("remark").trim()));
            return ok(null);
        });
    }

    static double d(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    // A product of the shop, a course or an event, by id; null when none or deleted
    static Map<String, Object> product(Store st, Object id) {
        for (String t : new String[]{"goods", "courses", "events"}) {
            Map<String, Object> p = st.byId(t, id);
            if (p != null && n(p, "isDelete") == 0) return p;
        }
        return null;
    }

    // Pay parameters for the billing SDKs (payType 1 WeChat, else Alipay): WeChat takes an object, Alipay a string
    static Object payKey(String payType, Object no, Object amount) {
        return "1".equals(payType) ? row("appid", "standin", "partnerid", "standin", "prepayid", no, "package", "Sign=WXPay",
                "noncestr", no, "timestamp", "" + System.currentTimeMillis() / 1000, "sign", "standin")
                : "out_trade_no=" + no + "&total_amount=" + amount;
    }

    static String shopName(Store st, Map<String, Object> p) {
        Map<String, Object> u = st.byId("users", p.get("createUserId"));
        return u == null ? "琴拉拉自营" : s(u, s(u, "organizationName").isEmpty() ? "nickName" : "organizationName");
    }

    static double price(Map<String, Object> p, Map<String, Object> norm) {
        return norm != null ? d(norm, "normPrice") : d(p, "newPrice");
    }

    // Checks the product, its spec (normId "0" = none) and the quantity; the spec row or null
    static Map<String, Object> spec(Store st, Map<String, Object> p, String normId, long number) {
        if (p == null) throw new Refused("商品不存在或已下架");
        if (number < 1) throw new Refused("请选择购买数量");
        if (n(p, "prodectIshasNorm") == 0 && (normId.isEmpty() || "0".equals(normId))) return null;
        Map<String, Object> nm = st.find("norms", "id", normId, "proId", p.get("id"));
        if (nm == null) throw new Refused("请选择商品规格");
        if (n(nm, "normNum") < number) throw new Refused("该商品规格暂时缺货");
        return nm;
    }

    static Map<String, Object> cartLine(Store st, Req r) {
        Map<String, Object> c = st.find("cart", "userId", r.requireUser().get("id"), "productId", r.p("productId"),
                "proNormId", r.p("proNormId").isEmpty() ? "0" : r.p("proNormId"));
        if (c == null) throw new Refused("购物车中没有该商品");
        return c;
    }

    static Map<String, Object> address(Store st, Map<String, Object> u, String id) {
        Map<String, Object> a = st.find("addresses", "id", id, "userId", u.get("id"));
        if (a == null) throw new Refused("请选择收货地址");
        return a;
    }

    static Object saveAddress(Store st, Req r, Map<String, Object> a) {
        if (r.p("consigneeName").trim().isEmpty()) return fail("请输入收货人姓名");
        if (r.p("telephone").trim().length() < 8) return fail("请输入正确的电话号码");
        if (r.p("area").trim().isEmpty() || r.p("detailedAddress").trim().isEmpty()) return fail("请填写完整的收货地址");
        for (String k : new String[]{"consigneeName", "telephone", "area", "detailedAddress"}) a.put(k, r.p(k).trim());
        a.put("areacode", r.p("areaCode"));
        boolean def = "1".equals(r.p("isOpen"));
        if (def) for (Map<String, Object> o : st.where("addresses", "userId", a.get("userId"))) o.put("isOpen", 0);
        a.put("isOpen", def ? 1 : 0);
        if (a.get("id") == null) st.insert("addresses", a);
        return ok(null);
    }

    static String orderNo(Store st) {
        return String.format("QL%tY%<tm%<td%05d", new Date(), st.t("orders").size() + 1);
    }

    // A new unpaid order row; the address is copied so that the order keeps it
    static Map<String, Object> order(Store st, Map<String, Object> u, Map<String, Object> p, Map<String, Object> nm,
                                     long number, Map<String, Object> a, String no) {
        double price = price(p, nm);
        return st.insert("orders", row("orderNo", no, "userId", u.get("id"), "productId", p.get("id"),
                "proNormId", nm == null ? 0 : nm.get("id"), "productName", p.get("productName") + (nm == null ? "" : " " + nm.get("proNorm")),
                "productUrl", s(p, "picUrl"), "productPrice", price, "productSize", number, "totalPrice", Math.round(price * number * 100) / 100.0,
                "orderState", 0, "payState", 0, "addrId", a == null ? 0 : a.get("id"), "consigneeAddr", a == null ? null : Store.copy(a, "userId")));
    }

    static Map<String, Object> paid(Map<String, Object> o) {
        o.put("orderState", 1);
        o.put("payState", 11);
        return o;
    }

    static Map<String, Object> myOrder(Store st, Req r) {
        Map<String, Object> o = st.find("orders", "id", r.p("orderId"), "userId", r.requireUser().get("id"));
        if (o == null) throw new Refused("订单不存在");
        return o;
    }

    static Object state(Map<String, Object> o, long from, long to, String refusal) {
        if (n(o, "orderState") != from) return fail(refusal);
        o.put("orderState", to);
        return ok(null);
    }
}
