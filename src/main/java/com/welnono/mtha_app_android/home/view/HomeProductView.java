/*
 * Builds the home page product section. It inflates a block, shows the first product bean in a
 * clickable header with its picture and price, and lists the remaining beans in a grid through
 * HomeProductAdapter. getView must run before any click, since it binds the widgets, registers
 * this object as their click listener and fills them through dealWithTheView. Clicks are forwarded
 * to the listener set by setListener with action 4 and an index into the original data: 0 for the
 * header, or the grid position plus one for a grid cell.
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
import com.welnono.mtha_app_android.home.adpter.HomeProductAdapter;
import com.welnono.mtha_app_android.home.bean.HomeProductBean;
import com.welnono.mtha_app_android.util.DataCleanManager;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeProductView extends HomeViewInterface<List<HomeProductBean>>
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_title, head_price;

    private ImageView head_image;
    private MyFullGridView gv_list;
    private RelativeLayout rl_head;
    /**
     * Holds every bean after the first; the same instance is cleared and refilled on each bind and
     * handed to the new adapter.
     */
    private List<HomeProductBean> productList = new ArrayList<>();

    private String productSku;


    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomeProductView(Context context) {
        super(context);

    }

    @Override
    protected void getView(List<HomeProductBean> data, LinearLayout linearLayout) {
        // attachToRoot is false, so the view is added exactly once, by the addView at the end;
        // each call appends a new block and rebinds the fields to it.
        View view = mInflate.inflate(R.layout.layout_home_item_gird, linearLayout, false);
        tv_title = (TextView) view.findViewById(R.id.item_title);
        rl_head = (RelativeLayout) view.findViewById(R.id.item_first_rl_head);
        head_image = (ImageView) view.findViewById(R.id.item_head_image);
        head_price = (TextView) view.findViewById(R.id.item_head_price);
        gv_list = (MyFullGridView) view.findViewById(R.id.gv_item);
        rl_head.setVisibility(View.VISIBLE);
        tv_title.setText("精选优品");
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.home_youpin);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; otherwise the icon would get empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(drawable, null, null, null);
        rl_head.setOnClickListener(this);
        gv_list.setOnItemClickListener(this);
        dealWithTheView(data);
        linearLayout.addView(view);
    }


    private void dealWithTheView(List<HomeProductBean> data) {

        productList.clear();
        // With empty data the loop does nothing: the header image and price are never set and the
        // grid gets an empty adapter.
        int size = data.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                productSku = data.get(i).indexDetailId;
                // If the load throws OutOfMemoryError, the Glide memory cache, the app caches and
                // Universal Image Loader's caches are cleared. Glide's disk cache is cleared on a
                // new thread because Glide rejects that call on the main thread, then the load is
                // retried once; a second error is not caught.
                try {
                    Glide.with(mContext.getApplicationContext()).load(data.get(i).indexDetailPicture)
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
                    Glide.with(mContext.getApplicationContext()).load(data.get(i).indexDetailPicture)
                            .placeholder(R.mipmap.ic_normal_video)
                            .into(head_image);
                }

                head_price.setText("￥" + data.get(i).productPrice);

            } else {
                // Grid cell p therefore shows data index p + 1; for five beans, the grid holds
                // indexes 1 to 4.
                productList.add(data.get(i));
            }
        }

        HomeProductAdapter productAdapter = new HomeProductAdapter(mContext, productList);
        gv_list.setAdapter(productAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_first_rl_head:
                //精选优品 第一个
                if (listener != null) {
                    listener.doPassActionListener(null, 4, 0, "");
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //精选优品

        if (listener != null) {
            // Adds one to undo the header offset, so tapping grid cell 2 reports 3, that bean's
            // index in the original data.
            listener.doPassActionListener(null, 4, position + 1, "");
        }
    }
}
