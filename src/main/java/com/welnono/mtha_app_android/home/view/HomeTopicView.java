/*
 * Shows the first topic of a list as a titled card with an image, a title and a subtitle. getView
 * inflates the block, sends clicks on the "more" link and on the card to this object's onClick,
 * and fills the card from the data. The card opens the topic in WebViewActivity, and "more" opens
 * a React Native screen. Both play a slide animation and log an analytics event, and both require
 * mContext to be an Activity.
 */
package com.welnono.mtha_app_android.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.home.bean.HomeTopicBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选专题
 */
public class HomeTopicView extends HomeViewInterface<List<HomeTopicBean>> implements View.OnClickListener {

    private TextView tv_title, tv_more;
    private ImageView topic_image;
    private TextView topic_title;
    private TextView topic_tips;
    /**
     * Holds the last data passed in; onClick reads its first entry when the card is tapped.
     */
    private List<HomeTopicBean> topicList = new ArrayList<>();

    private LinearLayout topic_layout;

    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }


    public HomeTopicView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomeTopicBean> homeTopicEntity, LinearLayout ll_root) {
        View linearViewItem = mInflate.inflate(R.layout.layout_home_item_topic, ll_root, false);

        tv_title = (TextView) linearViewItem.findViewById(R.id.item_title);
        tv_more = (TextView) linearViewItem.findViewById(R.id.item_more);
        topic_image = (ImageView) linearViewItem.findViewById(R.id.item_topic_image);
        topic_title = (TextView) linearViewItem.findViewById(R.id.item_topic_title);
        topic_tips = (TextView) linearViewItem.findViewById(R.id.item_topic_tips);
        topic_layout = (LinearLayout) linearViewItem.findViewById(R.id.ll_home_topic);
        tv_title.setText("精选专题");

        // 设置监听
        tv_more.setOnClickListener(this);
        topic_layout.setOnClickListener(this);

        dealWithTheView(homeTopicEntity);

        ll_root.addView(linearViewItem);
    }

    /**
     * 显示第一个专题
     *
     * @param homeTopicEntity 专题
     */
    private void dealWithTheView(List<HomeTopicBean> homeTopicEntity) {

        topicList.clear();
        // fillView has already rejected null and empty lists, so get(0) always has an element to
        // read.
        topicList.addAll(homeTopicEntity);
        HomeTopicBean entity = topicList.get(0);

        ImageLoaderUtil.getInstance().loadImage(entity.indexDetailPicture, R.mipmap.ic_normal_home_topic, topic_image);

        // The empty-string prefix turns each field into text whatever its type.
        topic_title.setText("" + entity.indexDetailTitle);
        topic_tips.setText("" + entity.indexDetailSubtitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_more:
                // The screen to open is chosen by name through the public_rn_name extra.
                Intent intent = new Intent(mContext, PublicReactActivity.class);
                intent.putExtra("public_rn_name", "Dissertation");
                mContext.startActivity(intent);
                // 设置动画
                AnimUtil.pushLeftInAndOut((Activity) mContext);

                DataCollection.onEvent(mContext,"home_theme_more");
                break;
            case R.id.ll_home_topic:
                Intent intent2 = new Intent(mContext, WebViewActivity.class);
                // The topic id is sent as the url extra, turned into text by the empty-string
                // prefix; only the first entry of topicList is reachable from the card.
                intent2.putExtra("url", "" + topicList.get(0).indexDetailId);
                mContext.startActivity(intent2);

                AnimUtil.pushLeftInAndOut((Activity) mContext);

                DataCollection.onEvent(mContext,"home_topic");
                break;
        }
    }
}
