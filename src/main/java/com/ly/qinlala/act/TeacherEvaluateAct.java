/*
 * Lists the ratings of the teacher whose id arrives in the intent extra "id". A single request
 * asks for page 1 with up to 200 entries, the results are appended to the list the adapter shares,
 * and setPaState switches between the list and an empty page.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.TeacherEvaluateAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.TeaEvaluateBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师评价列表
 */
@ContentView(R.layout.act_tea_evaluate)
public class TeacherEvaluateAct extends BaseAct {
    @ViewID(R.id.lv_evaluate_list)
    MyListView evaluate_list;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    @ViewID(R.id.empty_text)
    TextView empty_text;
    /**
     * Teacher id, sent as userIds in the request.
     */
    String id;
    private TeacherEvaluateAdapter act_tea_evaluate;
    /**
     * The same list object is handed to the adapter in setAdapter and again through setData after
     * loading.
     */
    private List<TeaEvaluateBean.ResultBean.ListBean> list = new ArrayList<>();

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The response callback uses act_tea_evaluate, so it relies on setAdapter having run
        // before the response arrives.
        id = getIntent().getStringExtra("id");
        getData();
        setAdapter();
        empty_text.setText("还没人发表过评价");
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/teacherRatings/selectTeacherRatingsList");
        addHeader(params);
        params.addParameter("userIds", id);
        // Only page 1 with a size of 200 is ever requested; entries beyond 200 are not loaded.
        params.addParameter("page", "1");
        params.addParameter("size", "200");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("老师评价列表》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String d, boolean isSuccess) {
                L.e("老师评价列表《《《", d + "");
                if (isSuccess) {
                    if (resultCode(d)) {
                        try {
                            TeaEvaluateBean teaEvaluateBean = JsonUtils.jsonToObject(d, TeaEvaluateBean.class);
                            // A null result or an empty list adds nothing, and setPaState then
                            // shows the empty page.
                            if (teaEvaluateBean.getResult() != null && teaEvaluateBean.getResult().getList().size() > 0) {
                                list.addAll(teaEvaluateBean.getResult().getList());
                            }
                            act_tea_evaluate.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            // On a parse error the list and page visibility are left as they were.
                            e.printStackTrace();
                        }
                    } else {
                        setPaState();
                        showToast(resultMsg(d));
                    }
                } else {
                    setPaState();
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    private void setAdapter() {
        act_tea_evaluate = new TeacherEvaluateAdapter(mContext, list);
        evaluate_list.setAdapter(act_tea_evaluate);
    }

    /**
     * Shows the list when it has any entry and the empty page otherwise, never both.
     */
    private void setPaState() {
        if (list.size() > 0) {
            evaluate_list.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            evaluate_list.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }
}
