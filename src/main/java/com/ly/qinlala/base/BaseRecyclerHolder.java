/*
 * ViewHolder that caches child views by id in a SparseArray and offers chainable setters for text
 * and image resources, which convert in BaseRecyclerAdapter subclasses uses.
 */
package com.ly.qinlala.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Row holder that finds views by id once and keeps them. */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int viewId) {
        View v = views.get(viewId);
        if (v == null) {
            v = itemView.findViewById(viewId);
            // An id with no matching view is stored as null and searched again on the next call.
            // Because the cast is unchecked, a view of the wrong type fails with a
            // ClassCastException in setText or setImageResource.
            views.put(viewId, v);
        }
        return (V) v;
    }

    public BaseRecyclerHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // The setter returns this so calls can chain, as in holder.setText(a, x).setText(b, y).
        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }
}
