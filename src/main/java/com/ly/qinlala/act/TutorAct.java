/*
 * Lists tutoring and practice-partner entries in a ListView, optionally filtered by a search term
 * typed in the title bar. The list loads unfiltered on creation, and the search button reloads it
 * with the trimmed input. After every response, successful or not, setPaState switches between the
 * list and the empty page according to showState.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.CoachAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.TutorBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;

import java.util.ArrayList;

@ContentView(R.layout.act_tutor)
public class TutorAct extends BaseAct {

    @ViewID(R.id.list_tutor)
    ListView listView;

    @ViewID(R.id.tit_ser_con)
    EditText editText;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    /**
     * True only when the last parsed response held a non-empty result; setPaState reads it.
     */
    private boolean showState = false;

    private CoachAdapter coachAdapter;

    @Override
    public void things(View view) {

        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.tit_set_bu:
                getData(editText.getText().toString().trim());
                break;
        }

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData("");
    }

    private void setAdapter() {
        // The adapter starts empty and is reused; each non-empty load replaces its rows through
        // setData.
        coachAdapter = new CoachAdapter(mContext, new ArrayList<>());
        listView.setAdapter(coachAdapter);
    }


    //列表数据
    private void getData(String ser) {

        HttpParams params = new HttpParams("http://203.0.113.10:80/purchase/counselingPracticePartner");
        addHeader(params);

        // A blank term leaves out userNameOrTelephone, so a search with empty input sends the same
        // request as the initial load.
        if (!TextUtils.isEmpty(ser)) {
            params.addParameter("userNameOrTelephone", ser);
        }

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("辅导陪练》》》", params.getKey() + "");

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header headers, String data, boolean isSuccess) {

                L.e("辅导陪练《《《", data + "");

                if (isSuccess) {
                    if (resultCode(data)) {

                        try {
                            TutorBean tutorBean = JsonUtils.jsonToObject(data, TutorBean.class);
                            // Reset before checking, so an empty or null result shows the empty
                            // page; the adapter's earlier rows stay in place but are hidden.
                            showState = false;
                            if (tutorBean.getResult() != null && tutorBean.getResult().size() > 0) {
                                coachAdapter.setData(tutorBean.getResult());
                                showState = true;
                            }
                            setPaState();
                        } catch (JsonException e) {
                            // On a parse failure, a server error or a network failure, showState
                            // keeps its previous value, so the last visible state is repeated.
                            e.printStackTrace();
                            setPaState();
                        }

                    } else {
                        showToast(resultMsg(data));
                        setPaState();
                    }
                } else {
                    setPaState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }

    /**
     * Exactly one of the list and the empty page is visible after each call.
     */
    private void setPaState() {
        if (showState) {
            listView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

}
