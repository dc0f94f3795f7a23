/*
 * Builds the goods section of a submit-order screen from a list of cart items. getView, an
 * override of the HomeViewInterface hook, inflates the section layout, finds the goods list and
 * the count label, fills both in dealWithTheView and only then adds the finished section to the
 * parent layout. shopFlag must be set before getView runs, because dealWithTheView copies it into
 * the adapter once. A click on an item only reports to the two instrumentation agents.
 */
package com.welnono.mtha_app_android.shopcar.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.view.HomeViewInterface;
import com.welnono.mtha_app_android.shopcar.adapter.OrderShowAdapter;
import com.welnono.mtha_app_android.shopcar.bean.ShopCarBean;
import com.welnono.mtha_app_android.view.MyFullListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class SubmitOrderGoodsView extends HomeViewInterface<List<ShopCarBean>> implements AdapterView.OnItemClickListener {
    private MyFullListView goods_list;
    private TextView list_num;
    /**
     * Read only when the adapter is built, so calling setShopFlag after the section is shown does
     * not change the list already on screen.
     */
    private int shopFlag;

    public SubmitOrderGoodsView(Context context) {
        super(context);
    }

    public void setShopFlag(int shopFlag) {
        this.shopFlag = shopFlag;
    }

    @Override
    protected void getView(List<ShopCarBean> shopCarBeans, LinearLayout mMainView) {
        View mView = mInflate.inflate(R.layout.layout_submit_order_goods, mMainView, false);
        goods_list = (MyFullListView) mView.findViewById(R.id.submit_order_goods_list);
        list_num = (TextView) mView.findViewById(R.id.item_num);
        dealWithTheView(shopCarBeans);
        mMainView.addView(mView);
    }

    private void dealWithTheView(List<ShopCarBean> shopCarBeans) {
        // The label shows the sum of each item's amount, not the number of rows. For example,
        // items with amounts 2 and 3 give 共5件商品, and an empty list gives 0.
        int size = shopCarBeans.size();
        int goodsNum = 0;
        for (int i = 0; i < size; i++) {
            goodsNum += shopCarBeans.get(i).amount;
        }
        list_num.setText("共" + goodsNum + "件商品");
        OrderShowAdapter orderShowAdapter = new OrderShowAdapter(mContext, shopCarBeans);
        orderShowAdapter.setShopFlag(shopFlag);
        goods_list.setAdapter(orderShowAdapter);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enter and exit are paired around the agent call, and the handler does nothing else.
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        VdsAgent.onItemClick(this, parent, view, position, id);
        NBSActionInstrumentation.onItemClickExit();
    }
}
