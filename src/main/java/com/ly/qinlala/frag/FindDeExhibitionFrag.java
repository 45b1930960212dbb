/*
 * Shows a grid in the frag_findde_exhibition layout. On view creation, setAdapter builds a fixed
 * list of twelve identical strings and hands it to FindDeExhibitionAdapter, so the grid's content
 * never comes from a request and no item clicks are handled here.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.FindDeExhibitionAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_findde_exhibition)
public class FindDeExhibitionFrag extends BaseFrag {
    @ViewID(R.id.gv_findde_exibition)
    MyGridView myGridView;
    private FindDeExhibitionAdapter findDeExhibitionAdapter;
    @Override
    public void things(View view) {
        
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
    }

    private void setAdapter() {
        // A new list is built on every call, and the adapter receives it as its data source. Its
        // twelve entries are all the same string.
        List<String> datat = new ArrayList<>();
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        datat.add("123");
        findDeExhibitionAdapter = new FindDeExhibitionAdapter(mContext,datat);
        myGridView.setAdapter(findDeExhibitionAdapter);
    }
}
