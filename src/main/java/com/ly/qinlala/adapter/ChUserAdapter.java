/*
 * Keeps the chosen row's position in sel and draws each row against it. Each row's own click
 * listener records its position, redraws the list, then forwards the click to the parent
 * AdapterView, which calls the caller's OnItemClickListener. The list is kept as passed and must
 * not be null.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.ChUserBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

/**
 * Roles to switch to: icon and name. The tapped row is highlighted, and the tap is passed on to
 * the list's OnItemClickListener, where the caller reads the type.
 */
public class ChUserAdapter extends BaseAdapter {

    private Context context;
    private List<ChUserBean> list;
    /**
     * -1 means no row is chosen, so nothing is highlighted until the first tap.
     */
    private int sel = -1;

    public ChUserAdapter(Context context, List<ChUserBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ch_user, parent, false);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.ch_pic);
            holder.name = convertView.findViewById(R.id.ch_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pic.setImageResource(list.get(position).getPic());
        holder.name.setText(list.get(position).getName());
        boolean on = position == sel;
        // Colour 0 is fully transparent, which clears the highlight on a reused row that was shown
        // as chosen.
        convertView.setBackgroundColor(on ? context.getResources().getColor(R.color.c_screen) : 0);
        holder.name.setTextColor(context.getResources().getColor(on ? R.color.c_screen_sel : R.color.gr_text));
        // A new listener on each bind captures this row's current position, so a reused view
        // reports the right row.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Set before notifyDataSetChanged, so the redraw moves the highlight to this row.
                sel = position;
                // The row handles its own click, so the list's item click does not fire by itself.
                // performItemClick is what reaches the caller.
                notifyDataSetChanged();
                ((AdapterView<?>) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView pic;
        TextView name;
    }
}
