/*
 * Shows one student's head image, name and phone, taken from the launching Intent, then loads that
 * student's total star count from the server into `classAll`. The grant button opens a dialog
 * showing that count with three inputs. When all three are filled, they are posted as attendance,
 * learning and performance stars for the same "id" extra. On success the dialog is dismissed and
 * the screen finishes.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.GetMyStarBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.act_studentdetail)
public class StudentDetailAct extends BaseAct {

    @ViewID(R.id.s_head)
    RoundImageView head;
    @ViewID(R.id.s_name)
    TextView name;
    @ViewID(R.id.s_phone)
    TextView phone;
    @ViewID(R.id.k_num)
    TextView classAll;
    @ViewID(R.id.k_name)
    TextView className;
    @ViewID(R.id.k_leave)
    TextView classJa;

    @ViewID(R.id.k_end)
    TextView classFin;

    /**
     * Holds the most recently built grant dialog so that `sendData`'s callback can dismiss it;
     * each `grantStart` call replaces it.
     */
    private AlertDialog grantDialog;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The head, name, phone and id extras come from the caller, and only id is sent to the
        // server.
        Tools.loadImage(mContext, getIntent().getStringExtra("head"), head);
        name.setText(getIntent().getStringExtra("name"));
        phone.setText(getIntent().getStringExtra("phone"));

        getData();
    }

    private void getData() {
        HttpParams httpParams = new HttpParams("http://203.0.113.10:80/star/selectUserStar");
        addHeader(httpParams);
        httpParams.addParameter("userIds", getIntent().getStringExtra("id"));
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("积星数量》》》", getUser().getId() + "<<id>>" + httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                L.e("积星数量《《《", "" + response);
                if (isSuccess) {
                    if (resultCode(response)) {
                        try {
                            GetMyStarBean getMyStarBean = JsonUtils.jsonToObject(response, GetMyStarBean.class);
                            // Only the total star count from the result is shown.
                            classAll.setText("" + getMyStarBean.getResult().getTotalStar());
                        } catch (JsonException e) {
                            // A parse failure is only printed, and `classAll` keeps the text it
                            // already had.
                            e.printStackTrace();
                        }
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
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.tv_grant_start:
                grantStart();
                break;
        }
    }

    private void grantStart() {
        android.support.v7.app.AlertDialog.Builder alertDialog_Builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_grant_start, null);
        AlertDialog alertDialog = alertDialog_Builder.create();
        grantDialog = alertDialog;
        alertDialog.setView(v);
        TextView nowStar = (TextView)v.findViewById(R.id.tv_now_star);
        final EditText starA = (EditText)v.findViewById(R.id.et_stara);
        final EditText starB = (EditText)v.findViewById(R.id.et_starb);
        final EditText starC = (EditText)v.findViewById(R.id.et_starc);

        // Copies whatever `classAll` shows at this moment, so the dialog shows that earlier text
        // if the star request has not finished or has failed.
        nowStar.setText(classAll.getText().toString());

        TextView confirm = (TextView)v.findViewById(R.id.et_stara_confirm);
        confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // All three fields must be non-empty. Their text is sent as typed, with no numeric
                // check here.
                if (!TextUtils.isEmpty(starA.getText().toString())&&!TextUtils.isEmpty(starB.getText().toString())&&!TextUtils.isEmpty(starC.getText().toString())){
                    sendData(starA.getText().toString(),starB.getText().toString(),starC.getText().toString());
                }else {
                    LjUtils.showToast(mContext,"请输入发放数量");
                }
            }
        });
        alertDialog.show();
    }
    /**
     * The three arguments map, in order, to the attendance, learning and performance parameters
     * for the student in the "id" extra.
     */
    private void sendData(String attendance,String learning,String performance){
        HttpParams httpParams = new HttpParams("http://203.0.113.10:80/star/distributionOfMeterStarForApp");
        addHeader(httpParams);
        httpParams.addParameter("userIds", getIntent().getStringExtra("id"));
        httpParams.addParameter("attendance",attendance);
        httpParams.addParameter("learning",learning);
        httpParams.addParameter("performance",performance);
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("积星发放》》》", "" + httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuccess) {
                L.e("积星发放《《《", "" + response);
                if (isSuccess) {
                    if (resultCode(response)) {
                        LjUtils.showToast(mContext,"发放成功");
                        // The dialog is dismissed before `finish` so it is not left attached to a
                        // closing activity.
                        if (grantDialog != null && grantDialog.isShowing()) {
                            grantDialog.dismiss();
                        }
                        finish();
                    } else {
                        // On a server-side failure the dialog stays open with its values, so the
                        // grant can be retried.
                        showToast(resultMsg(response));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }
}
