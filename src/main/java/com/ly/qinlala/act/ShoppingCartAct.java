/*
 * Shows the user's cart as an expandable list of groups and keeps the item lists in `list` paired,
 * index for index, with the per-group check states in `GroupList`. The cart is loaded once from
 * the server. The adapter reports quantity up, quantity down and delete through `iCarNumBack`.
 * Each of these posts a request and, on success, edits both lists at the same indexes, hands them
 * back to the adapter and recomputes the total. The select-all box and the per-group checks meet
 * in `onCheckedChanged` and `isAll`. The checkout button passes the computed count, price and
 * adapter data to `OrderConfirmAct`.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ShopcatAdapter;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.ShopAllBean;
import com.ly.qinlala.bean.ShopCarBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the select-all box, and `isAll` detaches it briefly so that
 * unchecking the box from code does not clear every item.
 */
@ContentView(R.layout.act_shoppingcart)
public class ShoppingCartAct extends BaseAct implements CompoundButton.OnCheckedChangeListener {
    @ViewID(R.id.listView)
    ExpandableListView listView;
    @ViewID(R.id.total_price)
    TextView totalPrice;
    /**
     * Sum of price times number over the checked rows, rounded to two decimals by `calAllPrice`,
     * and sent as the "pic" extra on checkout.
     */
    private double mtotalPrice = 0;
    /**
     * Counts checked rows, not units: a checked row with number 3 adds 1. A value of zero blocks
     * checkout.
     */
    private int mtotalCount = 0;
    private boolean flag = false;
    private ShopcatAdapter adapter;
    /**
     * The outer index is a group and the inner list holds its items. Index i here pairs with
     * `GroupList` index i, so every removal of a group must drop both at the same position.
     */
    private List<List<ShopCarBean.ResultBean.ListBean>> list = new ArrayList<>();
    /**
     * One `ShopAllBean` per group holding its select-all state, created with both flags false when
     * the cart is loaded.
     */
    private List<ShopAllBean> GroupList = new ArrayList<ShopAllBean>();
    @ViewID(R.id.all_checkBox)
    CheckBox allCheckBox;
    @ViewID(R.id.empty_view)
    LinearLayout empty_view;
    @ViewID(R.id.ll_bt_layout)
    LinearLayout ll_btlayout;
    @ViewID(R.id.empty_text)
    TextView empty_text;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.tv_de_sub:
                // `mtotalCount` is only current after `calAllPrice` has run. Zero means nothing is
                // checked, so a toast is shown instead of opening the order screen.
                if (mtotalCount == 0) {
                    showToast("请选择需要支付的商品");
                } else {
                    Intent intent = new Intent(mContext, OrderConfirmAct.class);
                    intent.putExtra("num", "" + mtotalCount);
                    intent.putExtra("pic", "" + mtotalPrice);
                    // The cast needs the list returned by `getData` to implement `Serializable`,
                    // otherwise a `ClassCastException` is thrown here.
                    intent.putExtra("listData", (Serializable) adapter.getData());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        APP.getInstance().addPayActivity(this);
        // The adapter must exist before `getCar` runs, because its response callback calls
        // `adapter.setData` and `adapter.getGroupCount`.
        initEvents();
        getCar();
        empty_text.setText("购物车还没有东西哟");
        // The listener is attached after setup, so nothing done during setup fires
        // `onCheckedChanged`.
        allCheckBox.setOnCheckedChangeListener(this);
    }

    private void initEvents() {
        adapter = new ShopcatAdapter(mContext, list, GroupList, iCarNumBack);
        listView.setGroupIndicator(null);//不显示分组指示箭头
        listView.setAdapter(adapter);
    }

    /**
     * Adapter callbacks. Group and child positions are captured as final so the response handlers
     * edit the rows that were tapped, which holds only if the lists have not shifted while the
     * request was in flight.
     */
    ShopcatAdapter.ICarNumBack iCarNumBack = new ShopcatAdapter.ICarNumBack() {
        @Override
        public void addBack(String id, final int goodsNum, String goodsSize, final int groupPosition, final int childPosition) {
            HttpParams httpParams = new HttpParams("http://203.0.113.10:80/shopCar/addShopCar");
            addHeader(httpParams);
            httpParams.addParameter("productId", id);
            // An empty or null size id is sent as proNormId "0", in all three requests.
            if (!TextUtils.isEmpty(goodsSize)) {
                httpParams.addParameter("proNormId", goodsSize);
            } else {
                httpParams.addParameter("proNormId", "0");
            }
            // Each request adds exactly one unit, which matches the local `goodsNum + 1` on
            // success.
            httpParams.addParameter("number", "1");
            httpParams.setRequestHint("正在请求数据 ...");
            httpParams.noCache();
            httpParams.post();
            L.e("加入购物车》》》", "" + httpParams.getKey());
            request(httpParams, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                    L.e("加入购物车《《《", "" + response);
                    if (isSuccess) {
                        if (resultCode(response)) {
                            // The new count comes from the value the adapter passed in, not from
                            // the bean, e.g. goodsNum 2 is stored as 3.
                            list.get(groupPosition).get(childPosition).setNumber(goodsNum + 1);
                            adapter.setData(list, GroupList);
                            calAllPrice();
                        } else {
                            showToast(resultMsg(response));
                        }
                    } else {
                        showToast("连接超时，请检查网络状态");
                    }
                }
            });
        }

        @Override
        public void delBack(String id, int goodsNum, String goodsSize, final int groupPosition, final int childPosition) {
            HttpParams httpParams = new HttpParams("http://203.0.113.10:80/shopCar/subShopCar");
            addHeader(httpParams);
            httpParams.addParameter("productId", id);
            if (!TextUtils.isEmpty(goodsSize)) {
                httpParams.addParameter("proNormId", goodsSize);
            } else {
                httpParams.addParameter("proNormId", "0");
            }
            httpParams.setRequestHint("正在请求数据 ...");
            httpParams.noCache();
            httpParams.post();
            L.e("减少购物车》》》", "" + httpParams.getKey());
            request(httpParams, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                    L.e("减少购物车《《《", "" + response);
                    if (isSuccess) {
                        if (resultCode(response)) {
                            // Example: goodsNum 1 gives nextNum 0, so the row is removed rather
                            // than kept at zero; goodsNum 4 stores 3.
                            int nextNum = goodsNum - 1;
                            if (nextNum == 0) {
                                list.get(groupPosition).remove(childPosition);
                                // Once its last row is gone, the group and its `GroupList` entry
                                // are removed at the same index so the two lists stay aligned.
                                if (list.get(groupPosition) == null || list.get(groupPosition).size() <= 0) {
                                    list.remove(groupPosition);
                                    GroupList.remove(groupPosition);
                                }
                            } else {
                                list.get(groupPosition).get(childPosition).setNumber(goodsNum - 1);
                            }
                            adapter.setData(list, GroupList);
                            // Switches to the empty view if that removal took away the last group.
                            setEmptyState();
                            calAllPrice();
                        } else {
                            showToast(resultMsg(response));
                        }
                    } else {
                        showToast("链接超时，请检查网络状态");
                    }
                }
            });
        }

        @Override
        public void delCar(String id, String goodsSize, final int groupPosition, final int childPosition) {
            HttpParams httpParams = new HttpParams("http://203.0.113.10:80/shopCar/deleteShopCar");
            addHeader(httpParams);
            httpParams.addParameter("productId", id);
            if (!TextUtils.isEmpty(goodsSize)) {
                httpParams.addParameter("proNormId", goodsSize);
            } else {
                httpParams.addParameter("proNormId", "0");
            }
            httpParams.setRequestHint("正在请求数据 ...");
            httpParams.noCache();
            httpParams.post();
            L.e("删除购物车》》》", "" + httpParams.getKey());
            request(httpParams, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                    L.e("删除购物车《《《", "" + response);
                    if (isSuccess) {
                        if (resultCode(response)) {
                            // Deletion drops the row whatever its count, then applies the same
                            // empty-group cleanup as `delBack`.
                            list.get(groupPosition).remove(childPosition);
                            if (list.get(groupPosition) == null || list.get(groupPosition).size() <= 0) {
                                list.remove(groupPosition);
                                GroupList.remove(groupPosition);
                            }
                            adapter.setData(list, GroupList);
                            setEmptyState();
                            calAllPrice();
                        } else {
                            showToast(resultMsg(response));
                        }
                    } else {
                        showToast("链接超时，请检查网络状态");
                    }
                }
            });
        }

        @Override
        public void calPrice() {
            calAllPrice();
        }

        @Override
        public void isAll() {
            // Starts true and turns false if any group's select-all flag is off, so an empty group
            // list leaves it true.
            boolean sstat = true;
            List<ShopAllBean> ddd = adapter.getCkData();
            for (int i = 0; i < ddd.size(); i++) {
                if (!ddd.get(i).isAllState()) {
                    sstat = false;
                }
            }
            if (sstat) {
                // Setting the box goes through the listener, so `onCheckedChanged` then marks
                // every group and item checked and recomputes the total.
                allCheckBox.setChecked(sstat);
            } else {
                // The listener is removed while unchecking, so deselecting one item does not make
                // `onCheckedChanged` clear all the others.
                allCheckBox.setOnCheckedChangeListener(null);
                allCheckBox.setChecked(false);
                allCheckBox.setOnCheckedChangeListener(ShoppingCartAct.this);
            }
        }
    };


    /**
     * Fetches page 1 with a page size of 100 in a single request; there is no further paging.
     */
    private void getCar() {
        HttpParams httpParams = new HttpParams("http://203.0.113.10:80/shopCar/selectShopCar");
        addHeader(httpParams);
        httpParams.addParameter("targetPage", 1);
        httpParams.addParameter("pageSize", "100");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("购物车获取》》》", "" + httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                L.e("购物车获取《《《", "" + response);
                if (isSuccess) {
                    if (resultCode(response)) {
                        try {
                            ShopCarBean shopCarBean = JsonUtils.jsonToObject(response, ShopCarBean.class);
                            if (shopCarBean.getResult() != null) {
                                if (shopCarBean.getResult().getList().size() > 0) {
                                    // Each element of the result list is one group's item list. A
                                    // matching `ShopAllBean(false, false)` is added for each so
                                    // the indexes stay paired.
                                    list.addAll(shopCarBean.getResult().getList());
                                    for (int i = 0; i < shopCarBean.getResult().getList().size(); i++) {
                                        GroupList.add(new ShopAllBean(false, false));
                                    }
                                }
                            }
                            adapter.setData(list, GroupList);
                            for (int k = 0; k < adapter.getGroupCount(); k++) {
                                listView.expandGroup(k);// 初始化时，将ExpandableListView以展开的方式显示
                            }
                            setEmptyState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setEmptyState();
                        }
                    } else {
                        setEmptyState();
                        showToast(resultMsg(response));
                    }
                } else {
                    setEmptyState();
                    showToast("连接超时，请检查网络状态");
                }
            }
        });

    }

    /*计算总额*/
    private void calAllPrice() {
        //计算总价需要在刷新适配器后调用，不然有可能组的数量和组里元素的数量同步运行造成数组角标异常
        mtotalPrice = 0.00;
        mtotalCount = 0;

        // Walks the adapter's data rather than `list`. For each checked row it adds 1 to the count
        // and price times number to the total, e.g. 12.5×2 plus 3×1 gives a price of 28.0 and a
        // count of 2.
        for (int i = 0; i < adapter.getData().size(); i++) {
            List<ShopCarBean.ResultBean.ListBean> group = adapter.getData().get(i);
            for (int h = 0; h < group.size(); h++) {
                ShopCarBean.ResultBean.ListBean dat = group.get(h);
                if (dat.isCkState()) {
                    mtotalCount += 1;
                    mtotalPrice += dat.getPrice() * dat.getNumber();
                }
            }
        }
        // `new BigDecimal(double)` keeps the exact binary value and then rounds half-up to two
        // places, e.g. 0.30000000000000004 becomes 0.3. `doubleValue` drops trailing zeros, so the
        // label reads ￥0.3.
        mtotalPrice = new BigDecimal(mtotalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalPrice.setText("￥" + mtotalPrice);
    }

    /**
     * Visibility depends only on whether `list` still holds any group; the bottom bar is hidden
     * together with the list.
     */
    private void setEmptyState() {
        if (list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            ll_btlayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            ll_btlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the box's state to every group flag and every item, then refreshes the adapter and
     * the total. This runs on user taps and on the `setChecked(true)` call from `isAll`.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            for (int i = 0; i < GroupList.size(); i++) {
                GroupList.get(i).setAllState(true);
            }
            for (int i = 0; i < list.size(); i++) {
                List<ShopCarBean.ResultBean.ListBean> group = list.get(i);
                for (int h = 0; h < group.size(); h++) {
                    group.get(h).setCkState(true);
                }
            }
        } else {
            for (int i = 0; i < GroupList.size(); i++) {
                GroupList.get(i).setAllState(false);
            }
            for (int i = 0; i < list.size(); i++) {
                List<ShopCarBean.ResultBean.ListBean> group = list.get(i);
                for (int h = 0; h < group.size(); h++) {
                    group.get(h).setCkState(false);
                }
            }
        }
        adapter.setData(list, GroupList);
        calAllPrice();
    }
}
