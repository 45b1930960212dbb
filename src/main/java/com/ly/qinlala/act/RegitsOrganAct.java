/*
 * Drives an institution registration screen. It gathers form fields, a location fix from the AMap
 * client, an entry picked from a server-fetched list, and up to three uploaded images, then sends
 * them all in one POST. Location starts when the view is created and can be restarted from a
 * button. Each fix fills the address text, coordinates and district code, which a pick from the
 * address popup can later overwrite. All image uploads share picType: tapping an image view sets
 * it before the picker opens, and the upload callback reads it to choose which URL field and
 * preview get the result.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.io.media.ImageUtils;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.SwitchView;
import com.mivovel.ui.window.interaction.MenuDialog;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.HoYxBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AddressPopupwindow;
import com.ly.qinlala.view.MyYxDialog;
import com.ly.qinlala.view.RippleButton;

import java.io.File;

import org.json.JSONObject;

//机构注册

@ContentView(R.layout.act_registorgan)
public class RegitsOrganAct extends BaseAct implements AMapLocationListener {

    /**
     * Created in startLoc, which runs from onViewCreated through initView, so it stays null until
     * the view exists; onDestroy checks for null before releasing it.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Shown or hidden by the switch_sel listener after a 300 ms delay.
     */
    @ViewID(R.id.yx_layout)
    RelativeLayout ex_layour;
    @ViewID(R.id.l_name)
    EditText l_name;
    @ViewID(R.id.l_fz)
    EditText l_fz;
    @ViewID(R.id.l_sf)
    EditText l_idcar;
    @ViewID(R.id.l_email)
    EditText l_email;
    @ViewID(R.id.l_phone)
    EditText l_phone;
    /**
     * The text shows the name picked in the setYx dialog, and yxId holds the matching id.
     */
    @ViewID(R.id.l_yx)
    TextView l_yx;
    @ViewID(R.id.l_addr)
    TextView l_addr;
    @ViewID(R.id.switch_sel)
    SwitchView switch_sel;
    @ViewID(R.id.ro_pic1)
    ImageView ro_pic1;
    @ViewID(R.id.ro_pic2)
    ImageView ro_pic2;
    @ViewID(R.id.ro_pic3)
    ImageView ro_pic3;
    @ViewID(R.id.s_send)
    RippleButton s_send;
    /**
     * Read from the launching intent's extras in onViewCreated and sent unchanged as telephone,
     * password and smsCode in toRegist.
     */
    String phone, pwd, yzm;
    /**
     * "0", "1" and "2" select ro_pic1, ro_pic2 and ro_pic3. upFile sends any value other than "0"
     * or "1" to the third slot.
     */
    String picType = "0";
    /**
     * Both stay at 0.0 until a fix with error code 0 arrives, and toRegist sends whatever value
     * they hold at that moment.
     */
    double lon, lat;
    private AddressPopupwindow addressPopupwindow;
    /**
     * Stays empty until the setYx dialog reports a choice, and is then sent as refUserId.
     */
    private String yxId = "";
    /**
     * Set by a location fix or by the address popup callback, whichever ran last, and sent as
     * currCityCode.
     */
    private String distriCode = "";

    /**
     * Dispatches clicks by view id; any id not listed here does nothing.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.l_addr:
                selectAddress();
                break;
            case R.id.eye_check5:
                // Re-requests a fix from the client built in startLoc; the result arrives through
                // onLocationChanged.
                mlocationClient.startLocation();
                break;
            case R.id.s_send:
                toRegist();
                break;
            case R.id.l_yx:
                setYx();
                break;
            case R.id.ro_pic1:
                // picType is set before the dialog opens. The upload callback reads it only when
                // the upload finishes, so the value in place at that moment decides the slot.
                picType = "0";
                final MenuDialog dialog = new MenuDialog(this, "拍照", "从本地选择");
                dialog.setTitle("选择身份证正面");
                dialog.show();
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // All three pickers pass the same "avatar" tag, which
                                // onPictureSelected routes to upFile; only picType tells the slots
                                // apart.
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.ro_pic2:
                picType = "1";
                final MenuDialog dialog2 = new MenuDialog(this, "拍照", "从本地选择");
                dialog2.setTitle("选择身份证反面");
                dialog2.show();
                dialog2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.ro_pic3:
                picType = "2";
                final MenuDialog dialog3 = new MenuDialog(this, "拍照", "从本地选择");
                dialog3.setTitle("选择代理合同");
                dialog3.show();
                dialog3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                openCamera("avatar");
                                break;
                            case 1:
                                openGallery("avatar");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Fetches the list in one POST and, if it is non-empty, opens a MyYxDialog whose callback
     * fills l_yx and yxId.
     */
    private void setYx() {
        HttpParams httpParams = new HttpParams("http://203.0.113.10:80/userInfo/getMarketingCenterUser");
        Header header = new Header();
        header.addHeader("ClientIdentity_MT", "_Android");
        httpParams.setHeader(header);
        // Only the first page of at most 50 entries is requested, so any later entries are never
        // offered.
        httpParams.addParameter("pageSize", "50");
        httpParams.addParameter("targetPage", "1");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("营销中心》》》", "" + httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean success) {
                L.e("营销中心《《《", "" + result);
                if (success) {
                    if (resultCode(result)) {
                        try {
                            final HoYxBean hoYxBean = JsonUtils.jsonToObject(result, HoYxBean.class);
                            // A null result or an empty list shows the same toast as a failed
                            // request, so the user cannot tell the two cases apart.
                            if (hoYxBean.getResult() != null && hoYxBean.getResult().getList().size() > 0) {
                                String[] ss = new String[]{"男", "女"};
                                final MyYxDialog myDialog = new MyYxDialog(mContext, hoYxBean.getResult().getList());
                                myDialog.show();
                                myDialog.setOnMyDialogListener(new MyYxDialog.MyCourseYxDialogListener() {
                                    @Override
                                    public void back(String name, String id) {
                                        // Dismisses the dialog before storing the choice; a later
                                        // pick overwrites both the shown name and yxId.
                                        myDialog.dismiss();
                                        l_yx.setText(name);
                                        yxId = id;
                                    }
                                });
                            } else {
                                LjUtils.showToast(mContext, "暂无营销中心");
                            }
                        } catch (JsonException e) {
                            // A JsonException from parsing leaves l_yx and yxId unchanged and only
                            // shows a toast.
                            e.printStackTrace();
                            showToast("数据解析失败");
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    LjUtils.showToast(mContext, "暂无营销中心");
                }
            }
        });
    }

    /**
     * Builds a new popup on each call, anchors it to the bottom of rej_lay and dims the window to
     * half opacity. The dismiss listener restores full opacity.
     */
    private void selectAddress() {
        addressPopupwindow = new AddressPopupwindow(mContext, iAddressBack);
        addressPopupwindow.showAtLocation(findViewById(R.id.rej_lay), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.5f);
        addressPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Casts mContext to Activity and changes the alpha of the whole window, not just the area
     * behind the popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setTitle("");
        setBackDrawable(getResources().getDrawable(R.drawable.title_back));
        // Read here once. If an extra is missing, the field stays null and toRegist sends that
        // value as it is.
        phone = getIntent().getStringExtra("phone");
        pwd = getIntent().getStringExtra("pwd");
        yzm = getIntent().getStringExtra("yzm");
        initView();
        // isOpened is read when the click is handled. The visibility change is posted 300 ms later
        // on a new Handler tied to the calling thread's looper.
        switch_sel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (switch_sel.isOpened()) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ex_layour.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Only starts location, so the address field may fill before the user types anything.
     */
    public void initView() {
        startLoc();
    }

    /**
     * Receives the popup's choice and overwrites both the shown address and distriCode. A later
     * location fix can overwrite them again.
     */
    AddAddressAct.IAddressBack iAddressBack = new AddAddressAct.IAddressBack() {
        @Override
        public void back(String addre, String districtCode) {
            l_addr.setText(addre);
            distriCode = districtCode;
        }
    };

    //机构注册
    public void toRegist() {
        // Checks run in this order, and only the first empty field gets a toast. Organization
        // name, extra phone, third image and the picked entry are not required and are sent even
        // when empty.
        if (l_fz.getText().toString().equals("")) {
            showToast("请输入负责人名字");
        } else if (l_idcar.getText().toString().equals("")) {
            showToast("请输入身份证号码");
        } else if (l_email.getText().toString().equals("")) {
            showToast("请输入邮箱地址");
        } else if (l_addr.getText().toString().equals("")) {
            showToast("请输入联系地址");
        } else if (picZurl.equals("")) {
            showToast("请选择身份证正面");
        } else if (picFurl.equals("")) {
            showToast("请选择身份证反面");
        } else {
            // Disables the button until the callback re-enables it, so a second tap cannot send a
            // duplicate request while one is pending.
            s_send.setEnabled(false);
            HttpParams httpParams = new HttpParams("http://203.0.113.10:80/register/institutionalCenterRegister");
            httpParams.addParameter("ClientIdentity_MT", "_Android");
            httpParams.addParameter("telephone", phone);
            httpParams.addParameter("password", pwd);
            httpParams.addParameter("currCityCode", distriCode);
            httpParams.addParameter("idCardNo", l_idcar.getText().toString());
            httpParams.addParameter("smsCode", yzm);
            httpParams.addParameter("userName", l_fz.getText().toString());
            httpParams.addParameter("mailNum", l_email.getText().toString());
            httpParams.addParameter("organizationAddr", l_addr.getText().toString());
            httpParams.addParameter("identityCardUpUrl", picZurl);
            httpParams.addParameter("identityCardDownUrl", picFurl);
            // The switch state becomes 1 when opened and 0 when closed.
            httpParams.addParameter("isRecommend", switch_sel.isOpened() ? 1 : 0);
            httpParams.addParameter("agencyContractUrl", picHurl);
            httpParams.addParameter("otherTelephone", l_phone.getText().toString());
            httpParams.addParameter("organizationName", l_name.getText().toString());
            httpParams.addParameter("longitude", lon);
            httpParams.addParameter("latitude", lat);
            httpParams.addParameter("refUserId", yxId);
            // When the "isWX" extra equals "1", four more intent extras are forwarded with the
            // same request.
            if (getIntent().getStringExtra("isWX").equals("1")) {
                httpParams.addParameter("openId", getIntent().getStringExtra("openId"));
                httpParams.addParameter("weixinToken", getIntent().getStringExtra("weixinToken"));
                httpParams.addParameter("nickName", getIntent().getStringExtra("nickName"));
                httpParams.addParameter("headUrl", getIntent().getStringExtra("headUrl"));
            }
            httpParams.setRequestHint("正在请求数据 ...");
            httpParams.noCache();
            httpParams.post();
            L.e("机构注册》》》", "" + httpParams.getKey());
            request(httpParams, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String o, boolean success) {
                    // Re-enabled before the success check, so the user can retry after any
                    // outcome.
                    s_send.setEnabled(true);
                    // When success is false, this callback shows no message and the screen stays
                    // open.
                    if (success) {
                        if (resultCode(o)) {
                            showToast("注册成功！");
                            // Closes the screen only when resultCode accepts the response;
                            // otherwise resultMsg supplies the toast text.
                            finish();
                        } else {
                            showToast(resultMsg(o));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new client and options, registers this activity as the listener, and starts in
     * high-accuracy mode. The 1000000 ms interval means about 16.7 minutes between repeat fixes,
     * so fresh fixes mostly come from the eye_check5 button.
     */
    public void startLoc() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the client before super.onDestroy so no more callbacks reach the
        // finished activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //获取定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored without any message.
        if (aMapLocation != null) {
            // Error code 0 is the only success case. A fix then overwrites lon, lat, the address
            // text and distriCode, including any address picked from the popup.
            if (aMapLocation.getErrorCode() == 0) {
                lon = aMapLocation.getLongitude();
                lat = aMapLocation.getLatitude();
                l_addr.setText(aMapLocation.getAddress());
                distriCode = aMapLocation.getAdCode();
            } else {
                //定位失败
                showToast("获取定位信息失败");
                // Logs the numeric code and text from the fix; the user sees only the generic
                // toast.
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Calls super first, then uploads only pictures tagged "avatar". Other tags are left to the
     * superclass.
     */
    @Override
    public void onPictureSelected(String outPath, String tag) {
        super.onPictureSelected(outPath, tag);
        switch (tag) {
            case "avatar":
                upFile(outPath);
                break;
        }
    }

    //上传文件
    String picZurl = "", picFurl = "", picHurl = "";

    /**
     * Uploads the file at the path returned by ImageUtils.get().getSmallPath, while the preview
     * loads the original path. The returned URL goes into one of picZurl, picFurl or picHurl.
     */
    public void upFile(final String path) {
        String path1 = ImageUtils.get().getSmallPath(path);
        HttpParams httpParams = new HttpParams("http://203.0.113.10:80/oss/uploadFile");
        httpParams.addParameter("ClientIdentity_MT", "_Android");
        httpParams.addParameter("file", new File(path1));
        httpParams.noCache();
        httpParams.post();
        httpParams.setRequestHint("正在上传...");
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String o, boolean success) {
                // When success is false, nothing happens here: the URL field and preview keep
                // their previous values.
                if (success) {
                    try {
                        // Reads the "result" string from the response JSON. A parse error or
                        // missing key is caught below and shows the upload-failed toast without
                        // changing any field.
                        String re = new JSONObject(o).getString("result");
                        // picType is read when the response arrives, not when the upload started,
                        // so the last picker opened decides which slot receives this URL.
                        if (picType.equals("0")) {
                            picZurl = re;
                            Tools.loadImage(mContext, path, ro_pic1);
                        } else if (picType.equals("1")) {
                            picFurl = re;
                            Tools.loadImage(mContext, path, ro_pic2);
                        } else {
                            picHurl = re;
                            Tools.loadImage(mContext, path, ro_pic3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("上传失败");
                    }
                }
            }
        });
    }
}
