/*
 * Shows one row per product specification, each with a grid of value chips of which at most one
 * per row can be chosen. The choice lives in an int array indexed by row, not in the beans. Every
 * bind gives the inner grid a fresh ArrayAdapter that colours the chip whose index is stored. A
 * grid tap stores the index, redraws and calls IckBa.ck. getckData maps the stored indices back to
 * value strings.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.SizeBean;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Product specification rows: the spec name over single-choice value chips. Each change of a
 * choice is reported through IckBa.
 */
public class SizeAdapter extends BaseAdapter {

    /**
     * Implemented by the caller; ck is called after every chip tap, with no arguments, so the
     * caller reads getckData.
     */
    public interface IckBa {
        void ck();
    }

    private Context context;
    private List<SizeBean> list;
    /**
     * Not checked for null; it is called on each tap.
     */
    private IckBa ickBa;
    // Chosen value index per row, -1 while none.
    private int[] chosen;

    public SizeAdapter(Context context, List<SizeBean> list, IckBa ickBa) {
        this.context = context;
        this.list = list;
        this.ickBa = ickBa;
        // The array is sized from the constructor's list, and each slot is set to -1. For example,
        // three specs start as [-1, -1, -1].
        chosen = new int[list.size()];
        Arrays.fill(chosen, -1);
    }

    /** The chosen value of each row that has one, in row order. */
    public List<String> getckData() {
        // Rows still at -1 are skipped, so the result can be shorter than the spec count. For
        // example, chosen [2, -1] over values [S, M, L] and [red] gives [L].
        List<String> r = new ArrayList<>();
        for (int i = 0; i < chosen.length; i++) {
            if (chosen[i] >= 0) {
                r.add(list.get(i).getDat().get(chosen[i]));
            }
        }
        return r;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_size, parent, false);
            h = new ViewHolder();
            h.name = convertView.findViewById(R.id.size_name);
            h.grid = convertView.findViewById(R.id.size_grid);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.name.setText(list.get(position).getName());
        // A new adapter per bind lets the cell code capture this row's position and compare each
        // chip to chosen[position].
        h.grid.setAdapter(new ArrayAdapter<String>(context, R.layout.item_market_screen, R.id.tv_screen_name, list.get(position).getDat()) {
            @Override
            public View getView(int pos, View v, ViewGroup p) {
                // The superclass inflates the chip layout and puts the value string into
                // tv_screen_name.
                View cell = super.getView(pos, v, p);
                TextView t = cell.findViewById(R.id.tv_screen_name);
                // Only the chip whose index equals the stored choice is highlighted. A row at -1
                // highlights none.
                boolean sel = chosen[position] == pos;
                t.setTextColor(context.getResources().getColor(sel ? R.color.white : R.color.gr_text));
                t.setBackgroundResource(sel ? R.drawable.shape_screen_bluebg : R.drawable.shape_screen_grbg);
                return cell;
            }
        });
        h.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View view, int pos, long id) {
                // This replaces any earlier choice in the row. Tapping the chosen chip again keeps
                // it, so a row cannot be cleared.
                chosen[position] = pos;
                // Rebinding the outer rows gives each grid a new adapter painted with the updated
                // choice.
                notifyDataSetChanged();
                // Called on every tap, even when the same chip is tapped twice.
                ickBa.ck();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        MyGridView grid;
    }
}
