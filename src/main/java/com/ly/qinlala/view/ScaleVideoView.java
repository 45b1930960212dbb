/*
 * Fullscreen dialog that plays a video: the constructor builds the dialog with a VideoView and a
 * close button, and create() must then be called to attach a media controller and a completion
 * toast, load the first path in the list and show the dialog.
 */
package com.ly.qinlala.view;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ly.qinlala.R;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

public class ScaleVideoView {

    private Activity activity;
    private List<String> list;
    private VideoView videoView;
    private Dialog dialog;

    public ScaleVideoView(Activity activity,List<String> list)
    {
        this.activity =activity;
        this.list = list;

        init();
    }


    private void  init()
    {
        RelativeLayout view = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.dialog_scale_video, null);

        ImageView close = (ImageView) view.findViewById(R.id.scale_image_close);
        videoView = (VideoView) view.findViewById(R.id.video_vi);


        dialog = new Dialog(activity,  R.style.Dialog_Fullscreen);
        dialog.setContentView(view);

        // Closing goes through NoDoubleClickListener's onNoDoubleClick and dismisses the dialog.
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void create()
    {
        // Only the first entry is played; an empty list throws IndexOutOfBoundsException here.
        String path = list.get(0);
        videoView.setMediaController(new MediaController(activity));
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.start();
        videoView.setVideoPath(path);
        dialog.show();

    }

    /**
     * Shows a short toast saying playback has finished; the dialog stays open.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(activity, "播放完成了", Toast.LENGTH_SHORT).show();
        }
    }




}
