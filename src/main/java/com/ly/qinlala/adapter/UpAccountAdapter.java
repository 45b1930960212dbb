/*
 * Shows account upgrade options as single-choice rows from item_up_account, each with a name and a
 * price in yuan. The index sel, -1 until the first tap, marks the highlighted row. getView paints
 * that row with the c_screen background and c_screen_sel text, and every other row with no
 * background and gr_text text. A tap, filtered by NoDoubleClickListener, stores its position in
 * sel, redraws all rows and then forwards the tap to the parent AdapterView, so that the list's
 * OnItemClickListener runs with the position.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.UpAccountBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

/**
 * Account upgrade options: name and price. The tapped row is highlighted, and the tap is passed on
 * to the list's OnItemClickListener, where the caller stores the choice.
 */
public class UpAccountAdapter extends BaseAdapter {

    private Context context;
    private List<UpAccountBean.ResultBean.ListBean> list;
    /**
     * sel is not reset by setData, so the same index stays highlighted in a new list, and nothing
     * is highlighted when that index is past the new list's end.
     */
    private int sel = -1;

    public UpAccountAdapter(Context context, List<UpAccountBean.ResultBean.ListBean> list) {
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

    public void setData(List<UpAccountBean.ResultBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_up_account, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.up_name);
            holder.money = convertView.findViewById(R.id.up_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.money.setText("￥" + list.get(position).getMoney());
        boolean on = position == sel;
        // Colour 0 is fully transparent, which clears the highlight on a recycled row that was
        // selected before.
        convertView.setBackgroundColor(on ? context.getResources().getColor(R.color.c_screen) : 0);
        holder.name.setTextColor(context.getResources().getColor(on ? R.color.c_screen_sel : R.color.gr_text));
        // A new listener is set on every bind so the captured position matches the row's current
        // entry. Because the row view itself is now clickable, the ListView's own item click does
        // not fire, which is why the tap is forwarded by hand.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // sel is set before notifyDataSetChanged so the redraw already shows the new
                // highlight. The parent can be cast because the AdapterView that calls getView is
                // passed in, and the id forwarded with the tap is 0.
                sel = position;
                notifyDataSetChanged();
                ((AdapterView<?>) parent).performItemClick(v, position, 0);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name, money;
    }
}
