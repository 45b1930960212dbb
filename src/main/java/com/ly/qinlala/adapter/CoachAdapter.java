/*
 * Shows tutors as item_coach rows, each with a head image, name, phone and coaching time. Each row
 * also has three actions: a video call through RongCallKit, the phone dialer, and a dialog with a
 * QR code built from the tutor's phone number. Every action is wired in getView and reads its row
 * through the captured final index i. The listeners are therefore rebound on each bind to match
 * whichever row a recycled view now shows. The list is supplied by the caller and swapped by
 * setData, which redraws. The QR dialog sets up its own close and copy handlers.
 */
package com.ly.qinlala.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.bean.TutorBean;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import io.rong.callkit.RongCallKit;

import java.util.List;

/**
 * 辅导老师列表
 */
public class CoachAdapter extends BaseAdapter {
    private Context context;
    private List<TutorBean.ResultBean> list;

    public CoachAdapter(Context ctt, List<TutorBean.ResultBean> spList){
        this.context = ctt;
        this.list = spList;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setData(List<TutorBean.ResultBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // All seven child views are looked up only when a row is first inflated, then reused from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_coach, viewGroup, false);
            holder = new ViewHolder();
            holder.video = view.findViewById(R.id.h_video);
            holder.call = view.findViewById(R.id.h_call);
            holder.tcode = view.findViewById(R.id.h_qr);
            holder.name = view.findViewById(R.id.h_name);
            holder.phone = view.findViewById(R.id.h_phone);
            holder.time = view.findViewById(R.id.h_time);
            holder.head = view.findViewById(R.id.h_pic);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.name.setText(list.get(i).getUserName());
        holder.phone.setText(list.get(i).getTelephone());
        holder.time.setText("辅导时间 " + list.get(i).getCoachTime());
        holder.video.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The tutor's id, made a String, is passed as the target of a single video call.
                RongCallKit.startSingleCall(context, list.get(i).getId() +"", RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
            }
        });
        holder.call.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // An empty or null phone number shows a long toast instead of opening the dialer.
                if (TextUtils.isEmpty(list.get(i).getTelephone())) {
                    Toast.makeText(context,"电话号码有误，请检查",Toast.LENGTH_LONG).show();
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still places the call; FLAG_ACTIVITY_NEW_TASK lets startActivity run even
                    // when context is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + list.get(i).getTelephone()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        holder.tcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                AlertDialog.Builder alertDialog_Builder = new AlertDialog.Builder(context);
                // The dialog layout is inflated with a null parent because it has no container
                // until setView attaches it to the dialog.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_brcode, null);
                final AlertDialog dialog = alertDialog_Builder.create();
                dialog.setView(view);
                // Child views are found on the inflated layout itself, which works because setView
                // has already been given that same view.
                ImageView imageView = view.findViewById(R.id.iv_code);
                // The QR bitmap encodes the tutor's phone number at the size 800 by 800 passed to
                // LjUtils.createQRCodeBitmap.
                imageView.setImageBitmap(LjUtils.createQRCodeBitmap(list.get(i).getTelephone(),800,800));
                ImageView close = view.findViewById(R.id.iv_pop_clo);
                // The close handler captures the final dialog so it can dismiss it from inside the
                // anonymous listener.
                close.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView wxName = view.findViewById(R.id.copy_wx);
                wxName.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The copy action puts the tutor's phone number on the system clipboard as
                        // plain text under the label "Label", then shows 复制成功 (copied).
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("Label", list.get(i).getTelephone()));
                        LjUtils.showToast(context, "复制成功");
                    }
                });
                // show() runs last, after the content and both handlers are in place.
                dialog.show();
            }
        });
        // The head image is loaded after all three action listeners are set.
        Tools.loadImage(context, list.get(i).getHeadUrl(), holder.head);
        return view;
    }

    private class ViewHolder {
        TextView video,call,tcode,name,phone, time;
        RoundImageView head;
    }
}
