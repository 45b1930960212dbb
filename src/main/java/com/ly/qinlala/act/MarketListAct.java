/*
 * Shows a paged grid of art-mall products for one top-level category, with keyword search, sort
 * buttons, a price-sort dialog and a right-hand drawer of category, brand and price filters. Every
 * action stores its choice in the sc* fields, index and listData. Actions that start over reset
 * index to 1 and clear listData. getListData then posts every non-empty field and appends the
 * returned page to listData, which is the same list the grid adapter shows. getBrand fills the two
 * filter grids, and getCkData reads the user's picks back from them when the drawer's confirm
 * button is pressed.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullGridView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MarketListAdapter;
import com.ly.qinlala.adapter.MarketScreenAdapter;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MarkerTypeBean;
import com.ly.qinlala.bean.MarketListBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 艺术商城—列表
 */
@ContentView(R.layout.act_marketlist)
public class MarketListAct extends BaseAct implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener,
        PullBase.OnPullListener<GridView>, TextWatcher {

    @ViewID(R.id.drawer)
    DrawerLayout drawer;
    @ViewID(R.id.rg_list_screen)
    RadioGroup radioGroup;
    @ViewID(R.id.rb_list_a)
    RadioButton radioan;
    @ViewID(R.id.tit_ser_con)
    EditText m_sercon;
    @ViewID(R.id.rb_list_c)
    RadioButton radioScreen;
    @ViewID(R.id.gv_market_class)
    MyGridView gv_class;
    @ViewID(R.id.gv_market_brand)
    MyGridView gv_brand;
    @ViewID(R.id.tv_price_reset)
    TextView priceReset;
    @ViewID(R.id.tv_price_go)
    TextView priceGo;
    @ViewID(R.id.et_price_min)
    EditText minPrice;
    @ViewID(R.id.et_price_max)
    EditText maxPrice;
    @ViewID(R.id.gv_market_list)
    PullGridView gv_list;

    private List<MarkerTypeBean.ResultBean.ListBean> classData = new ArrayList<>();
    private List<MarkerTypeBean.ResultBean.ListBean> brandData = new ArrayList<>();
    /**
     * The same list instance is handed to marketListAdapter, so rows appended here are what the
     * grid shows; callers that restart at page 1 clear it first.
     */
    private List<MarketListBean.ResultBean.ListBean> listData = new ArrayList<>();
    private MarketScreenAdapter classAdapter;
    private MarketScreenAdapter brandAdapter;
    /**
     * Sort flags; each sort action sets one of the three and blanks the other two, and getListData
     * sends only the non-empty one.
     */
    private String scComprehensive = "";
    private String scSlesButton = "";
    private String scPriceButton = "";
    private MarketListAdapter marketListAdapter;
    /**
     * Filter values; an empty string means that filter is left out of the request.
     */
    private String scTypeId = "";
    private String scBrandId = "";
    private String scMinPrice = "";
    private String scMaxPrice = "";
    /**
     * One-based page number sent as targetPage; pull-up increments it and a failed load steps it
     * back.
     */
    private int index = 1;
    /**
     * 0 means the caller passed search text in the "text" extra; the default when the extra is
     * absent is 1.
     */
    private int inType;
    private String levelonetype = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        APP.getInstance().addPayActivity(MarketListAct.this);
        // Falls back to the "乐器" category when no typeName extra is given, so getBrand always
        // finds a parentType match in that case.
        levelonetype = getIntent().getStringExtra("typeName");
        if (TextUtils.isEmpty(levelonetype))
            levelonetype = "乐器";
        inType = getIntent().getIntExtra("type", 1);
        if (inType == 0) {
            String sete = getIntent().getStringExtra("text");
            m_sercon.setText(sete);
        }
        // The listener is attached before radioan is checked, so a change of check state here
        // reaches onCheckedChanged, which sets the comprehensive sort and starts loading page 1.
        setClick();
        classAdapter = new MarketScreenAdapter(mContext, new ArrayList<MarkerTypeBean.ResultBean.ListBean>());
        gv_class.setAdapter(classAdapter);
        brandAdapter = new MarketScreenAdapter(mContext, new ArrayList<MarkerTypeBean.ResultBean.ListBean>());
        gv_brand.setAdapter(brandAdapter);
        setAdapter();
        gv_list.setHeaderLayout(new LoadHeaderLayout());
        gv_list.setFooterLayout(new LoadFooterLayout());
        gv_list.setOnPullListener(MarketListAct.this);
        gv_list.setOnItemClickListener(MarketListAct.this);
        gv_list.setMode(PullBase.Mode.BOTH);
        marketListAdapter = new MarketListAdapter(mContext, listData);
        gv_list.setAdapter(marketListAdapter);
        // Added after the preset search text is set, so that setText does not trigger
        // afterTextChanged.
        m_sercon.addTextChangedListener(this);
    }

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.tit_set_bu:
                // A blank box only shows a toast; a non-empty query restarts from page 1 with the
                // current filters and sort.
                if (TextUtils.isEmpty(m_sercon.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    index = 1;
                    listData.clear();
                    getListData();
                }
                break;
            // The list is cleared and the page reset before the dialog opens, so whichever order
            // is picked loads page 1 into an empty list.
            case R.id.rb_list_c:
                listData.clear();
                index = 1;
                priceSort();
                break;
            // This button only toggles the filter drawer.
            case R.id.rb_list_d:
                CloseMenu();
                break;
            case R.id.iv_market_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.tit_msg:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
            // Resetting clears the list first because clearData ends by loading page 1 again.
            case R.id.tv_price_reset:
                listData.clear();
                index = 1;
                clearData();
                break;
            case R.id.tv_price_go:
                scTypeId = "";
                scBrandId = "";
                List<MarkerTypeBean.ResultBean.ListBean> CkClassData = classAdapter.getSelected();
                List<MarkerTypeBean.ResultBean.ListBean> CkBrandData = brandAdapter.getSelected();
                scTypeId = getCkData(CkClassData);
                scBrandId = getCkData(CkBrandData);
                // Both price boxes must be empty or both filled. For example, a minimum of 100
                // with an empty maximum asks for the maximum. Minimum 100 with maximum 50 is
                // rejected, and so is 100 with 100, because the test is >=.
                if (!TextUtils.isEmpty(minPrice.getText().toString().trim()) && TextUtils.isEmpty(maxPrice.getText().toString().trim())) {
                    showToast("请输入筛选最高价格");
                } else if (TextUtils.isEmpty(minPrice.getText().toString().trim()) && !TextUtils.isEmpty(maxPrice.getText().toString().trim())) {
                    showToast("请输入筛选最低价格");
                } else if (!TextUtils.isEmpty(minPrice.getText().toString().trim()) && !TextUtils.isEmpty(maxPrice.getText().toString().trim()) &&
                        Integer.parseInt("" + minPrice.getText().toString().trim()) >= Integer.parseInt("" + maxPrice.getText().toString().trim())) {
                    showToast("最低价格不能大于最高价格哟！");
                } else {
                    // Only a valid price pair, or none at all, reaches here; the drawer then
                    // closes after the filtered page-1 request is sent.
                    listData.clear();
                    index = 1;
                    scMinPrice = minPrice.getText().toString().trim();
                    scMaxPrice = maxPrice.getText().toString().trim();
                    getListData();
                    CloseMenu();
                }
                break;
        }
    }

    /**
     * Walks the whole list and keeps the productType of the last checked item, so with several
     * checked only one value is sent. It returns "" when nothing is checked, which leaves that
     * filter out.
     */
    private String getCkData(List<MarkerTypeBean.ResultBean.ListBean> list) {
        String data = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCkState()) {
                data = list.get(i).getProductType();
            }
        }
        return data;
    }

    /*打开或关闭滑动菜单*/
    private void CloseMenu() {
        // Opens the right-hand drawer when it is closed and closes it when it is open.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            drawer.openDrawer(Gravity.RIGHT);
        }
    }

    /*清空数据*/
    private void clearData() {
        // Clears the price boxes and the type, brand and price filters but keeps the current sort.
        // It then reloads both option grids and the product list.
        minPrice.setText("");
        maxPrice.setText("");
        scMinPrice = "";
        scMaxPrice = "";
        scTypeId = "";
        scBrandId = "";
        classData.clear();
        brandData.clear();
        setAdapter();
        getListData();
    }

    private void getListData() {
        // Builds a POST in which each filter, the search text and the sort flag become a parameter
        // only when non-empty; pages hold 20 items.
        HttpParams params = new HttpParams("http://203.0.113.10:80/course/selectDynamic");
        addHeader(params);
        if (!TextUtils.isEmpty(levelonetype))
            params.addParameter("levelonetype", levelonetype);
        if (!TextUtils.isEmpty(m_sercon.getText().toString().trim()))
            params.addParameter("seach", m_sercon.getText().toString().trim());
        if (!TextUtils.isEmpty(scTypeId))
            params.addParameter("typeName", scTypeId);
        if (!TextUtils.isEmpty(scBrandId))
            params.addParameter("brand", scBrandId);
        if (!TextUtils.isEmpty(scMinPrice))
            params.addParameter("aMinimumPrice", scMinPrice);
        if (!TextUtils.isEmpty(scMaxPrice))
            params.addParameter("theMostPrice", scMaxPrice);

        if (!TextUtils.isEmpty(scComprehensive))
            params.addParameter("comprehensiveButton", scComprehensive);
        if (!TextUtils.isEmpty(scSlesButton))
            params.addParameter("salesButton", scSlesButton);
        if (!TextUtils.isEmpty(scPriceButton))
            params.addParameter("priceButton", scPriceButton);

        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术商城—列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String content, boolean isSuccess) {
                L.e("艺术商城—列表《《《", "" + content);
                if (isSuccess) {
                    if (resultCode(content)) {
                        try {
                            MarketListBean marketListBean = JsonUtils.jsonToObject(content, MarketListBean.class);
                            if (marketListBean.getResult() != null && marketListBean.getResult().getList().size() > 0) {
                                // Rows are appended rather than replacing the list, so pull-up
                                // pages accumulate under earlier ones.
                                listData.addAll(marketListBean.getResult().getList());
                                marketListAdapter.setData(listData);
                            }
                            // Called on every outcome so the empty page matches listData even when
                            // the response has no rows.
                            setEmptyState();
                        } catch (JsonException e) {
                            setEmptyState();
                            e.printStackTrace();
                        }
                    } else {
                        // A failed load undoes the page step, so the next pull-up asks for the
                        // same page again. For example, if page 3 fails, index goes back to 2 and
                        // the next pull moves it to 3. Page 1 stays at 1.
                        if (index > 1) index--;
                        setEmptyState();
                        showToast(resultMsg(content));
                    }
                } else {
                    // Same page step-back as above, for a request that did not succeed at all.
                    if (index > 1) index--;
                    setEmptyState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Shows listData as it now is, and the empty page only while it has no rows. The check runs
     * on every outcome, including failures.
     */
    private void setEmptyState() {
        marketListAdapter.notifyDataSetChanged();
        if (listData != null && listData.size() > 0) {
            gv_list.setEmptyView(null);
        } else {
            gv_list.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }

    /*设置筛选数据*/
    private void setAdapter() {
        // Kind 6 fills the category grid and kind 7 fills the brand grid, as chosen in getBrand's
        // callback.
        getBrand(6);
        getBrand(7);
    }

    /*获取分类、品牌数据*/
    private void getBrand(final int type) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/productType/selectProductType");
        addHeader(params);
        // The category name picks a parentType from 1 to 6; a name not in the list sends no
        // parentType.
        params.addParameter("productType", "" + type);
        if (levelonetype.equals("乐器"))
            params.addParameter("parentType", "1");
        else if (levelonetype.equals("教材"))
            params.addParameter("parentType", "2");
        else if (levelonetype.equals("教具"))
            params.addParameter("parentType", "3");
        else if (levelonetype.equals("乐谱"))
            params.addParameter("parentType", "4");
        else if (levelonetype.equals("服装"))
            params.addParameter("parentType", "5");
        else if (levelonetype.equals("酷品"))
            params.addParameter("parentType", "6");
        // Sends the list's current page number, with up to 50 options per kind.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "50");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术商城—品牌/类型》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String content, boolean isSuccess) {
                L.e("艺术商城—品牌/类型《《《", "" + content);
                if (isSuccess) {
                    if (resultCode(content)) {
                        try {
                            MarkerTypeBean markerTypeBean = JsonUtils.jsonToObject(content, MarkerTypeBean.class);
                            if (markerTypeBean.getResult() != null && markerTypeBean.getResult().getList().size() > 0) {
                                // A new adapter built on the response list replaces the old one,
                                // so earlier check marks are dropped. tv_price_go reads selections
                                // from whichever adapter is current. An empty or null result
                                // leaves the previous adapter in place.
                                if (type == 6) {
                                    classAdapter = new MarketScreenAdapter(mContext, markerTypeBean.getResult().getList());
                                    gv_class.setAdapter(classAdapter);
                                } else if (type == 7) {
                                    brandAdapter = new MarketScreenAdapter(mContext, markerTypeBean.getResult().getList());
                                    gv_brand.setAdapter(brandAdapter);
                                }
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the product grid's empty state is refreshed and the server
                        // message or a timeout toast is shown; the option grids keep their old
                        // contents.
                        setEmptyState();
                        showToast(resultMsg(content));
                    }
                } else {
                    setEmptyState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    private void setClick() {
        radioGroup.setOnCheckedChangeListener(this);
        // Checking this button triggers the first list load through onCheckedChanged.
        radioan.setChecked(true);
    }

    // 综合、销量
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the comprehensive and sales buttons are handled here; the price button works
        // through its click in things and the dialog. Either handled button sets its flag to "1",
        // blanks the other two flags and reloads from page 1.
        switch (checkedId) {
            case R.id.rb_list_a:
                index = 1;
                scComprehensive = "1";
                scSlesButton = "";
                scPriceButton = "";
                listData.clear();
                getListData();
                break;
            case R.id.rb_list_b:
                index = 1;
                scComprehensive = "";
                scSlesButton = "1";
                scPriceButton = "";
                listData.clear();
                getListData();
                break;
        }
    }

    /*价格排序*/
    private void priceSort() {
        AlertDialog.Builder alertDialog_Builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sort, null);
        final AlertDialog dialog = alertDialog_Builder.create();
        dialog.setView(view);
        // The dialog cannot be dismissed without a choice, so the list cleared by the price button
        // is always reloaded.
        dialog.setCancelable(false);
        TextView increase = (TextView) view.findViewById(R.id.sort_low);
        TextView DeIncrease = (TextView) view.findViewById(R.id.sort_high);
        increase.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Low to high sends priceButton "2"; high to low below sends "1". Both rely on
                // things having already reset index and cleared listData.
                radioScreen.setText("由低到高");
                scComprehensive = "";
                scSlesButton = "";
                scPriceButton = "2";
                getListData();
                dialog.dismiss();
            }
        });
        DeIncrease.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                radioScreen.setText("由高到低");
                scComprehensive = "";
                scSlesButton = "";
                scPriceButton = "1";
                getListData();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*列表子项点击事件*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MarketDetailAct.class);
        // The item id is passed to the detail screen as a string extra.
        intent.putExtra("id", "" + listData.get(position).getId());
        startActivity(intent);
    }

    /*返回监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open filter drawer and only finishes the screen when the drawer
            // is already closed; both paths return false.
            if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                drawer.closeDrawer(Gravity.RIGHT);
                return false;
            } else {
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPull(PullBase<GridView> pullView, boolean direction) {
        //下拉刷新
        if (direction) {
            listData.clear();
            index = 1;
        } else {
            //上拉获取更多
            index++;
        }
        getListData();
        // The pull indicator is closed after a fixed 500 ms, whether or not the response has
        // arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gv_list.complete();
            }
        }, 500);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // 清空搜索
    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the search box reloads page 1 without the seach parameter; text that is still
        // non-empty does nothing until the search button is pressed.
        if (TextUtils.isEmpty(s.toString().trim())) {
            listData.clear();
            index = 1;
            getListData();
        }
    }
}
