/*
 * Plays a fixed introduction video in a JZVideoPlayerStandard, with a finish button that closes
 * the screen.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.act_introduce)
public class ArtIntroduce extends BaseAct {
    @ViewID(R.id.videoplayer)
    JZVideoPlayerStandard playerStandard;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The fixed video address goes through HttpUtils.route before use, and the same routed
        // address is handed to Tools.loadImage for the thumbnail.
        String url = HttpUtils.route("http://203.0.113.10:8080/qll.mp4?tdsourcetag=s_pctim_aiomsg");
        playerStandard.setUp(url, 0, "");
        Tools.loadImage(mContext, url, playerStandard.thumbImageView);
    }

    /**
     * Activity pause and resume are forwarded to the player's static goOnPlayOnPause and
     * goOnPlayOnResume so playback follows the screen's lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayerStandard.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayerStandard.goOnPlayOnResume();
    }


}
