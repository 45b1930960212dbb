/*
 * Lists accompaniment tracks in a pull-to-refresh list, fetched ten per page with optional search
 * text, and plays the chosen one through a single looping MediaPlayer. Tapping a new row replaces
 * the player and prepares it synchronously. Tapping the playing row again toggles the checkbox,
 * whose checked state means paused. onCheckedChanged pauses or starts playback, spins the cover
 * image and, while playing, polls the position each second to move the progress bar in whole
 * seconds. The shared sta flag ends that polling: once it is false, the next tick cancels its
 * timer.
 */
package com.ly.qinlala.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MusicAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MusicBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.white.progressview.HorizontalProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 伴奏
 */
@ContentView(R.layout.act_backingtrack)
public class BackingtrackAct extends BaseAct implements AdapterView.OnItemClickListener,
        PullBase.OnPullListener<ListView>, CompoundButton.OnCheckedChangeListener{
    @ViewID(R.id.adapterView)
    PullListView mListView;
    @ViewID(R.id.play_name)
    TextView m_name;
    @ViewID(R.id.play_ckb)
    CheckBox checkBox;
    @ViewID(R.id.progress100)
    HorizontalProgressView horizontalProgressView;
    @ViewID(R.id.play_pic)
    RoundImageView roundImageView;
    @ViewID(R.id.tit_ser_con)
    EditText m_ser_con;
    private MusicAdapter musicAdapter;
    private Animation operatingAnim;
    /**
     * 998 marks "no row selected". It is reset whenever the list is cleared, so the next tap on
     * any row builds a new player.
     */
    private int oldSelPo=998;
    /**
     * One-based page number sent as targetPage; it is stepped back after a failed load.
     */
    private int index=1;
    /**
     * Rows gathered across pages; the adapter is given this same list.
     */
    private List<MusicBean.ResultBean.ListBean> list=new ArrayList<>();
    /**
     * Created empty so the first stop and release calls in onItemClick act on an existing object.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    boolean sta=true;
    @Override
    public void things(View view) {
        switch (view.getId()){
            case R.id.finish:
                finish();
                break;
            case R.id.play_more:
                LjUtils.showToast(mContext,"更多");
                break;
            case R.id.tit_set_bu:
                // Blank or whitespace-only search text is rejected before any request is sent.
                if(TextUtils.isEmpty(m_ser_con.getText().toString().trim())){
                    LjUtils.showToast(mContext,"请输入搜索内容");
                    return;
                }
                // A new search starts again at page one and drops the rows of the previous search.
                index=1;
                list.clear();
                oldSelPo=998;
                getData();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Replaces the injected list view with the one the base class returns from getPullView.
        mListView = (PullListView) getPullView();
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        setAdapter();
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_anim);
        checkBox.setOnCheckedChangeListener(this);
        // Until a track loads, the bar uses a 0 to 100 scale; onItemClick rescales it to the track
        // length in seconds.
        horizontalProgressView.setMax(100);
        horizontalProgressView.setTextSuffix("/100");
        musicAdapter=new MusicAdapter(mContext,list);
        mListView.setAdapter(musicAdapter);
        getData();
    }

    private void setAdapter() {
        musicAdapter=new MusicAdapter(mContext,list);
        mListView.setAdapter(musicAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A different row stops and releases the old player and builds a fresh one for the new
        // URL.
        if(oldSelPo!=position){
            sta=true;
            m_name.setText(list.get(position).getProductName());
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();//初始化
                mediaPlayer.setDataSource(list.get(position).getProductUrl());
                mediaPlayer.setLooping(true);//设置是否循环播放
                // prepare blocks until the source is ready, which getDuration needs. A 185000 ms
                // track gives a maximum of 185 and the suffix "/185".
                mediaPlayer.prepare();
                horizontalProgressView.setMax(mediaPlayer.getDuration()/1000);
                horizontalProgressView.setTextSuffix("/"+mediaPlayer.getDuration()/1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            horizontalProgressView.setProgress(0);
            // If playback was paused, unchecking fires onCheckedChanged, which starts the player
            // along with a progress timer. Otherwise the new player starts here directly.
            if(checkBox.isChecked()) checkBox.setChecked(false); else mediaPlayer.start();
        }else{
            // Tapping the same row flips the checkbox, which pauses or resumes through
            // onCheckedChanged.
            checkBox.setChecked(checkBox.isChecked()?false:true);
        }
        oldSelPo=position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mediaPlayer==null){
            LjUtils.showToast(mContext,"暂无播放音乐");
        }else{
            //定时循环检查
            final Timer timer = new Timer(true);
            // Checked means pause. Clearing sta makes any running timer cancel itself on its next
            // tick.
            if(isChecked){
                mediaPlayer.pause();
                roundImageView.clearAnimation();
                sta=false;
            }else{
                mediaPlayer.start();
                // The TimerTask runs on the timer's background thread, so each tick posts its work
                // to the UI thread, where the views may be changed. The first tick comes after one
                // second and later ticks follow every second.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(sta){
                                    int ty=mediaPlayer.getCurrentPosition();
                                    // When the position reaches the duration, flipping the
                                    // checkbox pauses playback through this same listener.
                                    if(ty>=mediaPlayer.getDuration()){
                                        checkBox.setChecked(checkBox.isChecked()?false:true);
                                    }
                                    // Progress is in whole seconds, so 61500 ms shows as 61.
                                    horizontalProgressView.setProgress(ty/1000);
                                }else{
                                    timer.purge();
                                    timer.cancel();
                                }
                            }
                        });
                    }
                }, 1000, 1000);
                sta=true;
                roundImageView.setAnimation(operatingAnim);
                roundImageView.startAnimation(operatingAnim);
            }
        }
    }

    /**
     * The search term is sent only when it is non-blank, and the page size is fixed at ten. A
     * success appends the page to the list. A failure steps index back, never below one, so the
     * next pull asks for the same page again.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectAccompany");
        addHeader(params);
        if(!TextUtils.isEmpty(m_ser_con.getText().toString().trim())){
            params.addParameter("seach",m_ser_con.getText().toString().trim());
        }
        params.addParameter("targetPage",index);
        params.addParameter("pageSize","10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("伴奏播放》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {
                L.e("伴奏播放《《《",s+"");
                if (b) {
                    if (resultCode(s)) {
                        try {
                            MusicBean musicBean= JsonUtils.jsonToObject(s,MusicBean.class);
                            // An empty page adds nothing, but the adapter is still refreshed with
                            // the current list.
                            if(musicBean.getResult()!=null&&musicBean.getResult().getList().size()>0){
                                list.addAll(musicBean.getResult().getList());
                            }
                            musicAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (index > 1) index--;
                        showToast(resultMsg(s));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(mediaPlayer!=null){
            // Clearing sta makes any progress timer cancel itself on its next tick once the player
            // is gone.
            sta=false;
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isBottom) {
        // The pull indicator is closed at once rather than when the reply arrives. isBottom true
        // clears the list and reloads page one; otherwise the next page is requested.
        mListView.complete();
        if (isBottom) {
            index = 1;
            list.clear();
            oldSelPo = 998;
        } else {
            index++;
        }
        getData();
    }
}
