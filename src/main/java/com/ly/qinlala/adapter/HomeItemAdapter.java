/*
 * A RecyclerView adapter that shows one string per row, with the row layout fixed by a page type
 * given at construction. getItemViewType ignores the position and maps pageType 0–4 to the
 * matching ITEM_TYPE ordinal, and any other value to ITEM_TYPE_5. onCreateViewHolder turns that
 * ordinal into an inflated layout and holder. onBindViewHolder then chooses by holder class and
 * writes the string into that holder's text view. View types 2, 3 and 5 all share the
 * item_homethree layout and ItemThreeHolder, so only four distinct row styles exist.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Backing data, held by reference. Its size is the item count, and position indexes it
     * directly when binding.
     */
    List<String> strings;
    /**
     * Fixed for the adapter's lifetime. Because getItemViewType reads only this value, every row
     * in one adapter gets the same view type.
     */
    private int pageType;//page类型

    public HomeItemAdapter(Context context, int pageType, List<String> strings) {
        this.strings = strings;
        this.mContext = context;
        this.pageType = pageType;
        this.mLayoutInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always an ITEM_TYPE ordinal from getItemViewType. For example, pageType 7
        // yields ITEM_TYPE_5, ordinal 5, which no branch matches, so the final else inflates
        // item_homethree with ItemThreeHolder. That is the same result as types 2 and 3.
        if (viewType == ITEM_TYPE.ITEM_TYPE_0.ordinal()) {
            return new ItemOneHolder(mLayoutInflater.inflate(R.layout.item_homeone, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_1.ordinal()) {
            return new ItemTwoHolder(mLayoutInflater.inflate(R.layout.item_hometwo, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_2.ordinal()) {
            return new ItemThreeHolder(mLayoutInflater.inflate(R.layout.item_homethree, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_3.ordinal()) {
            return new ItemThreeHolder(mLayoutInflater.inflate(R.layout.item_homethree, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_4.ordinal()) {
            return new ItemFourHolder(mLayoutInflater.inflate(R.layout.item_homefour, parent, false));
        } else {
            return new ItemThreeHolder(mLayoutInflater.inflate(R.layout.item_homethree, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type, so types 2, 3 and 5 all land
        // in the ItemThreeHolder branch and fill h_title. Types 0 and 1 fill h_name.
        if (holder instanceof ItemOneHolder) {
            //item 样式一
            ((ItemOneHolder) holder).h_name.setText(strings.get(position));
        } else if (holder instanceof ItemTwoHolder) {
            //item 样式二
            ((ItemTwoHolder) holder).h_name.setText(strings.get(position));
        } else if (holder instanceof ItemThreeHolder) {
            //item 样式三
            ((ItemThreeHolder) holder).h_title.setText(strings.get(position));
        } else if (holder instanceof ItemFourHolder) {
            //item 样式四
            ((ItemFourHolder) holder).h_title.setText(strings.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position argument is not consulted, so the result is constant across rows.
        if (pageType == 0) {
            return ITEM_TYPE.ITEM_TYPE_0.ordinal();
        } else if (pageType == 1) {
            return ITEM_TYPE.ITEM_TYPE_1.ordinal();
        } else if (pageType == 2) {
            return ITEM_TYPE.ITEM_TYPE_2.ordinal();
        } else if (pageType == 3) {
            return ITEM_TYPE.ITEM_TYPE_3.ordinal();
        } else if (pageType == 4) {
            return ITEM_TYPE.ITEM_TYPE_4.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_5.ordinal();
        }

    }

    @Override
    public int getItemCount() {
        return strings.size();
    }
    // 自定义列表item样式枚举
    public enum ITEM_TYPE {
        /**
         * The view-type ints are these constants' ordinals (0 to 5). Reordering them changes the
         * ints, but stays consistent because both the creating and the type-reporting methods call
         * ordinal().
         */
        ITEM_TYPE_0,
        ITEM_TYPE_1,
        ITEM_TYPE_2,
        ITEM_TYPE_3,
        ITEM_TYPE_4,
        ITEM_TYPE_5
    }
    /**
     * Looks up the image and name views once when the row is created, so that rebinding a recycled
     * row does not search the view tree again.
     */
    public static class ItemOneHolder extends RecyclerView.ViewHolder {
        RoundImageView h_pic;
        TextView h_name;

        ItemOneHolder(View itemView) {
            super(itemView);
            h_pic = itemView.findViewById(R.id.h_pic);
            h_name = itemView.findViewById(R.id.h_name);
        }

    }

    /**
     * Same view ids as ItemOneHolder, but found in the item_hometwo layout.
     */
    public static class ItemTwoHolder extends RecyclerView.ViewHolder {
        RoundImageView h_pic;
        TextView h_name;

        ItemTwoHolder(View itemView) {
            super(itemView);
            h_pic = itemView.findViewById(R.id.h_pic);
            h_name = itemView.findViewById(R.id.h_name);
        }
    }

    /**
     * Shared by view types 2, 3 and 5. Its text view is h_title rather than h_name, matching the
     * item_homethree and item_homefour layouts.
     */
    public static class ItemThreeHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView h_pic;
        TextView h_title;

        ItemThreeHolder(View itemView) {
            super(itemView);
            h_pic = itemView.findViewById(R.id.h_pic);
            h_title = itemView.findViewById(R.id.h_title);
        }
    }

    public static class ItemFourHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView h_pic;
        TextView h_title;

        ItemFourHolder(View itemView) {
            super(itemView);
            h_pic = itemView.findViewById(R.id.h_pic);
            h_title = itemView.findViewById(R.id.h_title);
        }
    }
}
