/*
 * Binds a list view to FindDeInfoAdapter over a list of TeInfoBean entries that starts empty.
 * onViewCreated sets the adapter first and then calls getData, whose body is empty, so the shown
 * list stays empty.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.FindDeInfoAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_findde_info)
public class FindDeInfoFrag extends BaseFrag {
    @ViewID(R.id.info_listView)
    MyListView myGridView;
    private FindDeInfoAdapter findDeInfoAdapter;
    /**
     * The same list object is handed to the adapter in setAdapter.
     */
    private List<TeInfoBean.ResultBean.ListBean> list = new ArrayList<>();

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData();
    }

    private void setAdapter() {
        findDeInfoAdapter = new FindDeInfoAdapter(mContext,list);
        myGridView.setAdapter(findDeInfoAdapter);
    }

    private void getData() {
    }
}
