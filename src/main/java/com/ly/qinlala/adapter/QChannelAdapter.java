/*
 * Binds a feed of entries to item_travelslist rows. Each row is either an advert (type 0) showing
 * a picture and title, or a post showing avatar, name, text, time, liker names, a media grid and a
 * nested comment list. The adapter does not change the data itself; comment submission, replies to
 * comments and likes are all handed to the IQCBack from QChannelFrag, and tapping a whole row
 * opens QcADAct with the entry attached. Pictures open in a ScaleImageView, while a video is
 * handed to another app with an ACTION_VIEW intent. The context must be an Activity, because
 * setBackgroundAlpha and ScaleImageView cast it.
 */
package com.ly.qinlala.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.act.QcADAct;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.frag.QChannelFrag;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.MyGridView;
import com.ly.qinlala.view.MyListView;
import com.ly.qinlala.view.QEvaluatewindow;
import com.ly.qinlala.view.RoundAngleImageView;
import com.ly.qinlala.view.ScaleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//说说
public class QChannelAdapter extends BaseAdapter {
    private Context context;
    private List<QChannelBean.ResultBean.ListBean> list;
    /**
     * Receives the comment (plBack), reply (plPeBack) and like (zanBack) events. The like icon
     * only changes when the entry's isThumbs value changes and the row is bound again.
     */
    private QChannelFrag.IQCBack iqcBack;
    /**
     * Shared by all rows, but it is overwritten in each post bind just before being passed to that
     * row's QChannelPicAdapter: 1 means pictures and 2 means video.
     */
    private int picType;

    public QChannelAdapter(Context context, List<QChannelBean.ResultBean.ListBean> list, QChannelFrag.IQCBack iqcBack) {
        this.context = context;
        this.list = list;
        this.iqcBack = iqcBack;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(List<QChannelBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so a caller can edit it and then call
     * notifyDataSetChanged.
     */
    public List<QChannelBean.ResultBean.ListBean> getData() {
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_travelslist, parent, false);
            holder = new ViewHolder();
            holder.myGridView = convertView.findViewById(R.id.list_gv);
            holder.w_pic = convertView.findViewById(R.id.q_head);
            holder.zanpi = convertView.findViewById(R.id.zan_lay);
            holder.name = convertView.findViewById(R.id.q_name);
            holder.con = convertView.findViewById(R.id.q_con);
            holder.time = convertView.findViewById(R.id.q_time);
            holder.zhan = convertView.findViewById(R.id.q_zhan);
            holder.msg = convertView.findViewById(R.id.q_pl);
            holder.listView = convertView.findViewById(R.id.list_zan);
            holder.zanlist = convertView.findViewById(R.id.q_z_list);
            holder.adPic =  convertView.findViewById(R.id.qcad_im);
            holder.adTitle = convertView.findViewById(R.id.qcad_text);
            holder.qcLayout = convertView.findViewById(R.id.qc_layout);
            holder.adLayout = convertView.findViewById(R.id.ad_Layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Type 0 is an advert and every other type is a post. Both branches set the visibility of
        // both layouts because a recycled row may last have shown the other kind.
        if(list.get(position).getType()==0){
            holder.qcLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            // Appending "" turns a null URL into the string "null" before it reaches
            // Tools.loadImage.
            Tools.loadImage(context, list.get(position).getPicUrl() + "", holder.adPic);
            holder.adTitle.setText(list.get(position).getTiltle());

            // Tapping an advert opens QcADAct with the entry as the "listData" extra. The cast
            // throws ClassCastException unless the bean implements Serializable.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context,QcADAct.class);
                    intent.putExtra("listData", (Serializable) list.get(position));
                    context.startActivity(intent);
                }
            });

        }else {
            holder.qcLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            Tools.loadImage(context, list.get(position).getHeadUrl() + "", holder.w_pic);

            // A null or empty liker list hides both the like strip and the names text.
            if (list.get(position).getThumbsUpNames() == null || list.get(position).getThumbsUpNames().size() == 0) {
                holder.zanpi.setVisibility(View.GONE);
                holder.zanlist.setVisibility(View.GONE);
            } else {
                holder.zanpi.setVisibility(View.VISIBLE);
                holder.zanlist.setVisibility(View.VISIBLE);
                // Names are joined with a trailing comma, e.g. ["Ann","Bo"] becomes "Ann,Bo,".
                String dd = "";
                for (int i = 0; i < list.get(position).getThumbsUpNames().size(); i++) {
                    dd = dd + list.get(position).getThumbsUpNames().get(i).getUserName() + ",";
                }
                holder.zanlist.setText(dd);
            }

            // The organisation name is preferred whenever it is non-empty, and the nickname is the
            // fallback.
            if(TextUtils.isEmpty( list.get(position).getOrganizationName())){
                holder.name.setText(list.get(position).getNickName());
            }else {
                holder.name.setText(list.get(position).getOrganizationName());
            }
            holder.con.setText(list.get(position).getDeail());
            holder.time.setText(DateUtils.getStringTime(list.get(position).getCreateTime() + ""));
            // These are final so the anonymous listeners below can capture them. A fresh list is
            // built on each bind, so the grid adapter and its click handler share exactly this
            // post's media.
            final List<String> picList = new ArrayList<>();
            final View finalConvertView = convertView;

            holder.msg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    QEvaluatewindow qEvaluatewindow = new QEvaluatewindow(context, new QEvaluatewindow.IEvaBack() {
                        @Override
                        public void back(String text) {
                            // Sends the post's id and author id as strings, along with the text
                            // typed into the popup.
                            iqcBack.plBack(position, list.get(position).getId() + "", list.get(position).getUserId() + "", text);
                        }
                    });
                    // The popup is anchored at the bottom of the window, and the window is dimmed
                    // to half opacity until the popup's dismiss listener restores full opacity.
                    qEvaluatewindow.showAtLocation(finalConvertView, Gravity.BOTTOM, 0, 0);


                    setBackgroundAlpha(0.5f);//设置屏幕透明度
                    qEvaluatewindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            setBackgroundAlpha(1f); //恢复屏幕透明度
                        }
                    });
                }
            });

            // An empty videoUrl means picture mode, in which every picture URL is collected.
            // Otherwise only the single video URL is used and any pictures are ignored.
            if (TextUtils.isEmpty(list.get(position).getVideoUrl())) {
                picType = 1;
                for (int i = 0; i < list.get(position).getPicList().size(); i++) {
                    picList.add(list.get(position).getPicList().get(i).getProductUrl());
                }
            } else {
                picType = 2;
                picList.add(list.get(position).getVideoUrl());
            }
            // One item gets 2 columns and any other count gets 3. For example, a video (one item)
            // shows in 2 columns, four pictures fill 3 columns over two rows, and zero pictures
            // also fall to 3.
            if (picList.size() == 1) {
                holder.myGridView.setNumColumns(2);
            } else {
                holder.myGridView.setNumColumns(3);
            }
            // Each bind creates a new grid adapter for this post's media and media kind.
            holder.myGridView.setAdapter(new QChannelPicAdapter(context, picList, picType));
            holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The video check reads the entry again at click time instead of using
                    // picType, because that shared field may since have been overwritten by other
                    // rows' binds.
                    if (TextUtils.isEmpty(list.get(position).getVideoUrl())) {

                        ScaleImageView scaleImageView = new ScaleImageView((Activity)context);
                        // The viewer gets all of the post's picture URLs and starts at the tapped
                        // index.
                        scaleImageView.setUrls(picList,pos);
                        scaleImageView.create();

                    } else {
                        String url = picList.get(0);
                        // The MIME type is guessed from the URL's file extension. It is null when
                        // the extension is not recognised, and the intent then carries only the
                        // URI.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                        mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                        context.startActivity(mediaIntent);

                    }
                }
            });

            // The nested adapter's callback adds this post's id and its position in the feed. The
            // final call is plPeBack(postId, feedPosition, commentRow, dynamicId, commentId,
            // authorName).
            QCPlAdapter plAdapter = new QCPlAdapter(context, list.get(position).getComment(), new IPlBack() {
                @Override
                public void back(int poCh, int bPlId, String id, String name) {
                    iqcBack.plPeBack(list.get(position).getId(),position,poCh,bPlId,id,name);
                }
            });
            holder.listView.setAdapter(plAdapter);

            // An isThumbs of 0 shows the dz1 icon and 1 shows p_dz. Any other value leaves
            // whatever icon the recycled row had.
            if (list.get(position).getIsThumbs()==0) {
                holder.zhan.setImageResource(R.drawable.dz1);
            } else if (list.get(position).getIsThumbs()==1){
                holder.zhan.setImageResource(R.drawable.p_dz);
            }
            holder.zhan.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    iqcBack.zanBack(position, list.get(position).getId() + "");
                }
            });

            // Tapping a post row opens QcADAct with the same "listData" extra as an advert row.
            convertView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context,QcADAct.class);
                    intent.putExtra("listData", (Serializable) list.get(position));
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }
    /**
     * Changes the alpha of the host Activity's whole window, where 0.5 dims it and 1 restores it.
     * It throws ClassCastException if the context is not an Activity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }
    /**
     * Holds the views of both the advert and post layouts, since one inflated row contains both
     * and visibility picks which one shows.
     */
    private class ViewHolder {
        ImageView zhan, msg;
        MyGridView myGridView;
        RoundImageView w_pic;
        MyListView listView;
        LinearLayout zanpi;
        TextView name, con, time, zanlist;
        RoundAngleImageView adPic;
        TextView adTitle;
        LinearLayout qcLayout;
        RelativeLayout adLayout;


    }

    /**
     * Implemented in getView to relay taps from QCPlAdapter rows back into IQCBack.plPeBack.
     */
    public interface IPlBack{

        public void back(int poCh,int bPlId,String id,String name);

    }

}
