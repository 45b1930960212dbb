/*
 * Shows a title-less list dialog of HoYxBean list entries by nickname and reports the tapped
 * entry's nickname and id through MyCourseYxDialogListener. The adapter reads the list passed to
 * the constructor, so changes to that list show up when rows are redrawn. A tap does not close the
 * dialog; the back key does.
 */
package com.ly.qinlala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.HoYxBean;

import java.util.ArrayList;
import java.util.List;

public class MyYxDialog extends Dialog {
    Holder holder;
    /**
     * The empty list is replaced by the constructor argument; passing null makes getCount throw
     * when the dialog is shown.
     */
    List<HoYxBean.ResultBean.ListBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private MyCourseYxDialogListener mycourseDialogListener;

    /**
     * Must be set before any row is tapped; the row click calls the listener without a null check.
     */
    public void setOnMyDialogListener(MyCourseYxDialogListener mycourseDialogListener) {
        this.mycourseDialogListener = mycourseDialogListener;
    }

    public MyYxDialog(Context context, List<HoYxBean.ResultBean.ListBean> list) {
        super(context, R.style.CustomDialog);
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_dialog);
        listView = (ListView) findViewById(R.id.pop_listView);
        SelectionAdapter adapter = new SelectionAdapter();
        listView.setAdapter(adapter);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Dismisses on the key-down of back and returns false, so the dialog's own back
                // handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
    }

    class SelectionAdapter extends BaseAdapter {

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
            return position;
        }

        /**
         * Recycles row views through the Holder kept as the view tag and sets the click listener
         * on every bind, so a recycled row reports the entry at its current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pop_item, null);
                holder = new Holder();
                holder.name = (TextView) convertView
                        .findViewById(R.id.selecterDialog_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getNickName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is sent as a String built by appending it to an empty string, so the
                    // listener gets its decimal text.
                    mycourseDialogListener.back(list.get(position).getNickName()
                            , list.get(position).getId() + "");
                }
            });
            return convertView;
        }

    }

    /**
     * back receives the entry's nickname and its id as text, in that order.
     */
    public interface MyCourseYxDialogListener {
        void back(String name, String id);
    }

    class Holder {
        private TextView name;
    }
}
