/*
 * Plays a single video whose title, URL and id come from intent extras, and uses the URL as the
 * thumbnail source. When the screen pauses, it posts the watched position and the total length in
 * whole minutes, then releases the players. The server's reply is only logged.
 */
package com.ly.qinlala.act;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.ObservableScrollView;

/**
 * 在线课堂播放
 */

@ContentView(R.layout.act_peronline_play)
public class PerOnlineClassPlayAct extends BaseAct {

    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;
    @ViewID(R.id.class_title)
            /**标题*/
    TextView m_title;
    @ViewID(R.id.videoplayer)
            /**内容*/
    JZVideoPlayerStandard playerStandard;
    /**
     * Set from intent extras in onViewCreated. Any missing extra stays null.
     */
    String title,url;
    private String id;

    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.iv_detail_back:
                /**返回*/
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        // The id is sent later as the episodes parameter of the watch history record.
        id=getIntent().getStringExtra("id");
        m_title.setText(title);
        playerStandard.setUp(url ,JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        Tools.loadImage(mContext,url,playerStandard.thumbImageView);
    }


    @Override
    public void onBackPressed() {
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is reported before the players are released, because sandData reads it from
        // the live player.
        sandData();
        JZVideoPlayerStandard.releaseAllVideos();
    }


    /**
     * Both values are whole minutes cut down by integer division. Example: position 150000 ms
     * gives 2, and duration 599999 ms gives 9.
     */
    private void sandData(){
        long curp=playerStandard.getCurrentPositionWhenPlaying();
        int cu=(int)(curp/(60*1000));
        long alp=playerStandard.getDuration();
        int all=(int)(alp/(60*1000));
        HttpParams params=new HttpParams("http://203.0.113.10:80/watchTheHistory/insertWatchTheHistory");
        addHeader(params);
        params.addParameter("episodes",id);
        params.addParameter("lookTime",cu);
        params.addParameter("totalTime",all);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("观看历史添加》》》",""+params.getKey());
        // The result is only logged, so a failed history post shows the user nothing.
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header heads, String result, boolean success) {
                L.e("观看历史添加《《《",""+result);
                if(success){
                    if (resultCode(result)){

                    }
                }
            }
        });
    }

}
