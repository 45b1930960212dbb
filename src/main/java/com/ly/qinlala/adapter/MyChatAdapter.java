/*
 * Turns a list of JPush IM messages into chat rows, choosing a left or right layout by whether
 * each message was sent or received. Each row shows the sender's avatar and one body: text, a
 * local image, or a voice clip with its duration. Taps on image and voice bodies go to the
 * itemOnClick callback with the local file path. New messages are appended through add, and the
 * hosting list is put in always-scroll transcript mode so it follows them. Two view types keep
 * recycled rows from crossing between the two layouts.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

import com.ly.qinlala.IM.Constants;
import com.ly.qinlala.R;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

/**
 * Chat bubbles: received messages on the left, sent ones on the right; each shows its text, its
 * picture or its voice (tap to play).
 */
public class MyChatAdapter extends BaseAdapter {
    private Context context;
    private List<Message> list;
    /**
     * Called on every image or voice tap, so it must not be null while such messages are shown.
     */
    private itemOnClick onClick;

    public interface itemOnClick {
        void onImageClick(View view, String path);

        /** right is Constants.CHAT_ITEM_TYPE_LEFT (received) or CHAT_ITEM_TYPE_RIGHT (sent). */
        void onVoiceClick(ImageView imageView, int right, String path);
    }

    public MyChatAdapter(Context context, List<Message> list, itemOnClick onClick) {
        this.context = context;
        this.list = list;
        this.onClick = onClick;
    }

    /** Appends a message; the list then scrolls to it. */
    public void add(Message message) {
        list.add(message);
        notifyDataSetChanged();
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

    @Override
    public int getViewTypeCount() {
        // There are two types because getItemViewType returns 0 for received and 1 for sent. The
        // list then hands getView only a recycled row inflated from the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A message whose direction is send gets type 1, which uses the right layout. Any other
        // direction gets 0, the left layout.
        return list.get(position).getDirect() == MessageDirect.send ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured as final so that the voice listener below can use the side later, when it is
        // tapped.
        final boolean sent = getItemViewType(position) == 1;
        ViewHolder holder;
        if (convertView == null) {
            // Transcript mode is set the first time a row is inflated, so the list scrolls to the
            // newest message on each refresh after add.
            if (parent instanceof AbsListView) {
                ((AbsListView) parent).setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
            convertView = LayoutInflater.from(context).inflate(sent ? R.layout.item_chat_right : R.layout.item_chat_left, parent, false);
            holder = new ViewHolder();
            // Both layouts need all six ids, since every holder field is looked up and then used
            // whatever the message type.
            holder.head = convertView.findViewById(R.id.chat_head);
            holder.text = convertView.findViewById(R.id.chat_text);
            holder.image = convertView.findViewById(R.id.chat_image);
            holder.voice = convertView.findViewById(R.id.chat_voice);
            holder.voiceIcon = convertView.findViewById(R.id.chat_voice_icon);
            holder.voiceTime = convertView.findViewById(R.id.chat_voice_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = list.get(position);
        // The avatar URL comes from the sender when there is one. With no sender, null is passed
        // to Tools.loadImage.
        Tools.loadImage(context, message.getFromUser() == null ? null : message.getFromUser().getAvatar(), holder.head);
        // All three bodies are hidden first because a recycled row may still show the body of its
        // previous message. The switch then reveals only the one this message needs, and any other
        // content type leaves all three hidden.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        switch (message.getContentType()) {
            case text:
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(((TextContent) message.getContent()).getText());
                break;
            case image:
                // The image shown and the path reported on tap are both the message's local path,
                // not a remote URL.
                final String imagePath = ((ImageContent) message.getContent()).getLocalPath();
                holder.image.setVisibility(View.VISIBLE);
                Tools.loadImage(context, imagePath, holder.image);
                // The listener is replaced on every bind, so a recycled image view reports this
                // message's path, captured in the final local.
                holder.image.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        onClick.onImageClick(v, imagePath);
                    }
                });
                break;
            case voice:
                final VoiceContent voice = (VoiceContent) message.getContent();
                // Copied to a final local so the listener hands onVoiceClick this row's icon view.
                final ImageView icon = holder.voiceIcon;
                holder.voice.setVisibility(View.VISIBLE);
                // The icon is reset on each bind to the side's resting image. The same ImageView
                // is passed to onVoiceClick, so a recycled row would otherwise keep whatever image
                // it last had.
                icon.setImageResource(sent ? R.mipmap.icon_voice_right3 : R.mipmap.icon_voice_left3);
                // The duration is followed by a double-quote mark, so a value of 5 shows as 5".
                holder.voiceTime.setText(voice.getDuration() + "\"");
                holder.voice.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The side is passed as a Constants value rather than the view-type
                        // number: CHAT_ITEM_TYPE_RIGHT for sent messages and CHAT_ITEM_TYPE_LEFT
                        // for received ones.
                        onClick.onVoiceClick(icon, sent ? Constants.CHAT_ITEM_TYPE_RIGHT : Constants.CHAT_ITEM_TYPE_LEFT,
                                voice.getLocalPath());
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Holds the child views of both layouts. voice is the view shown, hidden and tapped for voice
     * messages, while voiceIcon and voiceTime carry its icon and duration.
     */
    private class ViewHolder {
        ImageView head, image, voiceIcon;
        TextView text, voiceTime;
        View voice;
    }
}
