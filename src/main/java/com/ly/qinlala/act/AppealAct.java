/*
 * Collects an appeal against a study plan: the user enters name, phone, SMS code and appeal text,
 * picks a course from a list the server supplies, and sends everything in one POST. things routes
 * clicks on the close, submit, history, send-code and course views to the matching method.
 * getPlanList shows a dialog whose selection callback writes the chosen plan's name into the
 * course field and its id into planId, which senData requires to be non-empty before sending.
 * getYZM requests a code and, on success, starts the countdown that onViewCreated attached to the
 * send-code button.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.DialogCourseAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.CourseBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.VerCodeCount;

/**
 * 申诉界面。
 */

@ContentView(R.layout.act_appearl)
public class AppealAct extends BaseAct {
    //姓名
    @ViewID(R.id.apl_name)
    EditText name;
    //电话
    @ViewID(R.id.apl_phone)
    EditText phone;
    //验证码
    @ViewID(R.id.apl_yzm)
    EditText put_yzm;
    //发送验证码
    @ViewID(R.id.ftv_yzm)
    FTextView send_yzm;
    //申诉内容
    @ViewID(R.id.apl_con)
    EditText con;
    //申诉课程
    @ViewID(R.id.apl_ckid)
    TextView plan_name;
    //计时器
    private VerCodeCount mVerCodeCount;
    //课程列表
    private DialogCourseAdapter DialogCourseAdapter;
    //课程id
    private String planId = "";

    /**
     * Dispatches by view id; clicks from any id not listed here are ignored.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.send_bt:
                senData();
                break;
            case R.id.tit_tibt:
                // The history screen opens on top without finishing this one, so the entered
                // fields are still there on return.
                startActivity(new Intent(mContext, AppealHistoryAct.class));
                break;
            case R.id.ftv_yzm:
                getYZM();
                break;
            case R.id.apl_ckid:
                getPlanList();
                break;
        }
    }


    /**
     * The countdown must be built here, after the annotated views are bound, because it wraps
     * send_yzm; getYZM only starts it later.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        //初始化计时器
        mVerCodeCount = new VerCodeCount(send_yzm);
    }


    /**
     * 获取验证码
     */
    private void getYZM() {
        // After trimming, the number must be non-empty and exactly 11 characters long; for example
        // "138 0000" trims to 8 characters and is rejected. Only the length is checked here.
        if (TextUtils.isEmpty(phone.getText().toString().trim()) || phone.getText().toString().trim().length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        //请求数据
        String reqUrl = "http://203.0.113.10:80/register/getAuthCode";
        HttpParams httpParams = new HttpParams(reqUrl);
        //添加请求头
        addHeader(httpParams);
        //请求体
        httpParams.addParameter("telephone", phone.getText().toString().trim());//	是	string	用户手机号
        httpParams.addParameter("type", "6");//	是	string	验证码类型
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        // The reply has three outcomes: the request itself failed, the server reported a failure
        // through resultCode (its message is shown via resultMsg), or the server confirmed
        // success.
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                if (isSuccess) {
                    if (resultCode(result)) {
                        showToast("获取验证码成功");
                        // The countdown starts with 120 only after a success confirmed by the
                        // server, so a failed request leaves the send-code button usable.
                        mVerCodeCount.start(120);
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("获取验证码失败");
                }
            }
        });

    }

    /**
     * Fields are checked in the order name, phone, code, content, course, stopping at the first
     * empty one, so only one toast appears per tap.
     */
    private void senData() {
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone.getText().toString().trim())) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(put_yzm.getText().toString().trim())) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(con.getText().toString().trim())) {
            showToast("请输入申诉内容");
            return;
        }
        // planId starts as "" and is set only by the course dialog callback, so this check fails
        // until a course has been picked.
        if (TextUtils.isEmpty(planId)) {
            showToast("请选择需要申诉的课程");
            return;
        }

        String reqUrl = "http://203.0.113.10:80/studyPlanExplain/insertStudyPlanExplain";
        HttpParams httpParams = new HttpParams(reqUrl);
        //添加请求头
        addHeader(httpParams);
        //请求体
        httpParams.addParameter("userName", name.getText().toString().trim());//是	string	学生姓名
        httpParams.addParameter("telephone", phone.getText().toString().trim());//是	string	手机号
        httpParams.addParameter("contentOfTheComplaint", con.getText().toString().trim());//是	string	申诉内容
        httpParams.addParameter("smsCode", put_yzm.getText().toString().trim());//是	string	验证码
        httpParams.addParameter("planId", planId);//String	计划id
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        // The request key is logged before sending; the matching response is logged in the
        // callback.
        L.e("课程申诉》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("课程申诉《《《",""+result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        LjUtils.showToast(mContext, "申诉成功");
                        // On success the screen closes; on any failure it stays open with the
                        // inputs kept for a retry.
                        finish();
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }


    /**
     * The plan list is fetched again on every tap of the course field, with caching turned off,
     * and each successful reply builds a new dialog.
     */
    private void getPlanList() {
        String reqUrl = "http://203.0.113.10:80/studyPlanExplain/selectMystudy";
        HttpParams httpParams = new HttpParams(reqUrl);
        //添加请求头
        addHeader(httpParams);
        //请求体
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("可申诉课程列表》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("可申诉课程列表《《《",""+result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        //解析

                        final AlertDialog.Builder alertDialog_Builder = new AlertDialog.Builder(mContext);
                        View outerView = LayoutInflater.from(mContext).inflate(R.layout.dialog_course, null);
                        // The dialog is created before the list is filled so that the item
                        // callback can capture it and dismiss it once a course is chosen.
                        final AlertDialog dialog = alertDialog_Builder.create();
                        dialog.setView(outerView);
                        ListView listView = (ListView) outerView.findViewById(R.id.dia_list);
                        try {
                            CourseBean bean = JsonUtils.jsonToObject(result, CourseBean.class);
                            // A null or empty result shows a toast and returns, which skips
                            // dialog.show, so no empty dialog is opened in that case.
                            if(bean.getResult()!=null && bean.getResult().size()>0){
                                // The DialogCourseAdapter field is replaced with a new adapter on
                                // every successful fetch.
                                DialogCourseAdapter = new DialogCourseAdapter(mContext, bean.getResult(), new ICourseack() {
                                    @Override
                                    public void back(String name,String cid) {
                                        plan_name.setText(name);
                                        planId = cid;
                                        dialog.dismiss();
                                    }
                                });

                                listView.setAdapter(DialogCourseAdapter);
                            }else {
                                LjUtils.showToast(mContext, "暂无课程可投诉");
                                return;
                            }


                        } catch (JsonException e) {
                            e.printStackTrace();
                        }


                        dialog.show();


                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }


    /**
     * Callback given to the course adapter; back receives the chosen course's name and id.
     */
    public interface ICourseack {
        void back(String name,String cid);
    }


}
