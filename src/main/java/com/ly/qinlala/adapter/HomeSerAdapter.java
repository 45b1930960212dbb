/*
 * A BaseAdapter for search-result documents. Each row shows a head image, a title and a coloured
 * type label. The document's type picks the title source: type 0 uses productName and type 1 uses
 * userName. classType then picks the label text and colour through a per-type switch. setData
 * swaps in a new list and asks the view to redraw. Rows reuse inflated views through a holder kept
 * in the view tag.
 */
package com.ly.qinlala.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.qinlala.R;
import com.ly.qinlala.bean.HomeSeBean;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

public class HomeSerAdapter extends BaseAdapter {
    /**
     * Replaced wholesale by setData. getCount and getView always read whichever list is current.
     */
    private List<HomeSeBean.ResultBean.DocumentListBean> list;
    private Context context;
    public HomeSerAdapter(Context context,List<HomeSeBean.ResultBean.DocumentListBean> list){
        this.context=context;
        this.list=list;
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
    /**
     * Replaces the reference rather than copying. notifyDataSetChanged makes the attached list
     * view query getCount and getView again against the new list.
     */
    public void setData(List<HomeSeBean.ResultBean.DocumentListBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder h=null;
        // Inflation and the three findViewById calls happen only for a fresh row. Recycled rows
        // fetch the cached holder from the tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_home_ser,parent,false);
            h=new ViewHolder();
            h.w_pic=convertView.findViewById(R.id.w_pic);
            h.title=convertView.findViewById(R.id.te_info_title);
            h.type=convertView.findViewById(R.id.te_info_type);
            convertView.setTag(h);
        }else{
            h=(ViewHolder)convertView.getTag();
        }
        Tools.loadImage(context,list.get(position).getHeadUrl(),h.w_pic);
        // Only types 0 and 1 set title and label. For any other type, or a classType without a
        // case below, the title or label is left blank.
        h.title.setText("");
        // Both texts are cleared before the type checks because the view may be recycled.
        // Otherwise a row whose codes match no case would still show the previous item's title or
        // label.
        h.type.setText("");
        // For example, type 0 with classType 1 sets the title to the product name and the label to
        // "课程" in the c_zxkt colour.
        if(list.get(position).getType()==0){//商品文档
            h.title.setText(list.get(position).getProductName());
            // Several codes (0, 3, 4, 7, 15) share the c_sp colour. Only codes 1, 2, 5 and 6 get
            // colours of their own.
            switch(list.get(position).getClassType()){
                case 0://商品
                    h.type.setText("商品");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 1://课程
                    h.type.setText("课程");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_zxkt));
                    break;
                case 2://教材
                    h.type.setText("教材");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_jcjf));
                    break;
                case 3://伴奏
                    h.type.setText("伴奏");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 4://视频
                    h.type.setText("视频");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 5://师训
                    h.type.setText("师训");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_szpx));
                    break;
                case 6://艺术交流
                    h.type.setText("艺术交流");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_ysjl));
                    break;
                case 7://校园活动
                    h.type.setText("校园活动");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 15://招生信息
                    h.type.setText("招生信息");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
            }
        }else if(list.get(position).getType()==1){//个人文档
            // Personal documents take their title from the user name instead of the product name.
            h.title.setText(list.get(position).getUserName());
            // The same classType number means something different here than in the type-0 switch.
            // For instance, 1 is "学员" here but "课程" there, so codes must always be read together
            // with type.
            switch(list.get(position).getClassType()){
                case 1://个人文档：学员
                    h.type.setText("学员");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 2://个人文档：营销
                    h.type.setText("营销");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 3://个人文档：教师
                    h.type.setText("教师");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_ls));
                    break;
                case 4://个人文档：机构
                    h.type.setText("机构");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_jg));
                    break;
                case 5://个人文档：学校
                    h.type.setText("学校");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 6://个人文档：艺术校园
                    h.type.setText("艺术校园");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
                case 10://个人文档：管理人员
                    h.type.setText("管理人员");
                    h.type.setTextColor(context.getResources().getColor(R.color.c_sp));
                    break;
            }
        }
        return convertView;
    }
    /**
     * Per-row cache of the image, title and label views, stored in the row's tag.
     */
    private class ViewHolder{
        RoundAngleImageView w_pic;
        TextView title,type;

    }
    
}
