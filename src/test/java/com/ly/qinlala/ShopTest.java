/*
 * Exercises the shop flows, from the goods list to a finished order, on Robolectric; each step
 * acts on real activity views and then checks the toast, the next started intent or the rows in
 * server.store. Every test starts logged in as the first user. The @After method resets the static
 * paid flags on WXPay and PayTask, which some tests turn on so that a payment answers paid; left
 * on, they would let later tests' payments succeed. Popups, dialogs, spec choices and order tabs
 * are reached through the helpers at the end of the class, so each test reads as a sequence of
 * user steps.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ly.qinlala.act.AddAddressAct;
import com.ly.qinlala.act.AddressMangeAct;
import com.ly.qinlala.act.BuyCarAct;
import com.ly.qinlala.act.GoodsEvaluateAct;
import com.ly.qinlala.act.LogisticsAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MarketEvaluateTTAct;
import com.ly.qinlala.act.MarketListAct;
import com.ly.qinlala.act.MarketOrderConfirmAct;
import com.ly.qinlala.act.MarketOrderJsConfirmAct;
import com.ly.qinlala.act.OrderAct;
import com.ly.qinlala.act.OrderConfirmAct;
import com.ly.qinlala.act.OrderDetAct;
import com.ly.qinlala.act.OrderEvaluateAct;
import com.ly.qinlala.act.OrderPayCompleteAct;
import com.ly.qinlala.act.OrderRefundAct;
import com.ly.qinlala.act.ShoppingCartAct;
import com.ly.qinlala.frag.OrderListFrag;
import com.tsy.sdk.pay.weixin.WXPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop past its home tab: goods, cart, checkout, points, addresses, orders and payment (S2–S16). */
public class ShopTest extends AppTest {

    @Before
    public void logIn() throws Exception {
        // Runs before every test; later login calls switch users within a test.
        login("13800000001");
    }

    @After
    public void unpaid() {
        // Cleared after every test, pass or fail, so each payment test decides for itself whether
        // paying succeeds.
        WXPay.paid = false;
        PayTask.paid = false;
    }

    @Test
    public void searchFilterAndSortGoods() {
        // Opens the list with the search already applied from the text extra, so the first load
        // shows the five matching goods in server order.
        MarketListAct a = open(MarketListAct.class, new Intent().putExtra("type", 0).putExtra("text", "琴"));
        GridView grid = find(a.findViewById(R.id.gv_market_list), GridView.class);
        assertEquals("星海立式钢琴,初级练习小提琴,雅马哈电子琴,雅马哈 U1 立式钢琴,红棉 入门小提琴", titles(grid));

        cell(a, R.id.gv_market_class, 1).performClick(); // 提琴
        type(a, R.id.et_price_min, "500");
        // A minimum without a maximum is refused with a toast.
        click(a, R.id.tv_price_go);
        assertEquals("请输入筛选最高价格", toast());
        assertEquals(5, grid.getAdapter().getCount()); // the rows stay until a reload
        type(a, R.id.et_price_max, "500");
        // Equal bounds, 500 and 500, are refused as well, so the minimum must be strictly below
        // the maximum.
        click(a, R.id.tv_price_go);
        assertEquals("最低价格不能大于最高价格哟！", toast());
        type(a, R.id.et_price_max, "800");
        click(a, R.id.tv_price_go);
        // A range of 500 to 800 together with the chosen category leaves one item.
        assertEquals("红棉 入门小提琴", titles(grid));

        // Resets the price bounds before sorting; the dialog's low-first choice then orders the
        // same five goods by ascending price.
        click(a, R.id.tv_price_reset);
        click(a, R.id.rb_list_c);
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_low).performClick();
        settle();
        assertEquals("初级练习小提琴,红棉 入门小提琴,雅马哈电子琴,星海立式钢琴,雅马哈 U1 立式钢琴", titles(grid));

        type(a, R.id.tit_ser_con, "");
        click(a, R.id.tit_set_bu);
        assertEquals("请输入搜索内容", toast());
        // The toast appears, yet the list now holds all seven goods with no keyword, still sorted
        // by price.
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0); // still by price, low first
        Intent detail = next(a);
        assertEquals(MarketDetailAct.class.getName(), detail.getComponent().getClassName());
        // The cheapest of all seven goods is product 111.
        assertEquals("111", detail.getStringExtra("id"));

        type(a, R.id.tit_ser_con, "无此商品");
        click(a, R.id.tit_set_bu);
        assertEquals(0, grid.getCount()); // the old rows go
    }

    @Test
    public void goodsDetailWithSpecAndReviews() {
        MarketDetailAct a = open(MarketDetailAct.class, new Intent().putExtra("id", "602"));
        assertEquals("红棉 入门小提琴", text(a.findViewById(R.id.class_title)));
        assertEquals("￥680.0", text(a.findViewById(R.id.class_nowpic)));
        assertEquals("悦音琴行", text(a.findViewById(R.id.dp_name)));
        // The rating is shown as score out of 5.
        assertEquals("4.5 / 5", text(a.findViewById(R.id.te_ps)));

        click(a, R.id.tv_list_choice);
        View pop = popup();
        pick(pop, 0, 0); // 原木
        pick(pop, 1, 1); // 4/4
        // Stock and price are shown only once both spec rows have a value, and they belong to that
        // combination.
        assertEquals("剩余数量：5", text(pop.findViewById(R.id.m_price_num)));
        assertEquals("￥720.0", text(pop.findViewById(R.id.m_price)));
        // Four taps from the starting quantity of 1 reach 5, which equals the stock for this
        // combination.
        for (int k = 0; k < 4; k++) pop.findViewById(R.id.iv_num_add).performClick();
        assertEquals("5", text(pop.findViewById(R.id.et_num_num)));
        pick(pop, 0, 1); // 黑 4/4: 3 left
        // Switching to a combination with less stock lowers the quantity to that stock.
        assertEquals("3", text(pop.findViewById(R.id.et_num_num)));
        pick(pop, 0, 0); // 原木
        pick(pop, 1, 0); // 1/2: none left
        pop.findViewById(R.id.tv_go_pay).performClick();
        // With nothing in stock for the chosen combination, buying is refused.
        assertEquals("该商品规格暂时缺货", toast());

        click(a, R.id.tv_list_evaluate);
        Intent i = next(a);
        // The review count travels to the reviews screen as the pjnum extra.
        assertEquals("评价 2", i.getStringExtra("pjnum"));
        GoodsEvaluateAct e = open(GoodsEvaluateAct.class, i);
        ListView reviews = find(e.findViewById(R.id.lv_evaluate_list), ListView.class);
        assertEquals(2, reviews.getAdapter().getCount());
        // Reviews keep server order, so the first row is the first stored review.
        assertEquals("做工细致，发货快", text(row(reviews, 0).findViewById(R.id.h_con)));
    }

    @Test
    public void addToCart() throws Exception {
        MarketDetailAct a = open(MarketDetailAct.class, new Intent().putExtra("id", "601"));
        // This product has no spec rows, so adding goes straight to the server without a popup.
        click(a, R.id.tv_deadd_car);
        waitUntil(() -> "添加成功".equals(toast()));
        assertEquals(2L, Store.n(cart(601), "number")); // joins the line already there

        MarketDetailAct b = open(MarketDetailAct.class, new Intent().putExtra("id", "602"));
        click(b, R.id.tv_deadd_car);
        View pop = popup();
        pop.findViewById(R.id.tv_add_car).performClick();
        // Goods that have specs cannot be added until every spec row has a value.
        assertEquals("请选择商品规格", toast());
        pick(pop, 0, 1); // 黑
        pick(pop, 1, 1); // 4/4
        pop.findViewById(R.id.iv_num_add).performClick();
        assertEquals("2", text(pop.findViewById(R.id.et_num_num)));
        pop.findViewById(R.id.tv_add_car).performClick();
        settle();
        // The add request is asynchronous, so this waits for the cart line to appear.
        waitUntil(() -> cart(602) != null);
        // The chosen combination is stored as proNormId 2, with the quantity of 2 picked above.
        assertEquals(2L, Store.n(cart(602), "proNormId"));
        assertEquals(2L, Store.n(cart(602), "number"));
    }

    @Test
    public void manageCart() {
        ShoppingCartAct a = open(ShoppingCartAct.class);
        ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.listView);
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        assertEquals(2, ad.getGroupCount()); // two shops

        child(lv, 1, 0).findViewById(R.id.c_add).performClick();
        settle();
        assertEquals(3L, Store.n(cart(603), "number"));
        assertEquals("3", text(child(lv, 1, 0).findViewById(R.id.c_num)));
        child(lv, 0, 0).findViewById(R.id.c_sub).performClick(); // 1 -> 0 takes the line away
        settle();
        assertEquals(null, cart(601));
        // Removing a shop's only line drops that shop's group as well.
        assertEquals(1, ad.getGroupCount());

        click(a, R.id.all_checkBox);
        // Product 603 is the only line left: 3 at 299 each gives 897.
        assertEquals("￥897.0", text(a.findViewById(R.id.total_price)));
        child(lv, 0, 0).findViewById(R.id.c_ck).performClick();
        assertEquals("￥0.0", text(a.findViewById(R.id.total_price)));
        // Unchecking the last checked line also clears the select-all box.
        assertFalse(((CheckBox) a.findViewById(R.id.all_checkBox)).isChecked());

        // The group's edit button switches its lines to edit mode, which shows the delete button.
        ad.getGroupView(0, true, null, lv).findViewById(R.id.g_edit).performClick();
        View line = child(lv, 0, 0);
        assertEquals(View.VISIBLE, line.findViewById(R.id.c_del).getVisibility());
        line.findViewById(R.id.c_del).performClick();
        // button1 is the dialog's positive button, so this confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertTrue(server.store.where("cart", "userId", 1).isEmpty());
        // An empty cart shows the empty view in place of the list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        assertEquals("购物车还没有东西哟", text(a.findViewById(R.id.empty_text)));
    }

    @Test
    public void checkOutCartAndPayEndsUnpaid() throws Exception {
        ShoppingCartAct cart = open(ShoppingCartAct.class);
        click(cart, R.id.tv_de_sub);
        // Checking out with nothing selected is refused.
        assertEquals("请选择需要支付的商品", toast());
        click(cart, R.id.all_checkBox);
        click(cart, R.id.tv_de_sub);
        Intent i = next(cart);
        assertEquals("2", i.getStringExtra("num"));
        // The seeded cart holds 601 at 19800 and 603 as 2 at 299, so the total is 19800 + 598 =
        // 20398.0.
        assertEquals("20398.0", i.getStringExtra("pic"));

        OrderConfirmAct c = open(OrderConfirmAct.class, i);
        assertEquals("李小明", text(c.findViewById(R.id.pay_ad_name)));
        click(c, R.id.tv_de_pay);
        View pop = popup();
        assertEquals("20398.0", text(pop.findViewById(R.id.pp_price)));
        pop.findViewById(R.id.pp_ok).performClick(); // WeChat, which answers unpaid
        waitUntil(() -> "支付失败,可到我的订单查看".equals(toast()));
        // A failed payment sends the user to MainActivity.
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());

        List<Map<String, Object>> orders = server.store.where("orders", "userId", 1, "orderState", 0);
        assertEquals(3, orders.size()); // the seeded one and the two lines, under one number
        assertEquals(orders.get(1).get("orderNo"), orders.get(2).get("orderNo"));
        // The 603 line is stored at 2 × 299 = 598.0.
        assertEquals(598.0, orders.get(2).get("totalPrice"));
        // The cart is emptied as soon as the orders are created, even though payment failed.
        assertTrue(server.store.where("cart", "userId", 1).isEmpty());
    }

    @Test
    public void buyNowAndPayShowsCompletion() throws Exception {
        MarketDetailAct d = open(MarketDetailAct.class, new Intent().putExtra("id", "601"));
        click(d, R.id.tv_de_pay);
        MarketOrderConfirmAct c = open(MarketOrderConfirmAct.class, next(d));
        // Buy-now carries a single unit of 601, for a total of 19800.
        assertEquals("￥19800.0", text(c.findViewById(R.id.bt_allpic)));
        PayTask.paid = true; // a test alone lets the billing stand-in answer paid
        click(c, R.id.tv_de_pay);
        View pop = popup();
        // Chooses the other payment method before confirming.
        pop.findViewById(R.id.pp_zfb).performClick();
        pop.findViewById(R.id.pp_ok).performClick();
        // A successful payment finishes the confirm screen, so waiting for that waits for the
        // whole payment.
        waitUntil(c::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(OrderPayCompleteAct.class.getName(), next(c).getComponent().getClassName());
        // The stored order total matches the confirmed price.
        assertEquals(19800.0, server.store.find("orders", "userId", 1, "productId", 601, "orderState", 0).get("totalPrice"));

        OrderPayCompleteAct done = open(OrderPayCompleteAct.class);
        // The completion screen's order button opens the order list.
        click(done, R.id.tv_pay_order);
        assertEquals(OrderAct.class.getName(), next(done).getComponent().getClassName());
    }

    @Test
    public void leftConfirmScreensIgnoreLaterPayResults() {
        ShoppingCartAct cart = open(ShoppingCartAct.class);
        click(cart, R.id.all_checkBox);
        click(cart, R.id.tv_de_sub);
        // The cart checkout intent is reused; ignoresPayResultOnceLeft retargets it at the screen
        // under test.
        ignoresPayResultOnceLeft(OrderConfirmAct.class, next(cart));
        ignoresPayResultOnceLeft(MarketOrderConfirmAct.class, new Intent().putExtra("id", "601")
                .putExtra("sizeCode", "0").putExtra("con", "1").putExtra("price", "19800.0"));
    }

    private <T extends Activity> void ignoresPayResultOnceLeft(Class<T> screen, Intent i) {
        // Uses its own controller instead of open, so the screen can be taken through its full
        // teardown before the broadcast. setClass rewrites the intent's target, which lets one
        // intent serve either screen.
        ActivityController<T> left = Robolectric.buildActivity(screen, i.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        settle();
        left.pause().stop().destroy();
        while (next(left.get()) != null) ; // what was started before
        // The same action and extra a successful payment sends.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("payok").putExtra("res", "ok"));
        settle();
        // A screen that is already gone must start nothing in reply.
        assertEquals(null, next(left.get()));
    }

    @Test
    public void redeemWithPoints() throws Exception {
        server.store.byId("users", 1).put("payPassword", "666666"); // set before on the pay-password screen
        MarketDetailAct d = open(MarketDetailAct.class, new Intent().putExtra("id", "605"));
        // Points goods show their price in points and hide the cash buy button.
        assertEquals("￥200.0积分", text(d.findViewById(R.id.class_nowpic)));
        assertEquals(View.GONE, d.findViewById(R.id.tv_de_pay).getVisibility());
        click(d, R.id.tv_deadd_jf);
        MarketOrderJsConfirmAct c = open(MarketOrderJsConfirmAct.class, next(d));

        click(c, R.id.tv_de_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok).performClick();
        // Confirming with an empty password field is refused.
        assertEquals("请输入提现密码", toast());
        password("111111");
        waitUntil(() -> "支付密码错误".equals(toast()));
        // A wrong password leaves the balance of 500 points untouched.
        assertEquals(500L, Store.n(server.store.find("points", "userId", 1), "points"));

        click(c, R.id.tv_de_pay);
        password("666666");
        waitUntil(c::isFinishing);
        assertEquals("兑换成功", toast());
        assertEquals(OrderPayCompleteAct.class.getName(), next(c).getComponent().getClassName());
        // The 200-point redemption leaves 500 − 200 = 300 points.
        assertEquals(300L, Store.n(server.store.find("points", "userId", 1), "points"));
        // Redeemed orders are stored with state 1 at once.
        assertEquals(1L, Store.n(server.store.find("orders", "productId", 605), "orderState"));
    }

    @Test
    public void manageAddresses() throws Exception {
        AddressMangeAct m = open(AddressMangeAct.class, new Intent().putExtra("type", "0"));
        click(m, R.id.editaddr);
        AddAddressAct a = open(AddAddressAct.class, next(m));
        // An empty form is refused starting with the name field.
        click(a, R.id.add_seve);
        assertEquals("请输入姓名", toast());
        type(a, R.id.add_address_name, "王芳");
        type(a, R.id.add_address_phone, "13900000009");
        click(a, R.id.add_address_ads);
        // Accepting the region picker without changing it keeps its first district.
        popup().findViewById(android.R.id.button1).performClick();
        assertEquals("北京市 东城区", text(a.findViewById(R.id.add_address_ads)));
        type(a, R.id.add_address_detailed, "东直门大街1号");
        click(a, R.id.add_address_default);
        click(a, R.id.add_seve);
        waitUntil(a::isFinishing);
        // Saving finishes the screen with result code 203.
        assertEquals(203, Shadows.shadowOf(a).getResultCode());
        Map<String, Object> added = server.store.find("addresses", "consigneeName", "王芳");
        assertEquals("110101", added.get("areacode"));
        assertEquals(1L, Store.n(added, "isOpen"));
        // Making the new address the default clears the default flag on the old one.
        assertEquals(0L, Store.n(server.store.byId("addresses", 1), "isOpen"));

        m = open(AddressMangeAct.class, new Intent().putExtra("type", "0"));
        ListView lv = find(m.findViewById(R.id.adapterView), ListView.class);
        assertEquals(2, lv.getAdapter().getCount());
        row(lv, 1).findViewById(R.id.addr_edit).performClick();
        Intent edit = next(m);
        // The edit intent carries type 2 and opens prefilled with that address.
        assertEquals(2, edit.getIntExtra("type", 0));
        AddAddressAct e = open(AddAddressAct.class, edit);
        assertEquals("王芳", text(e.findViewById(R.id.add_address_name)));
        type(e, R.id.add_address_detailed, "东直门大街2号");
        click(e, R.id.add_seve);
        waitUntil(e::isFinishing);
        // The map found earlier shows the new street, so the store updates the row in place.
        assertEquals("东直门大街2号", added.get("detailedAddress"));

        // Ticking the first row's box moves the default back to address 1 and clears it on the new
        // one.
        row(lv, 0).findViewById(R.id.addr_checkBox).performClick();
        settle();
        assertEquals(1L, Store.n(server.store.byId("addresses", 1), "isOpen"));
        assertEquals(0L, Store.n(added, "isOpen"));

        row(lv, 1).findViewById(R.id.addr_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
        assertEquals("删除成功", toast());
        // Deleting removes the row from the store and from the list.
        assertEquals(1, server.store.where("addresses", "userId", 1).size());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void myOrdersAndDetail() {
        OrderAct a = open(OrderAct.class);
        // Tab 0 lists all four seeded orders; tab 1 lists only the unpaid one.
        assertEquals(4, orders(tab(a, 0)).getAdapter().getCount());
        ListView unpaid = orders(tab(a, 1));
        assertEquals(1, unpaid.getAdapter().getCount());
        View r = row(unpaid, 0);
        assertEquals("待付款", text(r.findViewById(R.id.order_state)));
        r.performClick();
        Intent i = next(a);
        // The row passes the order id as a string extra.
        assertEquals("1", i.getStringExtra("id"));
        OrderDetAct d = open(OrderDetAct.class, i);
        assertEquals("待付款", text(d.findViewById(R.id.or_de_state)));
        assertEquals("珠江 尤克里里", text(d.findViewById(R.id.or_de_picname)));
        assertEquals("李小明", text(d.findViewById(R.id.or_de_addname)));
        assertEquals("￥299.0", text(d.findViewById(R.id.or_de_allprice)));
    }

    @Test
    public void payPendingOrderRefreshesTheList() throws Exception {
        OrderAct a = open(OrderAct.class);
        ListView unpaid = orders(tab(a, 1));
        // On an unpaid order, button c pays.
        row(unpaid, 0).findViewById(R.id.order_bt_c).performClick();
        settle();
        assertEquals("￥299.0", text(popup().findViewById(R.id.pp_price)));
        popup().findViewById(R.id.pp_ok).performClick();
        waitUntil(() -> "支付取消".equals(toast()));
        // A cancelled payment leaves the order unpaid and still in the list.
        assertEquals(0L, Store.n(server.store.byId("orders", 1), "orderState"));
        assertEquals(1, unpaid.getAdapter().getCount());

        WXPay.paid = true; // the payment service answers paid, to the app and to the server
        Map<String, Object> order = server.store.byId("orders", 1);
        // Removed so that the loop below can tell when the new pay request has stored payType
        // again.
        order.remove("payType");
        row(unpaid, 0).findViewById(R.id.order_bt_c).performClick();
        settle();
        popup().findViewById(R.id.pp_ok).performClick();
        for (int i = 0; i < 100 && order.get("payType") == null; i++) Thread.sleep(20); // pay parameters issued
        // Marks the order paid directly in the store, so the reload after the payment drops it
        // from the unpaid tab.
        order.put("orderState", 1);
        waitUntil(() -> unpaid.getAdapter().getCount() == 0);
        assertEquals("支付成功", toast());
    }

    @Test
    public void cancelPendingOrder() throws Exception {
        ListView unpaid = orders(tab(open(OrderAct.class), 1));
        // On an unpaid order, button b cancels.
        row(unpaid, 0).findViewById(R.id.order_bt_b).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(() -> "订单取消成功".equals(toast()));
        settle();
        // A cancelled order is stored with state 6 and leaves the unpaid tab.
        assertEquals(6L, Store.n(server.store.byId("orders", 1), "orderState"));
        assertEquals(0, unpaid.getAdapter().getCount());
    }

    @Test
    public void logisticsAndConfirmReceipt() throws Exception {
        OrderAct a = open(OrderAct.class);
        ListView shipped = orders(tab(a, 3));
        assertEquals("待收货", text(row(shipped, 0).findViewById(R.id.order_state)));
        // On a shipped order, button c opens its tracking screen.
        row(shipped, 0).findViewById(R.id.order_bt_c).performClick();
        LogisticsAct lo = open(LogisticsAct.class, next(a));
        assertEquals("顺丰速运", text(lo.findViewById(R.id.kd_name)));
        assertEquals("SF1234567890", text(lo.findViewById(R.id.kd_num)));
        // The seeded shipment has two tracking entries.
        assertEquals(2, ((ListView) lo.findViewById(R.id.list)).getAdapter().getCount());

        // Button b confirms receipt after the dialog is accepted.
        row(shipped, 0).findViewById(R.id.order_bt_b).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(() -> "确认收货成功".equals(toast()));
        settle();
        // Confirming receipt stores state 4 and removes the order from the shipped tab.
        assertEquals(4L, Store.n(server.store.byId("orders", 2), "orderState"));
        assertEquals(0, shipped.getAdapter().getCount());
    }

    @Test
    public void requestRefund() throws Exception {
        OrderAct a = open(OrderAct.class);
        // Tab 2, button c opens the refund form for order 3.
        row(orders(tab(a, 2)), 0).findViewById(R.id.order_bt_c).performClick();
        OrderRefundAct r = open(OrderRefundAct.class, next(a));
        // The submit button here reuses the editaddr id; an empty reason is refused.
        click(r, R.id.editaddr);
        assertEquals("请输入退款原因", toast());
        type(r, R.id.m_comt, "买重复了");
        click(r, R.id.editaddr);
        waitUntil(r::isFinishing);
        assertEquals("订单申请退款成功，请等待！", toast());
        // A refund request changes payState, not orderState, to 5 and stores the reason.
        assertEquals(5L, Store.n(server.store.byId("orders", 3), "payState"));
        assertEquals("买重复了", server.store.byId("orders", 3).get("reasonForReturn"));
    }

    @Test
    public void reviewReceivedOrder() throws Exception {
        OrderAct a = open(OrderAct.class);
        // Tab 4, button c opens the review form for order 4.
        row(orders(tab(a, 4)), 0).findViewById(R.id.order_bt_c).performClick();
        OrderEvaluateAct e = open(OrderEvaluateAct.class, next(a));
        click(e, R.id.editaddr);
        assertEquals("请选择评分", toast());
        // An ACTION_UP at x = 10000, far past the bar's right edge, sets the highest rating, which
        // is stored as score 5.0.
        e.findViewById(R.id.starBar).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 5, 0));
        click(e, R.id.editaddr);
        assertEquals("请输入评价内容", toast());
        type(e, R.id.m_comt, "音准很好");
        click(e, R.id.editaddr);
        waitUntil(e::isFinishing);
        // Reviewing stores state 5 on the order and adds a review row for the product.
        assertEquals(5L, Store.n(server.store.byId("orders", 4), "orderState"));
        Map<String, Object> review = server.store.find("reviews", "productId", 602, "remark", "音准很好");
        assertEquals(5.0, review.get("score"));
    }

    @Test
    public void refusedWithoutAddressOrEnoughPoints() throws Exception {
        server.store.byId("users", 1).put("payPassword", "666666");
        // Three units at 200 points each need 600, but the user has only 500.
        Intent three = new Intent().putExtra("id", "605").putExtra("sizeCode", "0").putExtra("con", "3").putExtra("price", "200.0");
        MarketOrderJsConfirmAct c = open(MarketOrderJsConfirmAct.class, three);
        click(c, R.id.tv_de_pay);
        password("666666");
        waitUntil(() -> "积分不足".equals(toast()));
        // A refusal takes no points.
        assertEquals(500L, Store.n(server.store.find("points", "userId", 1), "points"));

        login("13800000002"); // has no address
        MarketOrderConfirmAct b = open(MarketOrderConfirmAct.class, new Intent().putExtra("id", "601")
                .putExtra("sizeCode", "0").putExtra("con", "1").putExtra("price", "19800.0"));
        click(b, R.id.tv_de_pay);
        // A user without an address is stopped before any order is created.
        assertEquals("请选择地址", toast());
        assertTrue(server.store.where("orders", "userId", 2).isEmpty());
    }

    // --- helpers

    private static View child(ExpandableListView lv, int group, int child) {
        // Builds a fresh child view with no convertView on each call, so a view fetched after a
        // change shows current data and carries the adapter's current listeners.
        return lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
    }

    private static View cell(Activity a, int grid, int position) {
        // Returns the label inside the grid cell, which is the view whose click picks the filter.
        return row((AdapterView<?>) a.findViewById(grid), position).findViewById(R.id.tv_screen_name);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    private static String titles(GridView grid) {
        // Joins the titles in adapter order with commas; an empty grid gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(row(grid, i).findViewById(R.id.mar_title)));
        }
        return b.toString();
    }

    private View popup() {
        // Only the most recently shown popup is reachable, so each test reads it right after
        // opening it.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Chooses value number v of spec row s in the spec popup. */
    private void pick(View pop, int s, int v) {
        // Each spec row in the list holds its own grid of values, and clicking a grid item selects
        // that value.
        ListView sizes = pop.findViewById(R.id.size_list);
        ((GridView) row(sizes, s).findViewById(R.id.size_grid)).performItemClick(null, v, 0);
    }

    private void password(String p) {
        // Reaches the whole dialog through the password field's root view, since the field and its
        // confirm button share that dialog.
        View d = ShadowDialog.getLatestDialog().findViewById(R.id.ed_psd).getRootView();
        ((TextView) d.findViewById(R.id.ed_psd)).setText(p);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        d.findViewById(R.id.pay_ok).performClick();
        settle();
    }

    private Map<String, Object> cart(int productId) {
        // Returns null when the first user has no cart line for the product.
        return server.store.find("cart", "userId", 1, "productId", productId);
    }

    private OrderListFrag tab(OrderAct a, int tab) {
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(tab);
        // Settling lets the pager create the tab's fragment before the search below.
        settle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Tabs are matched by their type argument, the tab index as a string, and not by the
            // order the fragments were added in; no match fails the test.
            if (f instanceof OrderListFrag && String.valueOf(tab).equals(f.getArguments().getString("type"))) return (OrderListFrag) f;
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Nothing starts these two: they open through the manifest. */
    @Test
    public void cartTitleAndReviewsScreenOpen() {
        // Opened with an empty intent, the cart title screen must stay open.
        assertFalse(open(BuyCarAct.class).isFinishing());
        MarketEvaluateTTAct reviews = open(MarketEvaluateTTAct.class);
        click(reviews, R.id.tv_de_pay);
        // The submit button finishes the reviews screen with result code 201.
        assertEquals(201, Shadows.shadowOf(reviews).getResultCode());
        assertTrue(reviews.isFinishing());
    }

    private static ListView orders(OrderListFrag f) {
        // The fragment must already have its view, so this is called only after tab has settled.
        return find(f.getView(), ListView.class);
    }
}
