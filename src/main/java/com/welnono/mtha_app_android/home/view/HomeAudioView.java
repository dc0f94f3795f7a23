/*
 * Builds one home-page section that shows a titled list of audio items and passes the list
 * adapter's per-row actions to an outer listener as renumbered action codes. getView inflates the
 * shared list template, sets the title and its left icon, fills the list through dealWithTheView
 * and appends the result to the parent layout. The adapter reads this view's own copy of the items
 * in audioList. setGoodState, setCollectState and setCommentState edit that copy in place and then
 * refresh the adapter, so they need getView to have run first, since adapter is created there.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeAudioAdapter;
import com.welnono.mtha_app_android.home.bean.HomeAudioBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选音频
 */

@NBSInstrumented
public class HomeAudioView extends HomeViewInterface<List<HomeAudioBean>> implements View.OnClickListener,ListViewItemListener,AdapterView.OnItemClickListener{

    private TextView tv_title;
    private MyFullListView item_list;
    private HomeAudioAdapter adapter;
    /**
     * Owned by this view and handed to the adapter; it is cleared and refilled rather than
     * reassigned, so the adapter and the state setters work on the same list object.
     */
    private List<HomeAudioBean> audioList = new ArrayList<>();

    /**
     * May be null; each forwarding call checks it, so without a listener the taps are dropped.
     */
    private ListViewItemListener listener;
    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }


    public HomeAudioView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomeAudioBean> list, LinearLayout llTotal){
        // 指定模版 xml
        View conentView = mInflate.inflate(R.layout.layout_home_item_list, llTotal, false);

        // 实例化模版控件
        tv_title = (TextView) conentView.findViewById(R.id.item_title);
        item_list = (MyFullListView) conentView.findViewById(R.id.lv_item);

        tv_title.setText("精选音频");
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.home_audio);
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set here to the drawable's minimum size before it is attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(drawable, null, null, null);

        // Taps on a whole row arrive in onItemClick, separately from the adapter's callbacks into
        // doPassActionListener.
        item_list.setOnItemClickListener(this);
        // 处理内容
        dealWithTheView(list);


        llTotal.addView(conentView);
    }

    private void dealWithTheView(List<HomeAudioBean> list) {

        // A null list keeps the previous items, while an empty list clears them.
        if (list != null){
            audioList.clear();
            audioList.addAll(list);
        }

        // A new adapter is built on every fill, so its listener has to be set again here each
        // time.
        adapter = new HomeAudioAdapter(mContext, audioList);
        item_list.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void doPassActionListener(Object bean, int type, int index, String clickLike) {
        // Adapter action types are mapped to outer codes: 1 becomes 10 with the item's memberId
        // and index 0, 2 becomes 6 with the row index, 3 becomes 0 and 4 becomes 1, both with
        // indexDetailId. Any other type forwards nothing. The row is looked up before the switch,
        // so an out-of-range index throws even for an unhandled type. Example: type 3 at row 2
        // forwards (null, 0, 2, indexDetailId of audioList item 2).
        HomeAudioBean audioBean = audioList.get(index);
        switch (type){
            case 1:
                if (listener != null){
                    listener.doPassActionListener(null,10,0,audioBean.memberId);
                }
                break;
            case 2:

                if (listener != null){
                    listener.doPassActionListener(null,6,index,"");
                }
                break;
            case 3:
                if (listener != null){
                    listener.doPassActionListener(null,0,index,audioBean.indexDetailId);
                }
                break;
            case 4:
                if (listener != null){
                    listener.doPassActionListener(null,1,index,audioBean.indexDetailId);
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
            // Uses code 6, the same code as adapter type 2, so a row tap and that adapter action
            // reach the outer listener in the same form.
            listener.doPassActionListener(null,6,i,"");
        }

        NBSActionInstrumentation.onItemClickExit();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * currFlag is a row index into audioList. A state of 0 sets the like flag to "0" and any other
     * state sets it to "1"; in both cases num is stored as the like count.
     */
    public void setGoodState(int currFlag,int state,int num){
        if (state == 0) {
            audioList.get(currFlag).setClickLike("0");
            audioList.get(currFlag).setLikeNum(num);
        }else {
            audioList.get(currFlag).setClickLike("1");
            audioList.get(currFlag).setLikeNum(num);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as setGoodState, applied to the collection flag and the collect count.
     */
    public void setCollectState(int currFlag,int state,int num){
        if (state == 0) {
            audioList.get(currFlag).collection = "0";
            audioList.get(currFlag).collectNum = num;
        }else {
            audioList.get(currFlag).collection = "1";
            audioList.get(currFlag).collectNum = num;
        }

        adapter.notifyDataSetChanged();
    }

    public void setCommentState(int currFlag, int num) {

        // Updates only the count on the shared item and then redraws through the adapter.
        audioList.get(currFlag).setCommentNum(num);
        adapter.notifyDataSetChanged();
    }
}
