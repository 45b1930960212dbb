/*
 * Form screen that either adds a new delivery address or edits an existing one, depending on the
 * integer "type" extra. In edit mode it first fetches the stored record and fills the fields; the
 * area text and code come from a bottom popup picker through a callback. Saving validates the
 * inputs in order, posts them to the insert or update endpoint, and on success finishes with
 * result 203 so the calling list can reload. Area text and area code are held in fields shared by
 * the picker callback, the details loader and the save request.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.SwitchView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AddreBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.AddressPopupwindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址 act
 */
@ContentView(R.layout.act_addaddr)
public class AddAddressAct extends BaseAct {


    @ViewID(R.id.add_address_name)
    EditText name;//收货人
    @ViewID(R.id.add_address_phone)
    EditText phone;//手机号
    @ViewID(R.id.add_address_ads)
    TextView TeAddress;//收货人所在地区
    @ViewID(R.id.add_address_detailed)
    EditText detailed;//详细地址
    @ViewID(R.id.add_address_default)
    SwitchView switchView;//设置为默认地址

    /**
     * 1 means add and 2 means edit; it defaults to 1 when the extra is absent and decides both the
     * endpoint in saveData and whether details are fetched first.
     */
    private int type;
    /**
     * Holds the endpoint chosen at save time; it is reassigned on every save.
     */
    private String ul;

    /**
     * Area code sent as areaCode; set either by the picker callback or from the fetched record.
     */
    private String code;

    /**
     * Area text; it must be non-empty to save, so in edit mode it is copied from the fetched
     * record to spare the user from picking the area again.
     */
    private String mAddress;
    private AddressPopupwindow addressPopupwindow;

    /**
     * Only read from the intent in edit mode, where it is sent to both the details and update
     * requests.
     */
    private String id;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 1);
        initData();
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.add_address_ads://地址
                selectAddress();
                break;
            case R.id.add_seve:
                // Checks run in field order and stop at the first failure, so only one toast is
                // shown per tap.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入姓名");
                    return;
                }
                // The phone check is only a trimmed length of at least 8, so "1234567" is rejected
                // while any 8 characters pass.
                if (TextUtils.isEmpty(phone.getText().toString().trim())
                        || phone.getText().toString().trim().length() < 8) {
                    LjUtils.showToast(mContext, "请输入正确的电话号码");
                    return;
                }
                if (TextUtils.isEmpty(mAddress)) {
                    LjUtils.showToast(mContext, "请选择你的所在地区");
                    return;
                }
                if (TextUtils.isEmpty(detailed.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入你的详细地址");
                    return;
                }
                saveData();
                break;
        }
    }

    private void saveData() {
        if (type == 1) {
            ul = "http://203.0.113.1:80/address/insertAddress";
        } else {
            ul = "http://203.0.113.1:80/address/updateAddress";
        }
        HttpParams params = new HttpParams(ul);
        addHeader(params);
        // Only an update carries the record id; an insert lets the server assign one.
        if (type == 2) {
            params.addParameter("id", id);
        }
        params.addParameter("consigneeName", name.getText().toString().trim());//收货人姓名
        params.addParameter("telephone", phone.getText().toString().trim());//收货电话号码
        params.addParameter("area", mAddress);//省市区/县
        params.addParameter("areaCode", code);//省市区编码
        params.addParameter("detailedAddress", detailed.getText().toString().trim());//详细地址
        // The switch state maps to "1" for default and "0" otherwise.
        params.addParameter("isOpen", switchView.isOpened() ? "1" : "0");//0-不设为默认 1-设为默认
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("地址添加》》》", "" + params.getKey());
        request(params,new HttpUtils.OnHttpListener<String>(){
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                L.e("地址添加《《《", "" + response);
                if (isSuc) {
                    if (resultCode(response)){
                        LjUtils.showToast(mContext, "保存成功");
                        // 203 matches the address list screen's request code, though that screen
                        // reloads on any returned result.
                        setResult(203);
                        finish();
                    }else{
                        showToast(resultMsg(response));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    private void initData() {
        switch (type){
            case 2:
                id=getIntent().getStringExtra("id");
                getDetails();
                break;
        }

    }

    private void getDetails() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/address/selectAddress");
        addHeader(params);
        params.addParameter("id",id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("地址详情》》》", "" + params.getKey());
        request(params,new HttpUtils.OnHttpListener<String>(){
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                L.e("地址详情《《《", "" + response);
                if (isSuc) {
                    try {
                        // Success is accepted through the shared result check or a literal "200"
                        // code field; getString throws JSONException when that field is missing,
                        // which is caught below.
                        if (resultCode(response) || new JSONObject(response).getString("code").equals("200")) {
                            try {
                                AddreBean addreBean = JsonUtils.jsonToObject(response, AddreBean.class);
                                if (addreBean != null &&
                                addreBean.getAttach() != null) {
                                    // Concatenating with an empty string turns the area code into
                                    // text, so an area code of 310115 becomes "310115".
                                    code=""+addreBean.getAttach().getAreacode();
                                    name.setText(addreBean.getAttach().getConsigneeName());
                                    phone.setText(addreBean.getAttach().getTelephone());
                                    TeAddress.setText(addreBean.getAttach().getArea());
                                    detailed.setText(addreBean.getAttach().getDetailedAddress());
                                    switchView.setOpened(addreBean.getAttach().getIsOpen() == 1 ? true : false);
                                    mAddress=addreBean.getAttach().getArea();
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }

                        } else {
                            showToast(resultMsg(response));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     *选择地址
     *
     */
    private void selectAddress(){
        // A new popup is built on each tap, passing the callback that writes the chosen area back
        // into this screen.
        addressPopupwindow=new AddressPopupwindow(mContext,iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.add_layout), Gravity.BOTTOM, 0, 0);
        // Dims the whole window to half opacity while the picker is open; the dismiss listener
        // restores full opacity.
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);//更改整个activity背景色为原色
            }
        });
    }
    /**
     * Casts mContext to Activity, so it only works while mContext is this screen or another
     * Activity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;//透明度

        ((Activity)mContext).getWindow().setAttributes(lp);
    }
    /**
     * Receives the picked area; it stores both text and code because validation reads mAddress and
     * the save request reads code.
     */
    IAddressBack iAddressBack=new IAddressBack() {
        @Override
        public void back(String add, String code) {
            TeAddress.setText(add);
            mAddress = add;//方便提交
            AddAddressAct.this.code = code;
        }
    };
    /**
     * Callback contract between this screen and the address popup: the display text plus its area
     * code.
     */
    public interface IAddressBack {
        void back(String str, String code);
    }
}
