/*
 * Shows the home-page channel row as a grid with one column per channel. A tap forwards action
 * code 3 to the outer listener and then records an analytics event chosen by the tapped channel's
 * indexDetailNumber. This view keeps the caller's list itself in mDataList instead of copying it,
 * so refreshData swaps an entry in that same list and then refreshes the adapter.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeChannelAdapter;
import com.welnono.mtha_app_android.home.bean.HomeChannelBean;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullGridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class HomeChannelView extends HomeViewInterface<List<HomeChannelBean>> implements  AdapterView.OnItemClickListener{

    /**
     * Kept for the DataCollection events; the adapter is built with mContext from the base class.
     */
    private Context context;
    private MyFullGridView gvChannel;
    private HomeChannelAdapter channelAdapter;
    private List<HomeChannelBean> mDataList;
    private ListViewItemListener listener;
    public void setListener(ListViewItemListener listener) { this.listener = listener; }

    public HomeChannelView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void getView(List<HomeChannelBean> list, LinearLayout llTotal){
        // 指定模版 xml
        View conentView = mInflate.inflate(R.layout.layout_home_channel, llTotal, false);

        // 实例化模版控件
        gvChannel = (MyFullGridView) conentView.findViewById(R.id.gv_channel);
        gvChannel.setOnItemClickListener(this);

        // 处理内容
        mDataList = list;
        dealWithTheView(mDataList);


        llTotal.addView(conentView);
    }

    private void dealWithTheView(List<HomeChannelBean> list) {
        // The list must be non-null. Its size sets the column count, so five channels give five
        // columns in a single row.
        int size = list.size();
        gvChannel.setNumColumns(size);
        channelAdapter = new HomeChannelAdapter(mContext, list);
        gvChannel.setAdapter(channelAdapter);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, i, this);
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        // indexDetailNumber is stored as a string and parsed here. A non-numeric value throws
        // NumberFormatException before the listener is called.
        int indexDetailNumber = Integer.valueOf(mDataList.get(i).indexDetailNumber).intValue();

        if (listener != null){
            listener.doPassActionListener(null,3,i,"");
        }

        // Values outside 1–5 record no event, although the listener has already received code 3.
        if (indexDetailNumber == 1){
            //点击首页的酒频道的埋点
            DataCollection.onEvent(context,"channel_alcohol");
        }else if (indexDetailNumber == 2){
            //点击首页的超级VIP的埋点
            DataCollection.onEvent(context,"channel_vip");
        }else if (indexDetailNumber == 3){
            //点击首页的鉴心赏频道的埋点
            DataCollection.onEvent(context,"channel_jxb");
        } else if (indexDetailNumber == 4){
            //点击首页的食酒频道的埋点
            DataCollection.onEvent(context,"channel_glutton");
        } else if (indexDetailNumber == 5){
            //点击首页的活动的埋点
            DataCollection.onEvent(context,"channel_active");
        }
        NBSActionInstrumentation.onItemClickExit();
    }


    /**
     * Replaces the item at position by removing it and inserting the new one at the same index,
     * which keeps the order: position 1 in [A, B, C] gives [A, bean, C]. An empty list is left
     * unchanged; otherwise position must be in range.
     */
    public void refreshData(int position,HomeChannelBean bean){
        if (mDataList.size() > 0) {
            mDataList.remove(position);
            mDataList.add(position,bean);
            channelAdapter.notifyDataSetChanged();
        }
    }
}
