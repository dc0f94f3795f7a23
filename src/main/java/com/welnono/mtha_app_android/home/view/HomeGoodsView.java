/*
 * Builds the home-page featured-goods section as a titled, horizontally scrolling RecyclerView
 * strip with a "more" link. Items are copied into productList. The adapter's item clicks become
 * action code 4 on the outer listener plus a click-position event. The more link sends a
 * tab-change broadcast instead of calling the listener. The inner SpaceItemDecoration reads
 * goodsAdapter to find the last item, so it depends on dealWithTheView having assigned the
 * adapter.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeGoodsAdapter;
import com.welnono.mtha_app_android.home.bean.HomeProductBean;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选好货
 */
@NBSInstrumented
public class HomeGoodsView extends HomeViewInterface<List<HomeProductBean>> implements View.OnClickListener{


    private TextView tv_title;
    private TextView tv_more;
    private RecyclerView recyclerView;
    private HomeGoodsAdapter goodsAdapter;
    /**
     * Set in the constructor from the same context passed to super; it is used for the layout
     * manager, the adapter, the events and the dp-to-pixel conversion.
     */
    private Context mContext;
    private List<HomeProductBean> productList;
    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }


    public HomeGoodsView(Context context) {
        super(context);
        mContext = context;
        // Created here so the list already exists before getView fills it.
        productList = new ArrayList<>();
    }

    @Override
    protected void getView(List<HomeProductBean> list, LinearLayout llTotal){
        // 指定模版 xml
        View conentView = mInflate.inflate(R.layout.layout_home_item_goods, llTotal, false);

        // 实例化模版控件
        tv_title = (TextView) conentView.findViewById(R.id.item_title);
        tv_more = (TextView) conentView.findViewById(R.id.item_more);
        recyclerView = (RecyclerView) conentView.findViewById(R.id.recycler_view);
        tv_title.setText("精选好货");
        tv_more.setOnClickListener(this);



        // 处理内容
        dealWithTheView(list);


        llTotal.addView(conentView);
    }

    private void dealWithTheView(List<HomeProductBean> list) {
        // A null list keeps the previous items, while an empty list clears them.
        if (list != null){
            productList.clear();
            productList.addAll(list);
        }


        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        goodsAdapter = new HomeGoodsAdapter(mContext, productList);

        // The outer edges get a 10 dp margin and the items get a 0 dp gap between them; both
        // values are converted to pixels in the decoration's constructor.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 0));
        goodsAdapter.setmOnItemClickListener(new HomeGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null){
                    // Code 4 carries the adapter position as the index. The position event is only
                    // logged when a listener is present.
                    listener.doPassActionListener(null,4,position,"");
                    Map<String, String> map = new HashMap<>();
                    map.put("首页精选好货点击位置", position + "");
                    DataCollection.onEvent(mContext, "home_shop_item", map);

                }

            }
        });
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id){
            case R.id.item_more:
                //这里加入了点击首页精选好货进入商城的埋点
                Intent intent =new Intent("main_tab_change");
                intent.putExtra("tab_index", 1);
                mContext.sendBroadcast(intent);
                DataCollection.onEvent(mContext, "home_shop_more");
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Adds horizontal offsets only: a margin before the first item and after the last, and the
     * space value after every other item.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mMargin;
        int mSpace;

        public SpaceItemDecoration(int margin, int space) {
            this.mMargin = ActivityUtil.dip2px(mContext, margin);
            this.mSpace =  ActivityUtil.dip2px(mContext, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Read at every layout pass, so the last-item test follows the current adapter size.
            int itemCount = goodsAdapter.getItemCount();
            int pos = parent.getChildAdapterPosition(view);

            outRect.top = 0;
            outRect.bottom = 0;
            // RecyclerView clears outRect before each call, so items after the first keep a left
            // offset of 0. Example with 3 items: item 0 gets left 10 dp and right 0, item 1 gets
            // right 0, and item 2 gets right 10 dp. A single item gets the margin on both sides.
            if(pos == 0){
                outRect.left = mMargin;
            }
            if (pos == (itemCount - 1)){
                outRect.right = mMargin;
            }else {
                outRect.right = mSpace;
            }
        }
    }
}
