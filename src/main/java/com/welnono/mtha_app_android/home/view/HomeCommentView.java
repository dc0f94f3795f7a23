/*
 * Builds the home-page featured-topics section from the shared list template: a titled list plus a
 * "more" link. Row taps and adapter callbacks become action codes for the outer listener. The more
 * link opens the community screen in PublicReactActivity directly. Items are copied into
 * commentList, which the adapter reads, so setCommentState can change a count in place once
 * getView has created the adapter.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeCommentAdapter;
import com.welnono.mtha_app_android.home.bean.HomeCommentBean;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选话题
 */
@NBSInstrumented
public class HomeCommentView extends HomeViewInterface<List<HomeCommentBean>> implements  View.OnClickListener, AdapterView.OnItemClickListener, ListViewItemListener {

    private TextView   tv_title;
    private TextView tv_more;
    private MyFullListView   item_list;
    private HomeCommentAdapter adapter;
    /**
     * Owned list that is cleared and refilled, never reassigned, so the adapter and
     * setCommentState share it.
     */
    private List<HomeCommentBean> commentList = new ArrayList<>();
    private ListViewItemListener listener;
    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeCommentView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomeCommentBean> list, LinearLayout llTotal){
        // 指定模版 xml
        View conentView = mInflate.inflate(R.layout.layout_home_item_list, llTotal, false);

        // 实例化模版控件
        tv_title = (TextView) conentView.findViewById(R.id.item_title);
        tv_more = (TextView) conentView.findViewById(R.id.item_more);
        item_list = (MyFullListView) conentView.findViewById(R.id.lv_item);

        tv_title.setText("精选话题");
        // The more link is wired here, unlike the audio section, which uses the same template.
        tv_more.setOnClickListener(this);
        item_list.setOnItemClickListener(this);
        // 处理内容
        dealWithTheView(list);


        llTotal.addView(conentView);
    }

    private void dealWithTheView(List<HomeCommentBean> list) {
        // A null list keeps the previous items, while an empty list clears them.
        if (list != null){
            commentList.clear();
            commentList.addAll(list);
        }

        // A fresh adapter is created on each fill, so the callback listener is set on it again
        // right after.
        adapter = new HomeCommentAdapter(mContext, commentList);
        item_list.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void doPassActionListener(Object bean, int type, int index, String clickLike) {
        // Adapter type 0 becomes outer code 10 with the topic's memberId and index 0. Type 1
        // becomes code 9 with the row index and also logs the click position. Other types do
        // nothing. Example: type 1 at row 4 forwards (null, 9, 4, "") and logs position "4".
        HomeCommentBean commentBean = commentList.get(index);
        switch (type){
            case 0:
                if (listener != null){
                    listener.doPassActionListener(null,10,0,commentBean.memberId);
                }
                break;
            case 1:
                if (listener != null){
                    listener.doPassActionListener(null,9,index,"");
                    // The position event sits inside the listener check, so nothing is logged when
                    // no listener is set.
                    Map<String, String> map = new HashMap<>();
                    map.put("首页精选话题点击位置", index + "");
                    DataCollection.onEvent(mContext, "home_topic_item", map);

                }
                break;

        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, i, this);
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        if (listener != null){
            // A row tap sends the same code 9 as adapter type 1 but logs no position event.
            listener.doPassActionListener(null,9,i,"");

        }

        NBSActionInstrumentation.onItemClickExit();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the more link is handled; any other view id falls through with no action.
        switch (id){
            case R.id.item_more:
                //跳转到社区
                Intent intent = new Intent(mContext, PublicReactActivity.class);
                intent.putExtra("public_rn_name", "Community");
                intent.putExtra("public_rn_p_type", 0);
                mContext.startActivity(intent);
                // Logged after the launch request without checking any listener, so it fires on
                // every tap of the more link.
                DataCollection.onEvent(mContext, "home_topic_more");
			    break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setCommentState(int index, int commentNum) {
        // index is a row in commentList; the count is written straight into the field and the list
        // is then redrawn.
        commentList.get(index).commentNum = commentNum;
        adapter.notifyDataSetChanged();
    }
}
