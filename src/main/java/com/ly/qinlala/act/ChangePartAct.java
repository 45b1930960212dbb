/*
 * Lets the user switch account role. Five fixed roles fill the list, and tapping a row stores that
 * row's type. Confirming requires a stored type and POSTs it as userType. If the reply's isHas is
 * 0, the registration screen for that role opens; otherwise MainActivity starts. A failed reply
 * mentioning re-login logs the user out instead of showing the message.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ChUserAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.ChUserBean;
import com.ly.qinlala.bean.CkTypeBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import java.util.ArrayList;
import java.util.List;

//切换身份
@ContentView(R.layout.act_changepart)
public class ChangePartAct extends BaseAct implements AdapterView.OnItemClickListener {
    @ViewID(R.id.lv_setting)
    ListView listView;

    private List<ChUserBean> list = new ArrayList<>();//用户类型列表
    private ChUserAdapter chUserAdapter;//适配器

    /**
     * 0 means nothing chosen yet; it is set only from the tapped row, so after a tap it is always
     * 1 to 5.
     */
    private int type = 0;//1-学员 2-营销 3-教师 4-机构 5-学校

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr://确认
                if (type == 0) {
                    LjUtils.showToast(mContext, "选择切换类型");
                } else {
                    setType();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Row order sets position-to-type mapping used in onItemClick; the type numbers must match
        // those the server and toSupplement expect.
        list.add(new ChUserBean(1, R.drawable.r_pic1_1, "学员"));
        list.add(new ChUserBean(2, R.drawable.r_pic5_1, "营销"));
        list.add(new ChUserBean(3, R.drawable.r_pic2_1, "教师"));
        list.add(new ChUserBean(4, R.drawable.r_pic4_1, "机构"));
        list.add(new ChUserBean(5, R.drawable.r_pic3_1, "学校"));
        chUserAdapter = new ChUserAdapter(mContext, list);
        listView.setAdapter(chUserAdapter);
        listView.setOnItemClickListener(this);
    }

    //发送切换后的角色类型
    private void setType() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/identitySwitch/IdentitySwitch");
        addHeader(params);
        params.addParameter("userType", type);//切换后的角色类型
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("角色切换》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                L.e("角色切换《《《", "" + response);
                if (success) {
                    if (resultCode(response)) {
                        try {
                            CkTypeBean ckTypeBean = JsonUtils.jsonToObject(response, CkTypeBean.class);
                            // isHas 0 means the account has no profile for the new role yet, so
                            // the user is sent to fill one in instead of going home.
                            if (ckTypeBean.getResult().getIsHas() == 0) {//0-无    1-有
                                toSupplement();
                            } else {
                                LjUtils.showToast(mContext, "切换成功");
                                // MainActivity is started without finishing this screen, so back
                                // returns here.
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The failure text is searched for "请重新登录"; when found, logOut runs
                        // instead of showing the server message.
                        if (response.contains("请重新登录")) {
                            showToast("修改成功，请重新登录！");
                            IntentUtils.logOut(mContext);
                        } else {
                            showToast(resultMsg(response));
                        }
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }

    //切换为之前选择的身份的资料完善
    private void toSupplement() {
        // The case values mirror the list built in onViewCreated; default cannot be reached
        // because type is never 0 here.
        switch (type) {
            case 1://学员
                startActivity(new Intent(mContext, PerRegistStudentNextAct.class));
                break;
            case 2://营销
                startActivity(new Intent(mContext, PerRegistMarketAct.class));
                break;
            case 3://教师
                startActivity(new Intent(mContext, PerRegistTeacherAct.class));
                break;
            case 4://机构
                startActivity(new Intent(mContext, PerRegitsOrganAct.class));
                break;
            case 5://学校
                startActivity(new Intent(mContext, PerRegistSchoolAct.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position indexes the list directly, e.g. tapping the third row (position 2) sets type 3,
        // 教师.
        type = list.get(position).getType();
    }
}
