/*
 * Shows nearby organizations on a 2D map around the user's location and lets the user search them.
 * The first location fix uploads the device coordinates, and a successful upload triggers a
 * content search whose results are stored in list and drawn as labelled markers. Each marker keeps
 * the organization name as its title and its id as its snippet, and getMarkerId uses that snippet
 * to find the record for the info window. ckMarker holds the selected marker so its highlighted
 * icon can be swapped back. Moving the camera 30 km or more from oldMyLocation clears everything
 * and reloads around the new center.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MapMarkerBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_map)
public class MapAct extends BaseAct implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnCameraChangeListener {
    private AMap aMap;
    private UiSettings mUiSettings;
    @ViewID(R.id.map)
    MapView mapView;
    @ViewID(R.id.tit_ser_con)
    EditText settext;
    private BitmapDescriptor selBitmap, myPoBitmap;
    private Location myLocation;
    private Marker ckMarker;
    /**
     * True until the first location fix; it keeps the upload-and-load step to a single run.
     */
    private Boolean fiState = true;
    private List<MapMarkerBean.ResultBean> list = new ArrayList<>();
    /**
     * Reference point for the 30 km reload test; it holds the first fix, and later the camera
     * center that caused the last reload.
     */
    private LatLng oldMyLocation;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            // A search fetches results for the typed keyword and drops the current records and map
            // overlays, because addMarker redraws every entry in list.
            case R.id.tit_set_bu:
                getMapData(settext.getText().toString().trim());
                list.clear();
                aMap.clear();
                break;
            case R.id.my_loc:
                // no location fix yet
                if (myLocation == null) {
                    break;
                }
                // Keeps the current zoom, tilts the camera 30 degrees with no rotation, and
                // animates over 300 ms.
                CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
                        aMap.getCameraPosition().zoom, 30, 0));
                aMap.animateCamera(mCameraUpdate, 300, null);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Both icons are built before initMap, because the location style uses myPoBitmap.
        View vi2 = LayoutInflater.from(mContext).inflate(R.layout.item_sel_marker, null);
        selBitmap = BitmapDescriptorFactory.fromView(vi2);
        View vi1 = LayoutInflater.from(mContext).inflate(R.layout.item_my_marker, null);
        myPoBitmap = BitmapDescriptorFactory.fromView(vi1);
        setTitleState();
        initMap(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        // MapView needs the saved state passed on before getMap is called; the lifecycle overrides
        // below forward the other callbacks.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        aMap = mapView.getMap();
        mUiSettings = aMap.getUiSettings();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(myPoBitmap);
        // Location updates are requested every 1000 ms.
        myLocationStyle.interval(1000);
        // Zero alpha in both colors hides the accuracy circle around the location icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//方法可以决定定位圆圈的填充颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
        aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
        // Starts at zoom level 15 before any fix arrives.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        mUiSettings.setZoomControlsEnabled(false);// 移动缩放按钮控件
        mUiSettings.setLogoPosition(0);//logo显示位置
    }

    private void setTitleState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int option;
            View decorView = getWindow().getDecorView();
            // Lets the layout extend under a transparent status bar so the map fills the screen.
            option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int option2;
            // setSystemUiVisibility replaces the flags, so on M and later LAYOUT_STABLE is dropped
            // and the light status bar flag is added.
            option2 = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option2);
        }
    }

    AMap.OnMyLocationChangeListener onMyLocationChangeListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Every non-null fix updates myLocation for the locate button, but only the first one
            // starts the upload and fixes the reference point.
            if (location != null) {
                myLocation = location;
                if (fiState) {
                    loadAddress("");
                    fiState = false;
                    oldMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    L.e(">>>>>>>>>>>>>>>>>>>>>>>>>>", location.toString());
                }
            }
        }
    };
    /**
     * An empty tex uploads the live fix; any other value uploads oldMyLocation, which
     * onCameraChangeFinish has just moved to the camera center. The city code is sent with both.
     */
    private void loadAddress(String tex) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/search/uploadJW");
        addHeader(params);
        if (TextUtils.isEmpty(tex)) {
            params.addParameter("longitude",myLocation.getLongitude());
            params.addParameter("latitude",myLocation.getLatitude());
        } else {
            params.addParameter("longitude", oldMyLocation.longitude);
            params.addParameter("latitude", oldMyLocation.latitude);
        }
        params.addParameter("cityCode",SPUtils.getCityCode(mContext));
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("上传经纬度》》》",getUser().getId()+"<<id>>"+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>(){

            @Override
            public void onComplete(HttpParams httpParams, Header hd, String o, boolean aBoolean) {
                L.e("上传经纬度《《《",""+o);
                if(aBoolean){
                    if(resultCode(o)) {
                        // A successful upload leads to a search with no keyword, which loads the
                        // results around the uploaded point.
                        getMapData("");
                    }else{
                        showToast(resultMsg(o));
                    }
                }
            }
        });

    }
    private void getMapData(String key) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/search/searchContent");
        addHeader(params);
        // With an empty key no search term is sent, so the server gets only the headers.
        if(!TextUtils.isEmpty(key))
        params.addParameter("searchContent", key);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("获取周边点位》》》",getUser().getId()+"<<id>>"+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>(){

            @Override
            public void onComplete(HttpParams httpParams, Header hd, String o, boolean aBoolean) {
                L.e("获取周边点位《《《",""+o);
                if(aBoolean){
                    if(resultCode(o)) {
                        try {
                            final MapMarkerBean jsonBeanList= JsonUtils.jsonToObject(o,MapMarkerBean.class);
                            // New results are appended, not substituted; callers clear list
                            // beforehand so markers are not drawn twice.
                            if(jsonBeanList!=null&&jsonBeanList.getResult().size()>0)
                            list.addAll(jsonBeanList.getResult());
                            addMarker();

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast(resultMsg(o));
                    }
                }
            }
        });

    }

    /**
     * Redraws every record in list, inflating a separate labelled view for each one because every
     * icon shows its own name.
     */
    private void addMarker() {
        for (int i = 0; i < list.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            // A vertical anchor of 1.1 places the point just below the icon, so the icon sits
            // slightly above its position.
            markerOptions.anchor(0.5f, 1.1f);
            markerOptions.position(new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude()));
            View vi = LayoutInflater.from(mContext).inflate(R.layout.item_nosel_marker, null);
            TextView textView = vi.findViewById(R.id.no_se_name);
            textView.setText(list.get(i).getOrganization_name());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(vi);
            markerOptions.icon(bitmap);
            // The organization id becomes the z-index, so markers with larger ids draw on top.
            markerOptions.zIndex(list.get(i).getId());
            markerOptions.title(list.get(i).getOrganization_name());
            // The id is kept as a string in the snippet; getMarkerId and the detail screen read it
            // back from there.
            markerOptions.snippet("" + list.get(i).getId());
            markerOptions.draggable(false);
            aMap.addMarker(markerOptions);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location layer is switched off after the map is destroyed, so the location listener
        // stops firing.
        aMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * The previous selection gets its unselected icon back, rebuilt from its title, before the new
     * marker is highlighted and centered.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (ckMarker != null) {
            ckMarker.hideInfoWindow();
            View vi = LayoutInflater.from(mContext).inflate(R.layout.item_nosel_marker, null);
            TextView textView = vi.findViewById(R.id.no_se_name);
            textView.setText(ckMarker.getTitle());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(vi);
            ckMarker.setIcon(bitmap);
        }
        ckMarker = marker;

        marker.setIcon(selBitmap);//改变marker图标
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(),//参数1：当前位置
                aMap.getCameraPosition().zoom,//参数2：缩放大小
                30,//参数3：可见区域中心位置与地图中心位置之间的偏移角度(0-90)
                0));//参数4：地图顺时针旋转的角度
        aMap.animateCamera(mCameraUpdate, 300, null);
        marker.showInfoWindow();
        // Returning true consumes the click, so the info window is opened explicitly above.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        //回复 marker原本样式
        View vi = LayoutInflater.from(mContext).inflate(R.layout.item_nosel_marker, null);
        TextView textView = vi.findViewById(R.id.no_se_name);
        textView.setText(marker.getTitle());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(vi);
        marker.setIcon(bitmap);
        marker.hideInfoWindow();
        Intent in = new Intent(mContext, MechanismDetailAct.class);
        // The detail screen receives the id as a string, because that is how the snippet stores
        // it.
        in.putExtra("id",marker.getSnippet());
        startActivity(in);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        ckMarker = marker;
        View infoContent = getLayoutInflater().inflate(R.layout.item_info_win, null);
        TextView title = infoContent.findViewById(R.id.infi_pop_title);
        TextView phone = infoContent.findViewById(R.id.infi_pop_phone);
        TextView address = infoContent.findViewById(R.id.infi_pop_address);
        MapMarkerBean.ResultBean data=getMarkerId(marker.getSnippet());
        title.setText(data.getOrganization_name());
        phone.setText(data.getTelephone());
        address.setText(data.getOrganization_addr());
        return infoContent;
    }

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoContents(Marker marker) {
        ckMarker = marker;
        View infoWindow = getLayoutInflater().inflate(R.layout.item_info_win,null);
        TextView title = infoWindow.findViewById(R.id.infi_pop_title);
        TextView phone = infoWindow.findViewById(R.id.infi_pop_phone);
        TextView address = infoWindow.findViewById(R.id.infi_pop_address);
        MapMarkerBean.ResultBean data=getMarkerId(marker.getSnippet());
        title.setText(data.getOrganization_name());
        phone.setText(data.getTelephone());
        address.setText(data.getOrganization_addr());
        return infoWindow;
    }
    /**
     * A linear scan in which the last matching id wins. With no match it returns a new empty bean,
     * so the window shows whatever its getters return. A snippet that is not an integer makes
     * parseInt throw.
     */
    private MapMarkerBean.ResultBean getMarkerId(String id) {
        MapMarkerBean.ResultBean data=new MapMarkerBean.ResultBean();
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getId()==Integer.parseInt(id)){
                data= list.get(i);
            }
        }
        return data;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (ckMarker != null) {
            ckMarker.hideInfoWindow();
            View vi = LayoutInflater.from(mContext).inflate(R.layout.item_nosel_marker, null);
            TextView textView = vi.findViewById(R.id.no_se_name);
            textView.setText(ckMarker.getTitle());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(vi);
            ckMarker.setIcon(bitmap);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * calculateLineDistance returns meters. For example, a pan that ends 40,000 m away passes the
     * 30,000 check: the new center becomes the reference, the old results are cleared and a reload
     * starts. A pan that ends 5,000 m away is only logged.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // camera may settle before the first location fix
        if (oldMyLocation == null) {
            return;
        }
        float len = AMapUtils.calculateLineDistance(new LatLng(oldMyLocation.latitude,oldMyLocation.longitude), cameraPosition.target);
        if (len>=30000){
            L.e("距离30000》》》》》",""+len);
            oldMyLocation=cameraPosition.target;
            list.clear();
            aMap.clear();
            loadAddress("move");
        }else{
            L.e("距离》》》》》",""+len);
        }
    }
}
