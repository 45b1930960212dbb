/*
 * Lets the user pick labels. It loads the label list from the server and pre-checks those named in
 * the comma-separated "lab" extra. On save it returns the checked labels' productType values
 * joined by commas. The adapter wraps the same list that the response fills, so it is created
 * before the request is sent.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MyLableAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MyLableBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_mylable)
public class MyLableAct extends BaseAct {
    @ViewID(R.id.gv_lable)
    MyGridView myGridView;

    MyLableAdapter myLableAdapter;

    private List<MyLableBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * Comma-separated labels passed in by the opener; may be null or empty, in which case nothing
     * is pre-checked.
     */
    private String mylab;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish://退出
                finish();
                break;
            case R.id.save_da://保存
                String labte = "";
                // Only entries whose check state is set are kept, each followed by a comma.
                List<MyLableBean.ResultBean.ListBean> dad = myLableAdapter.getSelected();
                for (int i = 0; i < dad.size(); i++) {
                    if (dad.get(i).isCkState()) {
                        labte = labte + dad.get(i).getProductType() + ",";
                    }
                }
                if (!TextUtils.isEmpty(labte)) {
                    // Drops the trailing comma: checked A and B give "A,B," and then "A,B"; with
                    // nothing checked the empty string is returned.
                    labte = labte.substring(0, labte.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("da", labte);
                // Returns the joined string under the "da" extra with result code 327.
                setResult(327, intent);
                finish();
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        myLableAdapter = new MyLableAdapter(mContext, list);
        myGridView.setAdapter(myLableAdapter);

        mylab = getIntent().getStringExtra("lab");

        getData();
    }

    //获取标签
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/userlabel/selectUserLabelForApp");
        addHeader(params);
        params.setRequestHint("加载中 ...");
        params.noCache();
        params.post();
        L.e("我的标签》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean isSuccess) {
                L.e("我的标签《《《", "" + o);
                if (isSuccess) {
                    if (resultCode(o)) {
                        try {
                            MyLableBean myLableBean = JsonUtils.jsonToObject(o, MyLableBean.class);
                            if (myLableBean.getResult() != null && myLableBean.getResult().getList().size() > 0) {
                                list.addAll(myLableBean.getResult().getList());
                                if (!TextUtils.isEmpty(mylab)) {
                                    // The loop covers the first n entries of list, n being the
                                    // size of this response; list starts empty and is filled once,
                                    // so these are exactly the items just added.
                                    for (int i = 0; i < myLableBean.getResult().getList().size(); i++) {
                                        String lab = list.get(i).getProductType();
                                        // Both sides are wrapped in commas so only whole entries
                                        // match. With mylab "12,3" and lab "2", ",12,3," does not
                                        // contain ",2,", whereas a plain contains would match.
                                        if (("," + mylab + ",").contains("," + lab + ",")) {
                                            list.get(i).setCkState(true);
                                        }
                                    }
                                }
                            }
                            myLableAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(o));
                    }
                }
            }
        });
    }
}
