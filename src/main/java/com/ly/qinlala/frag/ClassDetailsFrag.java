/*
 * Fetches one HTML detail text for the id passed as argument "teid" and renders it in a WebView,
 * or shows the empty page when there is none. onViewCreated reads the "teid" and "type" arguments,
 * configures the WebView, then posts a single request. The callback parses a JgInfoBean and either
 * loads the detail string or hides the WebView. A server error shows the server's message, a
 * network failure shows a fixed toast, and in both cases the WebView stays as it is.
 */
package com.ly.qinlala.frag;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.JgInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

@ContentView(R.layout.frag_class_details)
public class ClassDetailsFrag extends BaseFrag {

    @ViewID(R.id.web_view)
    WebView webView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private int index=1;
    private String id,type;


    @Override
    protected void onViewCreated(Bundle bundle) {
        // Both arguments must be supplied by whoever creates the fragment; getData calls equals on
        // type.
        id=getArguments().getString("teid");
        type=getArguments().getString("type");

        LjUtils.setWebConfig(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the WebView blocks mixed http/https content by default; this lets the
            // detail HTML load such resources. Older versions skip the call.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        getData();
    }

    private void getData(){
        HttpParams http=new HttpParams("http://203.0.113.10:80/recommendInfo/selectSchoolInfo");
        addHeader(http);
        http.addParameter("userIds",id);
        // Only the exact string "1" selects type 5; any other value sends 9.
        if(type.equals("1")){
            http.addParameter("type","5");
        }else{
            http.addParameter("type","9");
        }
        http.setRequestHint("正在请求数据 ...");
        http.noCache();
        http.post();
        L.e("机构详下》》》",""+http.getKey());
        request(http, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean respState) {
                L.e("机构详下《《《",""+result);
                if(respState){
                    if(resultCode(result)){
                        try {
                            JgInfoBean jgInfoBean=JsonUtils.jsonToObject(result,JgInfoBean.class);
                            // A missing result, missing recommend info or blank detail text all
                            // end on the empty page.
                            if(jgInfoBean.getResult()!=null&&jgInfoBean.getResult().getTRecommendInfo()!=null){
                                if(TextUtils.isEmpty(jgInfoBean.getResult().getTRecommendInfo().getDeail())){
                                    setPaState();
                                }else{
                                    // The base URL is null, so relative links in the HTML resolve
                                    // against no page; the text is treated as UTF-8 HTML.
                                    webView.loadDataWithBaseURL(null, jgInfoBean.getResult().getTRecommendInfo().getDeail(), "text/html", "UTF-8", null);
                                }
                            }else{
                                setPaState();
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast(resultMsg(result));
                    }
                }else{
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * One-way switch: nothing in this class makes the WebView visible again.
     */
    private void setPaState(){
        webView.setVisibility(View.GONE);
        empty_page.setVisibility(View.VISIBLE);
    }

    @Override
    public void things(View v) {

    }

    public void loadDa(){

    }
}
