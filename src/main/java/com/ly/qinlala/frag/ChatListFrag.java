/*
 * Lists the conversations returned by JMessageClient in a pull-to-refresh list and opens a chat
 * when a row is tapped. onViewCreated wires the pull listener, header and footer, binds the
 * adapter to the list field, then loads. Each pull, from either end, reloads the whole
 * conversation list and swaps the empty page in or out.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ChatLictAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_msg)
public class ChatListFrag extends BaseFrag implements PullBase.OnPullListener<ListView>, AdapterView.OnItemClickListener {

    @ViewID(R.id.adapterView)
    PullListView mListView;

    private ChatLictAdapter chatLictAdapter;
    /**
     * Replaced wholesale by getData. onItemClick indexes into this same reference, so taps always
     * match the most recent load given to the adapter.
     */
    private List<Conversation>list=new ArrayList<>();


    @Override
    protected void onViewCreated(Bundle bundle) {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());

        // The adapter must exist before getData runs, because getData calls setData on it.
        setAdapter();
        getData();
    }

    private void setAdapter(){
        chatLictAdapter=new ChatLictAdapter(mContext,list);
        mListView.setAdapter(chatLictAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void getData(){
        // Reassigns rather than appends, so repeated pulls never duplicate rows.
        list=JMessageClient.getConversationList();
        chatLictAdapter.setData(list);
        setPaState();
  }

    private void setPaState(){
        // The empty page is attached only when no conversations came back; otherwise any earlier
        // empty view is cleared.
        if(list.size()>0){
            mListView.setEmptyView(null);
        }else{
            mListView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page,null));
        }
    }

    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isHeader) {
        // The pull is completed right away because getConversationList hands back the list in the
        // same call, with no callback to wait for.
        mListView.complete();
        getData();
    }

    @Override
    public void things(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast expects each conversation's target to be a UserInfo; its user name is what
        // IntentUtils.toChat receives.
        UserInfo convUserInfo  = (UserInfo) list.get(position).getTargetInfo();
        IntentUtils.toChat(mContext,convUserInfo.getUserName());
  }

}
