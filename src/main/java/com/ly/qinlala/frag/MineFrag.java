/*
 * Builds the account tab: a header with avatar, nickname and role label, plus three four-column
 * grids of menu entries that each open another screen when tapped. onViewCreated runs initView,
 * which fills the header through setUserPic and then, for each grid, fills its list, wraps it in
 * an adapter, sets the layout manager and attaches a click listener. The user type read from
 * getUser decides both the role text and whether extra teacher-only entries appear. Returning from
 * the profile screen re-runs setUserPic so the header reflects any edits.
 */
package com.ly.qinlala.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.act.AddressMangeAct;
import com.ly.qinlala.act.BackingtrackAct;
import com.ly.qinlala.act.LiveAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.MineAct;
import com.ly.qinlala.act.MyFansAct;
import com.ly.qinlala.act.MyStarAct;
import com.ly.qinlala.act.OrderAct;
import com.ly.qinlala.act.OrganAccountAct;
import com.ly.qinlala.act.PerArtExchangeAct;
import com.ly.qinlala.act.PerMaterialAct;
import com.ly.qinlala.act.PerOnlineClassAct;
import com.ly.qinlala.act.ProductSelAct;
import com.ly.qinlala.act.QChannelAct;
import com.ly.qinlala.act.SetAct;
import com.ly.qinlala.act.StudentMangeAct;
import com.ly.qinlala.act.StudyAct;
import com.ly.qinlala.act.TutorAct;
import com.ly.qinlala.act.WatchingHistoryAct;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.base.BaseRecyclerAdapter;
import com.ly.qinlala.base.BaseRecyclerHolder;
import com.ly.qinlala.bean.ItemBean;
import com.ly.qinlala.util.SPUtils;
import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_mine)
public class MineFrag extends BaseFrag {

    /**
     * Header views bound from frag_mine by the ViewID annotations; setUserPic writes to all three,
     * so they must be bound before initView runs.
     */
    @ViewID(R.id.m_head)
    RoundImageView head;
    @ViewID(R.id.us_name)
    TextView usName;
    @ViewID(R.id.us_type)
    TextView usType;

    /**
     * One grid per menu group, each given four columns in initView.
     */
    @ViewID(R.id.recylist1)
    RecyclerView recylist1;
    @ViewID(R.id.recylist2)
    RecyclerView recylist2;
    @ViewID(R.id.recylist3)
    RecyclerView recylist3;

    /**
     * Each adapter pairs with the list of the same number, and every click listener looks its item
     * up in that list by the clicked position.
     */
    private BaseRecyclerAdapter<ItemBean> adapter1, adapter2, adapter3;
    private List<ItemBean> itemBeans1 = new ArrayList<>();
    private List<ItemBean> itemBeans2 = new ArrayList<>();
    private List<ItemBean> itemBeans3 = new ArrayList<>();

    /**
     * Click dispatch for views outside the grids, chosen by view id; ids not listed fall through
     * and do nothing.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.i_mimess:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
            case R.id.i_set:
                startActivity(new Intent(mContext, SetAct.class));
                break;
            case R.id.user_v:
                // Request code 200 opens the profile screen for a result; onActivityResult does
                // not check this code, so any returning result refreshes the header.
                startActivityForResult(new Intent(mContext, MineAct.class), 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, then the header is reloaded whatever the result code,
        // including a cancelled return.
        super.onActivityResult(requestCode, resultCode, data);
        setUserPic();
    }

    /**
     * Order matters: the header is filled first, then each grid's entries must be in its list
     * before the list is handed to setAdapter.
     */
    public void initView() {
        setUserPic();
        itemBeans1.add(new ItemBean("学习计划", R.drawable.ic_mine1_1));
        itemBeans1.add(new ItemBean("辅导陪练", R.drawable.ic_mine1_2));
        // User type 3 adds a third entry, so this grid holds 5 entries for that type and 4
        // otherwise. With four columns that is two rows (4 + 1) versus one full row.
        if (getUser().getUserType() == 3) {
            itemBeans1.add(new ItemBean("学员管理", R.drawable.ic_mine1_3));
        }
        adapter1 = new BaseRecyclerAdapter<ItemBean>(mContext, itemBeans1, R.layout.item_mineitem) {
            @Override
            public void convert(BaseRecyclerHolder holder, ItemBean item, int position) {
                holder.setText(R.id.i_title, item.getName());
                holder.setImageResource(R.id.i_pic, item.getPic());
            }
        };
        // These two entries are added after the adapter is built but before setAdapter, and they
        // always follow the type-dependent entry.
        itemBeans1.add(new ItemBean("伴奏播放", R.drawable.ic_mine2_1));
        itemBeans1.add(new ItemBean("教材教法", R.drawable.ic_mine1_8));
        recylist1.setLayoutManager(new GridLayoutManager(mContext, 4));
        recylist1.setAdapter(adapter1);
        adapter1.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Dispatch goes by label text rather than position, because the teacher-only entry
                // shifts the positions of later items. A label changed in one place but not in the
                // matching case does nothing on tap.
                switch (itemBeans1.get(position).getName()) {
                    case "学习计划":
                        startActivity(new Intent(mContext, StudyAct.class));
                        break;
                    case "辅导陪练":
                        startActivity(new Intent(mContext, TutorAct.class));
                        break;
                    case "学员管理":
                        startActivity(new Intent(mContext, StudentMangeAct.class));
                        break;
                    case "伴奏播放":
                        // Launching the accompaniment player is routed through chkPer with the key
                        // "Accompaniment"; the screen opens only from the normal callback, and fin
                        // has no action here.
                        chkPer("Accompaniment", new BaseAct.perBack() {
                            @Override
                            public void normal() {
                                startActivity(new Intent(mContext, BackingtrackAct.class));
                            }

                            @Override
                            public void fin() {

                            }
                        });
                        break;
                    case "教材教法":
                        startActivity(new Intent(mContext, PerMaterialAct.class));
                        break;
                }
            }
        });
        // Reassigning the field replaces the list created at declaration; the listener below reads
        // the field at click time, so it sees this list.
        itemBeans2 = new ArrayList<>();
        itemBeans2.add(new ItemBean("观看历史", R.drawable.ic_mine2_2));
        itemBeans2.add(new ItemBean("在线课堂", R.drawable.ic_mine2_3));
        itemBeans2.add(new ItemBean("艺术交流", R.drawable.ic_mine2_4));
        itemBeans2.add(new ItemBean("我的关注", R.drawable.ic_mine2_6));
        itemBeans2.add(new ItemBean("我的粉丝", R.drawable.ic_mine2_5));
        itemBeans2.add(new ItemBean("我的微播", R.drawable.ic_mine2_10));
        // Teacher-only entry appended last: 7 entries lay out as 4 + 3 across two rows, otherwise
        // 6 entries as 4 + 2.
        if (getUser().getUserType() == 3) {
            itemBeans2.add(new ItemBean("我的直播", R.drawable.icon_zb));
        }
        adapter2 = new BaseRecyclerAdapter<ItemBean>(mContext, itemBeans2, R.layout.item_mineitem) {
            @Override
            public void convert(BaseRecyclerHolder holder, ItemBean item, int position) {
                holder.setText(R.id.i_title, item.getName());
                holder.setImageResource(R.id.i_pic, item.getPic());
            }
        };
        recylist2.setLayoutManager(new GridLayoutManager(mContext, 4));
        recylist2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                switch (itemBeans2.get(position).getName()) {
                    case "观看历史":
                        startActivity(new Intent(mContext, WatchingHistoryAct.class));
                        break;
                    case "在线课堂":
                        startActivity(new Intent(mContext, PerOnlineClassAct.class));
                        break;
                    case "艺术交流":
                        startActivity(new Intent(mContext, PerArtExchangeAct.class));
                        break;
                    case "我的关注":
                        // Following and followers share one activity; the string extra "type" set
                        // to "0" or "1" tells it which list to show.
                        startActivity(new Intent(mContext, MyFansAct.class)
                                .putExtra("type", "0"));
                        break;
                    case "我的粉丝":
                        startActivity(new Intent(mContext, MyFansAct.class)
                                .putExtra("type", "1"));
                        break;
                    case "我的微播":
                        startActivity(new Intent(mContext, QChannelAct.class));
                        break;
                    case "我的直播":
                        startActivity(new Intent(mContext, LiveAct.class));
                        break;
                }
            }
        });
        // This grid has a fixed 5 entries for every user type, laid out as 4 + 1.
        itemBeans3 = new ArrayList<>();
        itemBeans3.add(new ItemBean("订单列表", R.drawable.ic_mine3_1));
        itemBeans3.add(new ItemBean("收货地址", R.drawable.ic_mine3_2));
        itemBeans3.add(new ItemBean("我的积星", R.drawable.ic_mine3_3));
        itemBeans3.add(new ItemBean("产品分销", R.drawable.ic_mine3_4));
        itemBeans3.add(new ItemBean("机构账户", R.drawable.ic_mine3_5));
        adapter3 = new BaseRecyclerAdapter<ItemBean>(mContext, itemBeans3, R.layout.item_mineitem) {
            @Override
            public void convert(BaseRecyclerHolder holder, ItemBean item, int position) {
                holder.setText(R.id.i_title, item.getName());
                holder.setImageResource(R.id.i_pic, item.getPic());
            }
        };
        recylist3.setLayoutManager(new GridLayoutManager(mContext, 4));
        recylist3.setAdapter(adapter3);
        adapter3.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                switch (itemBeans3.get(position).getName()) {
                    case "订单列表":
                        startActivity(new Intent(mContext, OrderAct.class));
                        break;
                    case "收货地址":
                        // The address screen is opened with "type" set to "0"; this is the only
                        // value sent from this tab.
                        startActivity(new Intent(mContext, AddressMangeAct.class)
                                .putExtra("type", "0"));
                        break;
                    case "我的积星":
                        startActivity(new Intent(mContext, MyStarAct.class));
                        break;
                    case "产品分销":
                        startActivity(new Intent(mContext, ProductSelAct.class));
                        break;
                    case "机构账户":
                        startActivity(new Intent(mContext, OrganAccountAct.class));
                        break;
                }
            }
        });
    }

    /**
     * Refreshes the header from getUser, called both at start-up and after returning from the
     * profile screen.
     */
    private void setUserPic() {
        // Prefixing "" turns whatever getHeadUrl returns into a String; a null value becomes the
        // text "null" before it reaches loadImage.
        Tools.loadImage(mContext, "" + getUser().getHeadUrl(), head);
        usName.setText(getUser().getNickName());
        // Role text is picked by numeric type; the types checked are 1 to 6 and 10. Any other
        // value leaves usType with whatever text it already held.
        int type = getUser().getUserType();
        if (type == 1) {
            usType.setText("学生");
        } else if (type == 2) {
            usType.setText("营销");
        } else if (type == 3) {
            usType.setText("教师");
        } else if (type == 4) {
            usType.setText("机构");
            // For type 4 the nickname set above is replaced by the name stored through SPUtils, so
            // this line must stay after the setText on usName.
            usName.setText(SPUtils.getGrName(mContext));
        } else if (type == 5) {
            usType.setText("学校");
        } else if (type == 6) {
            usType.setText("艺术校园");
        } else if (type == 10) {
            usType.setText("管理人员");
        }
    }

}
