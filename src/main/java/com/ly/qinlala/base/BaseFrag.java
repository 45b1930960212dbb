/*
 * Inflates the @ContentView layout, fills the @ViewID fields through Injector and then calls the
 * subclass's onViewCreated(Bundle). The network, header, user and permission helpers delegate to
 * BaseAct, so request and chkPer need the hosting activity to be a BaseAct.
 */
package com.ly.qinlala.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ly.qinlala.bean.UserInfoBean;
import com.ly.qinlala.util.LjUtils;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;

/** Base of every fragment: the same layout, @ViewID and onViewCreated handling as BaseAct. */
public abstract class BaseFrag extends Fragment {
    protected Context mContext;
    private View root;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ContentView cv = getClass().getAnnotation(ContentView.class);
        // Unlike in BaseAct, @ContentView is required here, because cv is used without a null
        // check.
        root = inflater.inflate(cv.value(), container, false);
        Injector.inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The framework's two-argument callback forwards to the one-argument hook, so subclasses
        // find their injected views already set.
        onViewCreated(savedInstanceState);
    }

    protected abstract void onViewCreated(Bundle savedInstanceState);

    public abstract void things(View v);

    public View findViewById(int id) {
        // The search covers only this fragment's own view, and it works only from onCreateView on,
        // when root has been set.
        return root.findViewById(id);
    }

    /** Requests through the host screen, which shows the request hint. */
    public void request(HttpParams params, HttpUtils.OnHttpListener<String> listener) {
        ((BaseAct) getActivity()).request(params, listener);
    }

    public boolean resultCode(String json) {
        return BaseAct.resultCode(json);
    }

    public String resultMsg(String json) {
        return BaseAct.resultMsg(json);
    }

    public void addHeader(HttpParams params) {
        BaseAct.addHeader(params);
    }

    public UserInfoBean getUser() {
        // The stored user is read afresh on each call.
        return BaseAct.storedUser();
    }

    public void chkPer(String key, BaseAct.perBack back) {
        ((BaseAct) getActivity()).chkPer(key, back);
    }

    public void showToast(String msg) {
        // This uses the context set in onAttach, so the fragment must be attached.
        LjUtils.showToast(mContext, msg);
    }
}
