/*
 * Builds a swipeable carousel of photo sets for the home screen. getView inflates the block, and
 * dealWithTheView creates several pages per data item. For each page it calls findView and then
 * setData, because both work through the same widget fields. The click handlers on each page send
 * action codes and the item's data index to the outer listener. The pages go into
 * HomePictureAdapter, and ViewPagerTrans supplies a scaling transition.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomePictureAdapter;
import com.welnono.mtha_app_android.home.bean.HomePictureBean;
import com.welnono.mtha_app_android.imageload.ImageLoaderUtil;
import com.welnono.mtha_app_android.reactnative.PublicReactActivity;
import com.welnono.mtha_app_android.util.DataCollection;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页精选图集
 */
public class HomePictureView extends HomeViewInterface<List<HomePictureBean>> implements View.OnClickListener {

    private TextView tv_title;

    private ViewPager item_vp;

    private HomePictureAdapter adapter;

    private List<HomePictureBean> pictureList = new ArrayList<>();
    private List<View> viewList = new ArrayList<>();
    /**
     * When true, the next setData call shortens the member name once and then clears the flag.
     */
    private boolean haveTitle;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    private ListViewItemListener listener;

    // 组件
    private LinearLayout ll_item_layout;
    /**
     * findView rebinds these widget fields for every page, so after dealWithTheView they refer to
     * the last page built.
     */
    private LinearLayout ll_user_info;
    private ImageView iv_photo_image;
    private CircleImageView video_user_image;
    private TextView video_user_name;
    private TextView comment_num;

    private TextView photo_count;

    public HomePictureView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomePictureBean> Entity, LinearLayout ll_root) {
        View linearViewItem = mInflate.inflate(R.layout.layout_home_item_picture, ll_root, false);

        tv_title = (TextView) linearViewItem.findViewById(R.id.item_title);
        item_vp = (ViewPager) linearViewItem.findViewById(R.id.vp_item_picture);
        tv_title.setText("精选图集");

        dealWithTheView(Entity);

        ll_root.addView(linearViewItem);
    }

    /**
     * 生成图集页面并绑定到 ViewPager
     *
     * @param homePictureEntity 图集数据
     */
    private void dealWithTheView(List<HomePictureBean> homePictureEntity) {
        if (homePictureEntity != null) {
            viewList.clear();
            // fillView rejects empty lists before getView runs, so dataSize is at least one here.
            int dataSize = homePictureEntity.size();
            // 每条数据生成两页，用于循环滑动；数据不足三条时多生成几轮，
            // 使 ViewPager 保留的 5 页（当前页及左右各两页）各是不同的页面
            int pageCount = dataSize * Math.max(2, (dataSize + 4) / dataSize);
            for (int i = 0; i < pageCount; i++) {
                // The page is inflated without a parent; here it is only kept in viewList.
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_home_picture, null);

                findView(item);
                // i % dataSize maps every copy of a page back to its data item, so all copies show
                // the same data and report the same position and count.
                setData(homePictureEntity.get(i % dataSize), i % dataSize, dataSize);
                viewList.add(item);
            }
        }

        adapter = new HomePictureAdapter(mContext, viewList);
        item_vp.setAdapter(adapter);
        // The pager starts at a multiple of the page count, so 6 pages give 6000, far from
        // position zero; HomePictureAdapter decides how positions map to pages.
        int index = viewList.size() * 1000;
        item_vp.setCurrentItem(index);
        item_vp.setOffscreenPageLimit(2);
        item_vp.setPageTransformer(true, new ViewPagerTrans());
    }

    private void setData(final HomePictureBean entity, final int position, int dataSize) {
        // The listeners capture entity and position, which is the data index rather than the page
        // index, so they stay correct after findView rebinds the fields for the next page.
        ll_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doPassActionListener(null, 7, position, "");

                    Map<String, String> map = new HashMap<>();
                    // The tapped data index is logged for analytics after the listener is
                    // notified; nothing is logged when no listener is set.
                    map.put("首页精选图集点击位置", position + "");
                    DataCollection.onEvent(mContext,"home_photo_item", map);
                }
            }
        });
        ll_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doPassActionListener(null, 10, 0, entity.memberId);
                }
            }
        });
        comment_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doPassActionListener(null, 8, position, "");
                }
            }
        });

        String url = entity.indexDetailPicture;
        // An empty or null image URL goes straight to the placeholder instead of through the
        // loader.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.getInstance().loadImage(url, R.mipmap.ic_normal_home_topic, iv_photo_image);
        } else {
            iv_photo_image.setImageResource(R.mipmap.ic_normal_home_topic);
        }

        if (!TextUtils.isEmpty(entity.memberHeadurl)) {
            ImageLoaderUtil.getInstance().loadImage(entity.memberHeadurl, R.mipmap.ic_login_head, video_user_image);
        } else {
            video_user_image.setImageResource(R.mipmap.ic_login_head);
        }

        String userName = entity.memberNickname;
        // For example, a six-character name becomes its first four characters plus "...". This
        // happens on one page only, because the flag is cleared right after.
        if (haveTitle && userName.length() > 4) {
            userName = userName.substring(0, 4) + "...";
            haveTitle = false;
        }
        video_user_name.setText(userName + "");
        comment_num.setText(entity.commentNum + "");

        // The index is shown one-based, so position 2 of 5 reads "3/5".
        String indexStr = position + 1 + "/" + dataSize;
        SpannableString spanStr = changTVsize(indexStr);
        photo_count.setText(spanStr);
    }

    private SpannableString changTVsize(String indexStr) {
        SpannableString spanStr = new SpannableString(indexStr);
        // The span covers the slash and the total, shrinking "/5" in "3/5" to 90% while the
        // current number stays full size.
        spanStr.setSpan(new RelativeSizeSpan(0.9f), indexStr.indexOf("/"), indexStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanStr;
    }

    private void findView(View inflate) {
        iv_photo_image = (ImageView) inflate.findViewById(R.id.iv_picture_image);
        ll_item_layout = (LinearLayout) inflate.findViewById(R.id.linear_item_pic);
        ll_user_info = (LinearLayout) inflate.findViewById(R.id.linear_item_user);
        video_user_image = (CircleImageView) inflate.findViewById(R.id.iv_pic_image);
        video_user_name = (TextView) inflate.findViewById(R.id.tv_pic_name);
        comment_num = (TextView) inflate.findViewById(R.id.tv_pic_num);
        photo_count = (TextView) inflate.findViewById(R.id.tv_pic_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the community screen in PublicReactActivity and logs the tap.
            case R.id.item_more:
                Intent intent = new Intent(mContext, PublicReactActivity.class);
                intent.putExtra("public_rn_name", "Community");
                intent.putExtra("public_rn_p_type", 0);
                mContext.startActivity(intent);

                DataCollection.onEvent(mContext,"home_photo_more");
                break;
        }
    }

    public void setCommentState(int position, int commentCount) {
        // position is a page index into viewList, which holds two or more pages per item, so only
        // that single page is updated, not its copies.
        View item = viewList.get(position);
        // The view is looked up again by id because the comment_num field points at the last page
        // built.
        TextView tv_comm = (TextView) item.findViewById(R.id.tv_pic_num);
        tv_comm.setText(commentCount + "");
        adapter.notifyDataSetChanged();
    }
}
