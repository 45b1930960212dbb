/*
 * Builds a bottom popup where the user picks one value per spec group, sets a quantity and then
 * adds to cart, buys or redeems with points. The constructor wires views and fills the header,
 * parses the product's spec string into groups for a SizeAdapter, then sets up touch handling,
 * window settings and which action buttons show. The adapter calls sizeSelectCallback after each
 * pick. Once every group has a value, it finds the matching norm and updates price, stock and the
 * counter. The action buttons read that norm and num and pass them as strings to the
 * MarketDetailAct.IonDiaBack given by the caller.
 */
package com.ly.qinlala.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.qinlala.R;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.adapter.SizeAdapter;
import com.ly.qinlala.bean.MarkerDetBean;
import com.ly.qinlala.bean.SizeBean;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：商品规格的选择弹框
 */

public class GoodSizePopupwindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View view;
    private MarkerDetBean markerDetBean;
    private ListView size_list;
    private TextView tv_num_pi, add_car, go_pay,tv_add_jf;
    private EditText et_num;
    private ImageView iv_close, iv_add_num, iv_del_num, m_pic;
    private TextView m_name, m_price;
    /**
     * Stays at least 1: the minus button stops at 1, and the plus button and the selection
     * callback keep it at or below the matched norm's stock when that stock is positive.
     */
    private int num = 1; //商品加减的数量
    /**
     * One SizeBean per spec group, in the order the groups appear in the spec string; its size is
     * how many picks are needed before a norm is looked up.
     */
    private List<SizeBean> list = new ArrayList<>();
    /**
     * The norm matched by the current full selection; null until every group has a value and
     * whenever no norm matches.
     */
    private MarkerDetBean.ResultBean.NormBean normBean;
    private SizeAdapter sizeAdapter;
    private MarketDetailAct.IonDiaBack ionDiaBack;

    /**
     * The call order matters: findId must run first because initDat, setData and setSta use the
     * views it finds, and setConfigure attaches the inflated view as the popup content.
     */
    public GoodSizePopupwindow(Context context, MarkerDetBean markerDetBean, MarketDetailAct.IonDiaBack ionDiaBack) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_goods_rule, null);
        mContext = context;
        this.markerDetBean = markerDetBean;
        this.ionDiaBack = ionDiaBack;
        findId();
        initDat();
        setData();
        setConfigure();
        setSta();

    }

    private void findId() {
        size_list = (ListView) view.findViewById(R.id.size_list);
        tv_num_pi = (TextView) view.findViewById(R.id.m_price_num);
        m_pic = (ImageView) view.findViewById(R.id.m_pic);
        m_name = (TextView) view.findViewById(R.id.m_name);
        m_price = (TextView) view.findViewById(R.id.m_price);
        iv_close = (ImageView) view.findViewById(R.id.iv_pop_clo);
        iv_add_num = (ImageView) view.findViewById(R.id.iv_num_add);
        iv_del_num = (ImageView) view.findViewById(R.id.iv_num_del);
        et_num = (EditText) view.findViewById(R.id.et_num_num);
        add_car = (TextView) view.findViewById(R.id.tv_add_car);
        go_pay = (TextView) view.findViewById(R.id.tv_go_pay);
        tv_add_jf = (TextView) view.findViewById(R.id.jf_pop);//积分兑换

        tv_add_jf.setOnClickListener(this);

        iv_close.setOnClickListener(this);
        iv_add_num.setOnClickListener(this);
        iv_del_num.setOnClickListener(this);
        add_car.setOnClickListener(this);
        go_pay.setOnClickListener(this);

        // Products with creditsExchange == 1 show their price with a points suffix; the same rule
        // is applied to each norm's price later.
        m_name.setText(markerDetBean.getResult().getTProduct().getProductName());
        if (markerDetBean.getResult().getTProduct().getCreditsExchange() == 1) {
            m_price.setText("￥" + markerDetBean.getResult().getTProduct().getNewPrice() + "积分");
        } else {
            m_price.setText("￥" + markerDetBean.getResult().getTProduct().getNewPrice());
        }

        // Takes the first picture, so the product must have at least one entry in its picture list
        // or get(0) throws.
        Tools.loadImage(mContext, markerDetBean.getResult().getPicList().get(0).getProductUrl(), m_pic);
    }

    /*****
     * 用来初始化listview的数据
     */
    private void initDat() {
        // The quotes and every opening brace are stripped, then the text is split on commas, one
        // piece per spec group.
        String[] specs = markerDetBean.getResult().getTProduct().getGeneralSpecifications().replace("\"", "").replace("{", "").split(",");
        for (int i = 0; i < specs.length; i++) {
            //每一项形如 规格名:值1&值2
            SizeBean sizeBean = new SizeBean();
            String dat = specs[i];
            // Each piece must contain a colon, or indexOf returns -1 and substring throws; the
            // name is the text before the first colon.
            String name = dat.substring(0, dat.indexOf(":"));//获取的规格名称
            sizeBean.setName(name);//给规格名赋值
            // The values are the text after the first colon with the piece's last character
            // dropped, split on &; for the piece "size:S&M}" this gives the name "size" and the
            // values S and M.
            String[] values = dat.substring(dat.indexOf(":") + 1, dat.length() - 1).split("&");
            ArrayList<String> valueList = new ArrayList<>();
            for (int j = 0; j < values.length; j++) {
                valueList.add(values[j]);
            }
            sizeBean.setDat(valueList);
            list.add(sizeBean);
        }
        sizeAdapter = new SizeAdapter(mContext, list, sizeSelectCallback);
        size_list.setAdapter(sizeAdapter);
    }

    /**
     * Does nothing until the adapter holds one picked value per group. Then it scans every norm
     * and keeps the last one whose proNorm string contains each picked value as a substring, so
     * the match is by substring, not exact equality.
     */
    SizeAdapter.IckBa sizeSelectCallback = new SizeAdapter.IckBa() {
        @Override
        public void ck() {
            if (sizeAdapter.getckData().size() == list.size()) {
                normBean = null;
                L.e("<><><>", sizeAdapter.getckData().toString());
                //拿到选择的数据去做赋值展示
                List<MarkerDetBean.ResultBean.NormBean> list = markerDetBean.getResult().getNorm();
                for (int i = 0; i < list.size(); i++) {
                    MarkerDetBean.ResultBean.NormBean normBeans = list.get(i);
                    boolean co = true;
                    for (int j = 0; j < sizeAdapter.getckData().size(); j++) {
                        if (!normBeans.getProNorm().contains(sizeAdapter.getckData().get(j))) {
                            co = false;
                        }
                    }
                    if (co) {
                        L.e("tu>>", normBeans.getProNorm());
                        normBean = normBeans;
                    }
                }
                if (normBean != null) {
                    if (markerDetBean.getResult().getTProduct().getCreditsExchange() == 1) {
                        m_price.setText("￥" + normBean.getNormPrice() + "积分");
                    } else {
                        m_price.setText("￥" + normBean.getNormPrice());
                    }
                    tv_num_pi.setText("剩余数量：" + normBean.getNormNum());
                    // Pulls the counter down to the stock when it is over; with stock 3 and num 5,
                    // num becomes 3. A stock of 0 or less leaves num unchanged.
                    if (normBean.getNormNum() > 0 && num > normBean.getNormNum()) {
                        num = normBean.getNormNum();
                        et_num.setText(num + "");
                    }
                } else {
                    // No matching norm leaves the previous price on screen and reports zero stock;
                    // the action buttons then refuse because normBean is null.
                    tv_num_pi.setText("剩余数量：0");
                }
            }

        }
    };

    private void setData() {
        setOutsideTouchable(true);
        // Consumes every touch on the root view and dismisses on release only when the finger is
        // above the top of pop_layout, so taps on the dimmed strip above the panel close the
        // popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Full-width, wrap-content popup that takes focus, with an empty background drawable and the
     * take_photo_anim animation style.
     */
    private void setConfigure() {
        this.setContentView(view);/* 设置弹出窗体的布局 */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);/* 设置弹出窗体的宽和高 */
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);/* 设置弹出窗体可获得焦点 */
        this.setBackgroundDrawable(new BitmapDrawable());/* 设置空的背景 */
        this.setAnimationStyle(R.style.take_photo_anim);/* 设置弹出窗体的动画效果 */
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pop_clo:
                dismiss();
                break;
            case R.id.iv_num_del:
                // The minus button refuses to go below 1 and shows a toast instead.
                if (num <= 1) {
                    Toast.makeText(mContext, "不能再减了", Toast.LENGTH_SHORT).show();
                } else {
                    --num;
                    et_num.setText(num + "");
                }
                break;
            case R.id.iv_num_add:
                // The plus button needs a full selection and a matched norm with stock above 0,
                // and stops at that stock; for stock 2 and num 2 it only shows a toast.
                if (sizeAdapter.getckData().size() != list.size()) {
                    Toast.makeText(mContext, "请选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    if (normBean != null && normBean.getNormNum() > 0) {
                        if (num >= normBean.getNormNum()) {
                            Toast.makeText(mContext, "不能在加了", Toast.LENGTH_SHORT).show();
                        } else {
                            ++num;
                            et_num.setText(num + "");
                        }
                    } else {
                        Toast.makeText(mContext, "请选择正确的商品规格", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // Points redemption passes the norm id, the norm price, the adapter's picked values as
            // a list string and num, each as a String.
            case R.id.jf_pop://积分兑换
                if (sizeAdapter.getckData().size() != list.size()) {
                    Toast.makeText(mContext, "请选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    if (normBean != null && normBean.getNormNum() > 0) {
                        ionDiaBack.payJf(normBean.getId() + "", normBean.getNormPrice() + "", sizeAdapter.getckData().toString(), num + "");
                    } else {
                        Toast.makeText(mContext, "该商品规格暂时缺货", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // Adding to cart passes the same values as redemption without the price, and needs the
            // same full selection and positive stock.
            case R.id.tv_add_car:
                if (sizeAdapter.getckData().size() != list.size()) {
                    Toast.makeText(mContext, "请选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    if (normBean != null && normBean.getNormNum() > 0) {
                        ionDiaBack.carBack(normBean.getId() + "", sizeAdapter.getckData().toString(), num + "");
                    } else {
                        Toast.makeText(mContext, "该商品规格暂时缺货", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.tv_go_pay:
                if (sizeAdapter.getckData().size() != list.size()) {
                    Toast.makeText(mContext, "请选择商品规格", Toast.LENGTH_SHORT).show();
                } else {
                    if (normBean != null && normBean.getNormNum() > 0) {
                        ionDiaBack.payBack(normBean.getId() + "", normBean.getNormPrice() + "", sizeAdapter.getckData().toString(), num + "");
                    } else {
                        Toast.makeText(mContext, "该商品规格暂时缺货", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Points products (creditsExchange == 1) show only the redeem button; all others show only the
     * cart and buy buttons.
     */
    private void setSta() {
        if (markerDetBean.getResult().getTProduct().getCreditsExchange() == 1) {
            tv_add_jf.setVisibility(View.VISIBLE);
            add_car.setVisibility(View.GONE);
            go_pay.setVisibility(View.GONE);
        } else {
            tv_add_jf.setVisibility(View.GONE);
            add_car.setVisibility(View.VISIBLE);
            go_pay.setVisibility(View.VISIBLE);
        }
    }
}
