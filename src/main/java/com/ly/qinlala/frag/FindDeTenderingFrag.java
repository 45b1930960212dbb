/*
 * Binds the frag_findde_tendering layout through @ContentView. Its click handler and its
 * view-created hook are both empty, so only the static layout is shown.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.View;

import com.mivovel.annotation.view.ContentView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseFrag;

@ContentView(R.layout.frag_findde_tendering)
public class FindDeTenderingFrag extends BaseFrag {

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

    }
}
