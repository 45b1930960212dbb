/*
 * Lists the user's earlier appeals and lets each one be cancelled. onViewCreated attaches an empty
 * adapter and then getData loads the list. A row callback asks for confirmation, and cancelAppeal
 * posts the appeal id, then reloads the list on success. The showState flag, set to true only when
 * a load returns items, decides through setPaState whether the list or the empty page is shown.
 */
package com.ly.qinlala.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.AplHistoryAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AplHistoryBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import java.util.ArrayList;

@ContentView(R.layout.act_appealhistory)
public class AppealHistoryAct extends BaseAct {
    /**
     * Only the close button is handled on this screen.
     */
    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.finish:
                finish();
                break;
        }
    }
    //列表
    @ViewID(R.id.list)
    ListView listView;
    //adapter
    private AplHistoryAdapter aplHistoryAdapter;
    //空页面
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    //界面显示状态
    private boolean showState = false;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The adapter must be attached before getData runs, because the reply calls setData on it.
        setAdapter();
        getData();
    }
    //设置adapter
    private void setAdapter(){
        // The adapter starts with an empty list; getData fills it later through setData.
        aplHistoryAdapter = new AplHistoryAdapter(mContext, new ArrayList<>(), new IListBack() {
            @Override
            public void back(final String exid) {
                // Cancelling requires confirmation; the negative button has no listener, so it
                // only closes the dialog.
                AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(mContext)
                        .setMessage("确定要取消申诉吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // exid is captured as final from the row callback so the confirm
                                // click can pass it on.
                                cancelAppeal(exid);
                            }
                        });
                AlertDialog dialog = dialogbuilder.create();
                dialog.show();
            }
        });
        listView.setAdapter(aplHistoryAdapter);
    }
    //取消申诉
    private void cancelAppeal(String explainid){
        //请求数据
        String reqUrl = "http://203.0.113.10:80/studyPlanExplain/cancelStudyPlanExplain";
        HttpParams httpParams = new HttpParams(reqUrl);
        //添加请求头
        addHeader(httpParams);
        //请求体
        httpParams.addParameter("explainId",explainid);
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("申诉取消》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("申诉取消《《《",""+result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        LjUtils.showToast(mContext,"取消申请成功");
                        // The flag is reset before reloading because getData only ever sets it to
                        // true; without this, cancelling the last appeal would leave the list
                        // shown instead of the empty page.
                        showState = false;
                        getData();
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }
    //加载数据
    private void getData(){
        //请求数据
        String reqUrl = "http://203.0.113.10:80/studyPlanExplain/selectStudyPlanExplain";
        HttpParams httpParams = new HttpParams(reqUrl);
        //添加请求头
        addHeader(httpParams);
        //请求体
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("申诉历史》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean isSuccess) {
                L.e("申诉历史《《《",""+result);
                if (isSuccess) {
                    if (resultCode(result)) {
                        //解析数据。。。
                        try {
                            AplHistoryBean historyBean = JsonUtils.jsonToObject(result,AplHistoryBean.class);
                            // The flag is only raised here; a null or empty result leaves its
                            // previous value in place.
                            if(historyBean.getResult()!=null && historyBean.getResult().size()>0){
                                aplHistoryAdapter.setData(historyBean.getResult());
                                showState = true;
                            }
                            // setPaState runs on every branch of the reply, including parse errors
                            // and failures, so visibility always follows showState once a reply
                            // arrives.
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }

                    } else {
                        showToast(resultMsg(result));
                        setPaState();
                    }
                } else {
                    setPaState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }
    //设置状态
    private void setPaState(){
        // Exactly one of the list and the empty page is visible at a time.
        if(showState){
            listView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback given to the history adapter; back receives an appeal's explain id and opens the
     * cancel confirmation for it.
     */
    public interface IListBack{
        void back(String explainid);
    }

}
