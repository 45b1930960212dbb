/*
 * Renders orders in item_order rows: product image, order number, name, unit price, quantity,
 * total, creation date, a status label and at most two visible action buttons. The label and
 * buttons are chosen from orderState combined with payState. Each visible button is wired through
 * setClick, which reports the row position, a numeric action code and the order number to
 * OrderListFrag.IOrderHandleBack. Tapping elsewhere on the row starts OrderDetAct with the order
 * id. setData swaps the list and triggers a redraw.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.act.OrderDetAct;
import com.ly.qinlala.bean.OrderBean;
import com.ly.qinlala.frag.OrderListFrag;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBean.ResultBean.ListBean> list;
    /**
     * Handles every button action. The adapter itself only maps each orderState and payState pair
     * to a label and an action code.
     */
    private OrderListFrag.IOrderHandleBack iOrderHandleBack;

    public AllOrderAdapter(Context context, List<OrderBean.ResultBean.ListBean> list,OrderListFrag.IOrderHandleBack iOrderHandleBack) {
        this.context = context;
        this.list = list;
        this.iOrderHandleBack=iOrderHandleBack;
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

    public void setData(List<OrderBean.ResultBean.ListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate once and cache every child lookup, including the three action buttons, in the
        // tag; recycled rows reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.order_no = (TextView) convertView.findViewById(R.id.order_no);
            viewHolder.order_state = (TextView) convertView.findViewById(R.id.order_state);
            viewHolder.order_pic = (ImageView) convertView.findViewById(R.id.order_pic);
            viewHolder.order_name = (TextView) convertView.findViewById(R.id.order_name);
            viewHolder.order_price = (TextView) convertView.findViewById(R.id.order_price);
            viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.order_number_text = (TextView) convertView.findViewById(R.id.order_number_text);
            viewHolder.order_price_all = (TextView) convertView.findViewById(R.id.order_price_all);
            viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);

            viewHolder.order_bt_a = (TextView) convertView.findViewById(R.id.order_bt_a);
            viewHolder.order_bt_b = (TextView) convertView.findViewById(R.id.order_bt_b);
            viewHolder.order_bt_c = (TextView) convertView.findViewById(R.id.order_bt_c);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Called on every bind so a recycled row gets the current product's image, not the one it
        // showed before.
        Tools.loadImage(context,list.get(position).getProductUrl(),viewHolder.order_pic);

            viewHolder.order_no.setText(list.get(position).getOrderNo());
            viewHolder.order_name.setText(list.get(position).getProductName());
            viewHolder.order_price.setText(""+list.get(position).getProductPrice());
            // The quantity appears twice: for a productSize of 3 the row shows "X3" beside the
            // price and "共3件" next to the "￥"-prefixed total.
            viewHolder.order_number.setText("X"+list.get(position).getProductSize());
            viewHolder.order_number_text.setText("共"+list.get(position).getProductSize()+"件");
            viewHolder.order_price_all.setText("￥"+list.get(position).getTotalPrice());
            // createTime becomes text through concatenation and is then formatted by
            // DateUtils.getStringTimeSim.
            viewHolder.order_time.setText(DateUtils.getStringTimeSim(""+list.get(position).getCreateTime()) );

        // All three buttons are hidden first because rows are recycled. Each branch below shows
        // only the buttons it labels, so no button carries over from the order a row displayed
        // earlier.
        viewHolder.order_bt_a.setVisibility(View.GONE);viewHolder.order_bt_b.setVisibility(View.GONE);viewHolder.order_bt_c.setVisibility(View.GONE);
            // The outer test is orderState and the inner one is payState. For orderState 0 to 5,
            // the payState cases 5, 6, 7 and 8 are identical: 5 gives "退款中" with code 9 on
            // order_bt_c, 6 and 8 give "拒绝退款" with code 2 on order_bt_a, and 7 gives "退款成功" with
            // code 10 on order_bt_c. The final else covers every other payState and holds each
            // state's own actions.
            if(list.get(position).getOrderState()==0){
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==11){
                    viewHolder.order_state.setText("待发货");
                }else {
                    // Any other payState with orderState 0 shows "待付款" and two buttons: "取消订单"
                    // sending code 3 and "支付" sending code 4. For example, orderState 0 with
                    // payState 1 shows both.
                    viewHolder.order_state.setText("待付款");
                    viewHolder.order_bt_b.setText("取消订单");
                    viewHolder.order_bt_b.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_b,3,list.get(position).getOrderNo());
                    viewHolder.order_bt_c.setText("支付");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,4,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==1){

                // orderState 1 repeats the shared refund cases; only its payState 11 case and
                // final else differ.
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==11){
                    viewHolder.order_state.setText("待发货");
                }else {
                    // For orderState 1 with any other payState, the label is "待发货" and a single
                    // "退款" button sends code 1, whereas payState 11 shows the same label with no
                    // button.
                    viewHolder.order_state.setText("待发货");
                    viewHolder.order_bt_c.setText("退款");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,1,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==2){
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==11){
                    viewHolder.order_state.setText("待发货");
                }else { viewHolder.order_state.setText("待收货");
                    viewHolder.order_bt_b.setText("确认收货");
                    viewHolder.order_bt_b.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_b,11,list.get(position).getOrderNo());
                    viewHolder.order_bt_c.setText("物流信息");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,5,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==3){
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else { viewHolder.order_state.setText("已完成");
                    viewHolder.order_bt_b.setText("退款");
                    viewHolder.order_bt_b.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_b,1,list.get(position).getOrderNo());
                    viewHolder.order_bt_c.setText("售后");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,5,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==4){
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==11){
                    viewHolder.order_state.setText("待评价");
                    viewHolder.order_bt_c.setText("评价");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,6,list.get(position).getOrderNo());
                }else { viewHolder.order_state.setText("待评价");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                    viewHolder.order_bt_b.setText("退款");
                    viewHolder.order_bt_b.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_b,1,list.get(position).getOrderNo());
                    viewHolder.order_bt_c.setText("评价");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,6,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==5){
                if(list.get(position).getPayState()==5){
                    viewHolder.order_state.setText("退款中");
                    viewHolder.order_bt_c.setText("退款中");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,9,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==6){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==7){
                    viewHolder.order_state.setText("退款成功");
                    viewHolder.order_bt_c.setText("退款成功");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,10,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==8){
                    viewHolder.order_state.setText("拒绝退款");
                    setClick(position,viewHolder.order_bt_a,2,list.get(position).getOrderNo());
                }else if(list.get(position).getPayState()==11){
                    viewHolder.order_state.setText("待发货");
                }else {
                    // orderState 5 with any other payState shows "已完成" and a button with that same
                    // text sending code 8.
                    viewHolder.order_state.setText("已完成");
                    viewHolder.order_bt_c.setText("已完成");
                    viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                    setClick(position,viewHolder.order_bt_c,8,list.get(position).getOrderNo());
                }
            }else if(list.get(position).getOrderState()==6){
                viewHolder.order_state.setText("已取消");
                viewHolder.order_bt_c.setText("已取消");
                viewHolder.order_bt_c.setVisibility(View.VISIBLE);
                setClick(position,viewHolder.order_bt_c,7,list.get(position).getOrderNo());
            }

        // The row listener is replaced on every bind so it reads the id at the position now shown.
        // The id travels as a string extra named "id". A visible button takes its own tap, so
        // tapping it reports an action instead of triggering this listener.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 跳到订单详情页面
                Intent ii = new Intent(context, OrderDetAct.class);
                ii.putExtra("id", "" + list.get(position).getId());
                context.startActivity(ii);
            }
        });

        return convertView;
    }

    /**
     * Attaches a listener that calls back with the position, action code and order number captured
     * at bind time. Rebinding a recycled row replaces it with a listener for the new order.
     */
    private void setClick(int position,TextView textView,int type,String orderId){
        textView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                iOrderHandleBack.back(position,type,orderId);
            }
        });
    }

    /**
     * Caches the row's child views found at inflation. order_bt_a, order_bt_b and order_bt_c are
     * the three action slots that the status branches label, show and wire.
     */
    private class ViewHolder {

        TextView order_no;
        TextView order_state;

        ImageView order_pic;
        TextView order_name;
        TextView order_price;
        TextView order_number;
        TextView order_number_text;
        TextView order_price_all;
        TextView order_time;

        TextView order_bt_a;
        TextView order_bt_b;
        TextView order_bt_c;

    }

}
