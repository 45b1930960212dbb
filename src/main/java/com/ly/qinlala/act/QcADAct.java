/*
 * Shows one feed entry passed in the intent under listData: its HTML detail in a WebView and
 * either its pictures or its video in a grid below. Tapping a picture opens a zoomable viewer at
 * that position; tapping a video hands its URL to any app that can view it, with a MIME type
 * looked up from the file extension.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.QChannelPicAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.MyGridView;
import com.ly.qinlala.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_qcad)
public class QcADAct extends BaseAct {
    @ViewID(R.id.web_ad)
    WebView webView;
    @ViewID(R.id.list_gv)
    MyGridView listView;
    List<String> picList = new ArrayList<>();
    /**
     * 1 for a picture post and 2 for a video post; passed to the grid adapter together with
     * picList.
     */
    private int picType;
    private QChannelBean.ResultBean.ListBean data;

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
        // data is used right away without a check, so the caller must put listData in the intent.
        data = (QChannelBean.ResultBean.ListBean) getIntent().getSerializableExtra("listData");
        LjUtils.setWebConfig(webView);

        webView.loadDataWithBaseURL(null, data.getDeail(), "text/html", "UTF-8", null);
        // An empty video URL marks a picture post, and every picture URL is collected; otherwise
        // only the video URL goes in, so picList holds one item.
        if (TextUtils.isEmpty(data.getVideoUrl())) {
            picType = 1;
            for (int i = 0; i < data.getPicList().size(); i++) {
                picList.add(data.getPicList().get(i).getProductUrl());
            }
        } else {
            picType = 2;
            picList.add(data.getVideoUrl());
        }
        // One item gets two columns so it fills half the width instead of a third, as for a video
        // post or a one-picture post.
        if (picList.size() == 1) {
            listView.setNumColumns(2);
        } else {
            listView.setNumColumns(3);
        }
        listView.setAdapter(new QChannelPicAdapter(mContext, picList, picType));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (TextUtils.isEmpty(data.getVideoUrl())) {
                    ScaleImageView scaleImageView = new ScaleImageView(QcADAct.this);
                    scaleImageView.setUrls(picList, pos);
                    scaleImageView.create();
                } else {
                    // A video post has exactly one item, so index 0 is the video whichever cell
                    // was tapped.
                    String url = picList.get(0);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimeType);
                    startActivity(intent);
                }
            }
        });
    }

}
