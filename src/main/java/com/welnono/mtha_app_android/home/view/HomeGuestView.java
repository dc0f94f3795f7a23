/*
 * Builds the home-page featured-guests section: a titled grid that shows at most the first six
 * guests. Tapping a guest forwards action code 10 with that guest's indexDetailId to the outer
 * listener and logs the click position. guestList is both the adapter's data and what onItemClick
 * indexes, so grid positions line up with the guests shown.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeGuestAdapter;
import com.welnono.mtha_app_android.home.bean.HomeGuestBean;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullGridView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页精选酒仙
 */
@NBSInstrumented
public class HomeGuestView extends HomeViewInterface<List<HomeGuestBean>> implements AdapterView.OnItemClickListener{
    private TextView tv_title;
    private MyFullGridView gv_list;
    private List<HomeGuestBean> guestList = new ArrayList<>();
    private ListViewItemListener listener;
    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeGuestView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomeGuestBean> list, LinearLayout llTotal){
        // 指定模版 xml
        View conentView = mInflate.inflate(R.layout.layout_home_item_guest, llTotal, false);

        // 实例化模版控件
        tv_title = (TextView) conentView.findViewById(R.id.item_title);
        gv_list = (MyFullGridView) conentView.findViewById(R.id.gv_item);

        tv_title.setText("精选酒仙");
        gv_list.setOnItemClickListener(this);

        // 处理内容
        dealWithTheView(list);

        llTotal.addView(conentView);
    }

    private void dealWithTheView(List<HomeGuestBean> list) {
        // Cleared on every call with no null check, so list must be non-null here.
        guestList.clear();

        int size = list.size();
        // Caps the grid at six entries: with 9 guests only indexes 0–5 are kept, and the loop runs
        // on without adding anything more.
        if (size <= 6){
            guestList.addAll(list);
        }else {
            for(int i =0;i<size ;i++){
                if (i<=5){
                guestList.add(list.get(i));
                }
            }
        }



        int sizeAll = guestList.size();

        // At most three guests means size equals sizeAll, so 2 guests give 2 columns in one row.
        // Four to six guests use 3 columns, which puts six guests in two rows of three.
        if (sizeAll <= 3){
            gv_list.setNumColumns(size);
        }else if (sizeAll == 6){
            gv_list.setNumColumns(3);
        }else {
            gv_list.setNumColumns(3);
        }

        HomeGuestAdapter adapter = new HomeGuestAdapter(mContext, guestList);
        gv_list.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        NBSActionInstrumentation.onItemClickEnter(view, i, this);
        VdsAgent.onItemClick(this, adapterView, view, i, l);

        // Indexes the capped copy, which matches the grid position.
        HomeGuestBean guestBean = guestList.get(i);
        if (listener != null){
            // Sends the tapped position as the index, with the guest's indexDetailId as the string
            // argument.
            listener.doPassActionListener(null,10,i,guestBean.indexDetailId);
        }
        // Logged whether or not a listener is set, unlike the topic and goods sections.
        Map<String, String> map = new HashMap<>();
        map.put("首页精选酒仙点击位置", i + "");
        DataCollection.onEvent(mContext, "home_guest_item", map);
        NBSActionInstrumentation.onItemClickExit();
    }


}
