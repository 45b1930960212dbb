/*
 * Shows each appealable course as one text row and reports the tapped course to the
 * AppealAct.ICourseack callback given at construction. The item_text root is cast straight to a
 * TextView, so that layout's root must be one.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.AppealAct;
import com.ly.qinlala.bean.CourseBean;
import com.ly.qinlala.util.NoDoubleClickListener;

import java.util.List;

/**
 * Courses that can be appealed, in the course dialog. A tap hands the course name and id back.
 */
public class DialogCourseAdapter extends BaseAdapter {

    private Context context;
    private List<CourseBean.ResultBean> list;
    private AppealAct.ICourseack iCourseack;

    public DialogCourseAdapter(Context context, List<CourseBean.ResultBean> list, AppealAct.ICourseack iCourseack) {
        this.context = context;
        this.list = list;
        this.iCourseack = iCourseack;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getProductName());
        // The listener is set again on every bind, so a recycled row reports the course at its
        // current position rather than the one it first showed. The id is sent as its decimal
        // text, so id 12 becomes "12".
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iCourseack.back(list.get(position).getProductName(), list.get(position).getId() + "");
            }
        });
        return convertView;
    }
}
