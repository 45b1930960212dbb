/*
 * Lets the user choose a city, either from a nationwide list fetched from the server into a grid
 * or from the current location fix shown in h_addr. Either choice stores a city name and code
 * through SPUtils, calls loadAddress to post that code, sets result 0 and finishes without waiting
 * for the response. An AMap location client started in onViewCreated keeps refreshing the located
 * name and code every 2000 ms until the activity is destroyed.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.SeAddAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AllCityBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_selectaddr)
public class SelectAddrAct extends BaseAct implements AdapterView.OnItemClickListener, AMapLocationListener {

    @ViewID(R.id.gv_market_class)
    GridView myGridView;

    /**
     * Backing list shared with SeAddAdapter; grid positions index into it in onItemClick.
     */
    private List<AllCityBean.ResultBean> list = new ArrayList<>();
    private SeAddAdapter seAddAdapter;

    @ViewID(R.id.h_addr)
    TextView m_address;

    /**
     * Province name and adCode of the last successful fix, used when h_addr is tapped; both stay
     * null until a fix arrives.
     */
    private String city,code;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.h_addr:
                // The shown text doubles as state: while it still reads locating or failed there
                // is no usable fix, so nothing is stored.
                if (m_address.getText().toString().equals("定位中")||m_address.getText().toString().equals("定位失败")){
                    LjUtils.showToast(mContext,"定位失败，请手动选择");
                }else{
                    SPUtils.setCity(mContext,city);
                    SPUtils.setCityCode(mContext,code);
                    // SPUtils must be written before loadAddress, which reads the city code back
                    // from it.
                    loadAddress();
                    setResult(0);
                    finish();
                }

                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The request is asynchronous, so the adapter is built on the still-empty list and
        // refreshed in the callback.
        getData();

        seAddAdapter = new SeAddAdapter(mContext, list);
        myGridView.setAdapter(seAddAdapter);
        myGridView.setOnItemClickListener(this);

        // GPS定位
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void getData() {
        HttpParams hp = new HttpParams("http://203.0.113.1:80/search/getNationwideCode");
        addHeader(hp);
        hp.setRequestHint("正在请求数据 ...");
        hp.noCache();
        hp.post();
        L.e("获取城市地址》》》", hp.getKey() + "");
        request(hp, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                L.e("获取城市地址《《《", s + "");
                if (b) {
                    if (resultCode(s)) {

                        try {
                            AllCityBean acmb = JsonUtils.jsonToObject(s, AllCityBean.class);

                            // Results are appended rather than replacing the list; an empty result
                            // leaves it as it was, though setData still runs.
                            if (acmb!=null&&acmb.getResult().size()>0){
                                list.addAll(acmb.getResult());
                            }
                            seAddAdapter.setData(list);


                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(s));
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SPUtils.setCity(mContext, list.get(i).getCityName());
        SPUtils.setCityCode(mContext, list.get(i).getCityCode());
        // Same store-then-upload order as the h_addr click; the activity finishes right after
        // without waiting for the upload.
        loadAddress();
        setResult(0);
        finish();
    }

    private void loadAddress() {
        HttpParams hp = new HttpParams("http://203.0.113.1:80/search/uploadJW");
        addHeader(hp);
        // Sends the stored city code; the callback checks the status but takes no action on either
        // outcome.
        hp.addParameter("cityCode", SPUtils.getCityCode(mContext));
        hp.setRequestHint("正在请求数据 ...");
        hp.noCache();
        hp.post();
        L.e("上传经纬度》》》", getUser().getId() + "<<id>>" + hp.getKey() + "");
        request(hp, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                L.e("上传经纬度《《《", s + "");
                if (b) {
                    if (resultCode(s)) {

                    }
                }
            }
        });
    }

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                // The province, not a city, is shown and later saved as the city name, paired with
                // the fix's adCode.
                m_address.setText(aMapLocation.getProvince());
                city=aMapLocation.getProvince();
                code=aMapLocation.getAdCode();
            } else {
                showToast("获取定位信息失败");
                // Sets the text that the h_addr click treats as having no usable fix.
                m_address.setText("定位失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates and frees the client before teardown; the null check guards a destroy
        // before the client was built.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

}
