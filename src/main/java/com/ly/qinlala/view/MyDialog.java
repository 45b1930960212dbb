/*
 * Shows the given strings as a title-less list dialog and reports the tapped string through
 * MyCourseDialogListener. The adapter reads the array passed to the constructor, so the rows show
 * the array's contents when they are drawn. A tap does not close the dialog; the caller decides
 * whether to dismiss it. The back key closes it.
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

public class MyDialog extends Dialog {
    /**
     * Reused for every row the adapter binds; it only holds the holder of the row being bound.
     */
    Holder holder;
    private Context context;
    private String[] data;
    private LayoutInflater inflater;
    private ListView listView;
    private MyCourseDialogListener mycourseDialogListener;

    /**
     * Must be set before any row is tapped; the row click calls the listener without a null check.
     */
    public void setOnMyDialogListener(MyCourseDialogListener mycourseDialogListener) {
        this.mycourseDialogListener = mycourseDialogListener;
    }


    public MyDialog(Context context, String[] data) {
        super(context, R.style.CustomDialog);
        this.data = data;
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
                // handling still runs on the event.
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
            // Same as data.length, since an array length is never negative; a null array throws
            // here.
            return data.length > 0 ? data.length : 0;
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
         * Recycles row views through the Holder stored as the view tag. The click listener is set
         * again on every bind so a recycled row reports its current position, not the one it was
         * first built for.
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
            holder.name.setText(data[position]);
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mycourseDialogListener.back(data[position]);
                }
            });
            return convertView;
        }

    }

    class Holder {
        private TextView name;
    }


    public interface MyCourseDialogListener {
        void back(String city);
    }
}
