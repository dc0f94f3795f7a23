/*
 * Builds the home page video section. The first video bean fills a header with cover image,
 * duration, title, author avatar, name, badge icons and comment count, and the rest go to a grid
 * through HomeVideoAdapter. getView inflates the block, init binds and reveals the header widgets,
 * and dealWithTheView fills them and rebuilds the adapter. Taps on the header, its title and
 * comment count, the author row, grid cells and the adapter's own callbacks all end in the
 * listener set by setListener, as action 5 with an index or action 10 with a member id. Index 0 is
 * the header and grid position p is sent as p + 1; setCommentState writes counts back under that
 * same scheme and needs getView to have run first.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomeVideoAdapter;
import com.welnono.mtha_app_android.home.bean.HomeVideoBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.util.StringConstants;
import com.welnono.mtha_app_android.view.CircleImageView;
import com.welnono.mtha_app_android.view.MyFullGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoView extends HomeViewInterface<List<HomeVideoBean>>
        implements View.OnClickListener, ListViewItemListener, AdapterView.OnItemClickListener {


    private TextView tv_title, tv_video_time;

    /**
     * The inflated block; init looks up every widget inside it, so it must be assigned before init
     * runs.
     */
    private View view;

    private ImageView head_image, video_user_guan, video_user_food, video_user_zhuan;
    private CircleImageView video_user_image;
    private TextView video_tips, video_user_name, comment_num;
    private MyFullGridView gv_list;
    private RelativeLayout rl_head;
    private LinearLayout linear_head, ll_user_info;
    /**
     * Beans after the first, cleared and refilled on each bind; the adapter is rebuilt around it
     * so adapter positions match indexes in this list.
     */
    private List<HomeVideoBean> videoList;
    private HomeVideoAdapter adapter;

    private ListViewItemListener listener;
    private Context mContext;

    private ImageLoader imageLoader;
    private int firstId;
    /**
     * Member id of the header bean, sent with action 10 when the author row is tapped.
     */
    private String firstUserId;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeVideoView(Context context) {
        super(context);
        mContext = context;
        videoList = new ArrayList<>();

    }

    @Override
    protected void getView(List<HomeVideoBean> data, LinearLayout linearLayout) {
        view = mInflate.inflate(R.layout.layout_home_item_video, linearLayout, false);
        // init must run before the listeners are set and before dealWithTheView, since both use
        // the fields it assigns.
        init();
        rl_head.setOnClickListener(this);
        video_tips.setOnClickListener(this);
        ll_user_info.setOnClickListener(this);
        comment_num.setOnClickListener(this);
        gv_list.setOnItemClickListener(this);
        dealWithTheView(data);

        linearLayout.addView(view);
    }

    private void init() {
        tv_title = (TextView) view.findViewById(R.id.item_title);
        tv_video_time = (TextView) view.findViewById(R.id.item_head_time);
        gv_list = (MyFullGridView) view.findViewById(R.id.gv_item);
        rl_head = (RelativeLayout) view.findViewById(R.id.item_first_rl_head);
        head_image = (ImageView) view.findViewById(R.id.item_head_image);
        linear_head = (LinearLayout) view.findViewById(R.id.item_first_linear);
        video_tips = (TextView) view.findViewById(R.id.item_first_video_tips);
        ll_user_info = (LinearLayout) view.findViewById(R.id.linear_user_infos);
        video_user_image = (CircleImageView) view.findViewById(R.id.iv_user_image);
        video_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        video_user_guan = (ImageView) view.findViewById(R.id.iv_user_guan);
        video_user_food = (ImageView) view.findViewById(R.id.iv_user_food);
        video_user_zhuan = (ImageView) view.findViewById(R.id.iv_user_zhuan);
        comment_num = (TextView) view.findViewById(R.id.tv_comment_num1);
        rl_head.setVisibility(View.VISIBLE);
        tv_video_time.setVisibility(View.VISIBLE);
        linear_head.setVisibility(View.VISIBLE);
        comment_num.setVisibility(View.VISIBLE);
        tv_title.setText("精选视频");
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.home_video);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(drawable, null, null, null);

    }

    private void dealWithTheView(List<HomeVideoBean> data) {
        videoList.clear();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            HomeVideoBean bean = data.get(i);
            if (i == 0) {
                // indexDetailId must hold a decimal integer, otherwise Integer.valueOf throws
                // NumberFormatException and the bind stops before the grid is built; memberTitle
                // must be non-null for the contains checks below.
                firstId = Integer.valueOf(bean.indexDetailId);
                firstUserId = bean.memberId;
                // Each badge is shown when memberTitle contains its marker, so one title can
                // switch on several; nothing in this class hides a badge again.
                if (bean.memberTitle.contains(StringConstants.ISOFFICAL)) {
                    //官方认证
                    video_user_guan.setVisibility(View.VISIBLE);

                }

                if (bean.memberTitle.contains(StringConstants.ISFOODIE)) {
                    video_user_food.setVisibility(View.VISIBLE);

                }

                if (bean.memberTitle.contains(StringConstants.ISEXPERT)) {
                    video_user_zhuan.setVisibility(View.VISIBLE);

                }

                // Both header images use the same recovery. On OutOfMemoryError the Glide, app and
                // Universal Image Loader caches are cleared, with Glide's disk cache cleared on a
                // new thread because Glide rejects that call on the main thread. The load is then
                // retried once, and a second error escapes.
                try {
                    Glide.with(mContext.getApplicationContext()).load(bean.indexDetailPicture)
                            .placeholder(R.mipmap.ic_normal_video)
                            .into(head_image);
                } catch (OutOfMemoryError o) {
                    Glide.get(mContext.getApplicationContext()).clearMemory();
                    DataCleanManager.clearAllCache(mContext);
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();

                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Glide.get(mContext.getApplicationContext()).clearDiskCache();
                        }
                    }.start();
                    Glide.with(mContext.getApplicationContext()).load(bean.indexDetailPicture)
                            .placeholder(R.mipmap.ic_normal_video)
                            .into(head_image);
                }
                try {
                    Glide.with(mContext.getApplicationContext()).load(bean.memberHeadurl)
                            .placeholder(R.mipmap.ic_login_head)
                            .into(video_user_image);
                } catch (OutOfMemoryError o) {
                    Glide.get(mContext.getApplicationContext()).clearMemory();
                    DataCleanManager.clearAllCache(mContext);
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Glide.get(mContext.getApplicationContext()).clearDiskCache();
                        }
                    }.start();
                    Glide.with(mContext.getApplicationContext()).load(bean.memberHeadurl)
                            .placeholder(R.mipmap.ic_login_head)
                            .into(video_user_image);
                }
                tv_video_time.setText(bean.mediaTime);
                video_tips.setText(bean.indexDetailTitle);
                video_user_name.setText(bean.memberNickname);
                // Concatenating with "" turns the count into a string; passing an int straight to
                // setText would select the overload that reads a string resource id.
                comment_num.setText("" + bean.commentNum);
            } else {
                videoList.add(bean);
            }
        }

        adapter = new HomeVideoAdapter(mContext, videoList);
        gv_list.setAdapter(adapter);
        // Registered so the adapter can report its taps back through doPassActionListener below,
        // with its own grid position.
        adapter.setListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_user_infos:
                //视频进入他人---
                if (listener != null) {
                    listener.doPassActionListener(null, 10
                            , 0, firstUserId);
                }
                break;
            case R.id.item_first_rl_head:
            case R.id.item_first_video_tips:
            case R.id.tv_comment_num1:
                //视频进入详情  第一个
                if (listener != null) {
                    listener.doPassActionListener(null, 5, 0, "");
                }
                break;

        }

    }


    @Override
    public void doPassActionListener(Object target, int action, int position, String message) {
        // position is a grid position, an index into videoList, and it must lie inside that list.
        // The bean is fetched before action is checked, so an unknown action still requires a
        // valid index.
        HomeVideoBean bean = videoList.get(position);
        // Action 0 forwards the bean's member id with action 10. Action 1 forwards action 5 with
        // position + 1, the same index onItemClick sends. Any other action is ignored.
        switch (action) {
            case 0:
                //点击头像跳转到用户详情
                if (listener != null) {
                    listener.doPassActionListener(null, 10, 0, bean.memberId);
                }
                break;
            case 1:
                if (listener != null) {
                    listener.doPassActionListener(null, 5, position + 1, "");
                }
                //视频详情评论
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //下面的 点击
        if (listener != null) {
            // Grid cell p maps to data index p + 1 because index 0 is the header, so cell 0
            // reports 1.
            listener.doPassActionListener(null, 5, position + 1, "");
        }
    }

    /**
     * tag follows the index scheme sent to the listener: 0 updates the header count text directly,
     * and any other tag n updates videoList[n - 1] and refreshes the grid, so tag 3 changes
     * videoList.get(2). getView must have run first, and a tag past the grid size throws
     * IndexOutOfBoundsException.
     */
    public void setCommentState(int tag, int num) {
        if (tag == 0) {
            //第一个
            comment_num.setText("" + num);
        } else {
            videoList.get(tag - 1).commentNum = num;
            adapter.notifyDataSetChanged();
        }

    }
}
