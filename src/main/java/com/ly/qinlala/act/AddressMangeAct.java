/*
 * Lists the user's delivery addresses, loads them from the server and switches between the list
 * and an empty page. Adapter rows call back through IAdapterBack to edit, delete, mark as default
 * or pick an address. Editing and adding open the address form for result, and any return reloads
 * the list. When the string "type" extra is "1", tapping an address returns its details to the
 * caller instead of just showing it.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.AddressAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AddressBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import java.util.List;

/**
 * 地址管理 act
 */
@ContentView(R.layout.act_addrmange)
public class AddressMangeAct extends BaseAct {

    /**
     * Used both as the request code when opening the form and as the result code when returning a
     * picked address.
     */
    public static final int CODE_ADDRESS_BACK = 203;
    @ViewID(R.id.adapterView)
    PullListView mListView;

    private AddressAdapter addressAdapter;
    private AddressBean addressBean;
    /**
     * Passed to the adapter as well; only the value "1" makes a tapped address get returned to the
     * caller.
     */
    private String typ;

    /**
     * Tracks whether the last load produced rows; setPaState shows the list or the empty page from
     * it.
     */
    private boolean showState = false;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    @ViewID(R.id.empty_text)
    TextView empty_text;


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr:
                startActivityForResult(new Intent(mContext, AddAddressAct.class).putExtra("type", 1), CODE_ADDRESS_BACK);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        typ = getIntent().getStringExtra("type");
        getData();
        // The empty-page text is set once here, while the list request is still pending.
        empty_text.setText("还没收货地址,快添加一个吧");
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/address/selectAllAddr");
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("获取收货地址》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                L.e("获取收货地址《《《", "" + response);
                if (isSuc) {
                    if (resultCode(response)) {
                        try {
                            addressBean = JsonUtils.jsonToObject(response, AddressBean.class);
                            // A fresh adapter is built for every successful non-empty load, so
                            // each reload replaces the shown rows rather than appending.
                            if (addressBean.getResult() != null && addressBean.getResult().size() > 0) {
                                addressAdapter = new AddressAdapter(mContext, addressBean.getResult(), iAdapterBack, typ);
                                mListView.setAdapter(addressAdapter);
                                showState = true;
                            } else {
                                showState = false;
                            }
                            // setPaState also runs on parse, server and network failures so the
                            // visibility always follows a finished request; in those cases
                            // showState keeps its previous value.
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        setPaState();
                        showToast(resultMsg(response));
                    }
                } else {
                    setPaState();
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning screen, whatever the request and result codes are.
        getData();
    }

    private void setPaState() {
        if (showState) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter actions funnel through this one object, which shares addressBean with the loader.
     */
    IAdapterBack iAdapterBack = new IAdapterBack() {
        @Override
        public void edit(String id) {

            Intent intent = new Intent(mContext, AddAddressAct.class);
            intent.putExtra("type", 2);
            intent.putExtra("id", id);
            startActivityForResult(intent, CODE_ADDRESS_BACK);
        }

        @Override
        public void delete(String id) {
            HttpParams params = new HttpParams("http://203.0.113.1:80/address/deleteAddress");
            addHeader(params);
            params.addParameter("id", id);
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            L.e("删除收货地址》》》", "" + params.getKey());
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                    L.e("删除收货地址《《《", "" + response);
                    if (isSuc) {
                        if (resultCode(response)) {
                            LjUtils.showToast(mContext, "删除成功");
                            // A successful delete triggers a full reload so the list and empty
                            // page reflect the server.
                            getData();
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
        public void def(int position) {
            // Position indexes into the last loaded result, so the adapter must be showing that
            // same list; the whole record is resent with isOpen set to "1".
            List<AddressBean.ResultBean> beans = addressBean.getResult();
            HttpParams params = new HttpParams("http://203.0.113.1:80/address/updateAddress");
            addHeader(params);
            params.addParameter("id", beans.get(position).getId());//地址id
            params.addParameter("consigneeName", beans.get(position).getConsigneeName());//收货人姓名
            params.addParameter("telephone", beans.get(position).getTelephone());//收货电话号码
            params.addParameter("area", beans.get(position).getArea());//省市区/县
            // The area code is turned into text by concatenation before being sent.
            params.addParameter("areaCode", beans.get(position).getAreacode() + "");//省市区编码
            params.addParameter("detailedAddress", beans.get(position).getDetailedAddress());//详细地址
            params.addParameter("isOpen", "1");//0-不设为默认 1-设为默认
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            // The listener does nothing, so the list is not reloaded after the default change.
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                }
            });
        }

        @Override
        public void selAdd(String id, String consigneeName, String telephone, String detailedAddress) {
            // Outside selection mode a tap on an address does nothing here.
            if (typ.equals("1")) {
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("name", consigneeName);
                intent.putExtra("phone", telephone);
                intent.putExtra("address", detailedAddress);
                // The picked id, name, phone and detailed address travel back in the result intent
                // under result code 203.
                setResult(CODE_ADDRESS_BACK, intent);
                finish();
            }

        }
    };

    public interface IAdapterBack {
        void edit(String id);

        void delete(String id);

        void def(int position);

        void selAdd(String id, String consigneeName, String telephone, String detailedAddress);
    }
}
