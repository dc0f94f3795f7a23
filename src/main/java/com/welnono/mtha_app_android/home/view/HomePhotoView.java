/*
 * Renders a titled photo grid on the home screen and relays taps to an outer listener. getView
 * inflates the block, routes the grid's item clicks to this object and hands the data to
 * HomePhotoAdapter, which calls back into doPassActionListener. Those callbacks are turned into
 * different action codes for the outer listener. getView must run before setCommentState, which
 * needs the adapter.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.home.adpter.HomePhotoAdapter;
import com.welnono.mtha_app_android.home.bean.HomePictureBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.welnono.mtha_app_android.view.MyFullGridView;

import java.util.ArrayList;
import java.util.List;

public class HomePhotoView extends HomeViewInterface<List<HomePictureBean>> implements View.OnClickListener, AdapterView.OnItemClickListener, ListViewItemListener {

    private TextView tv_title;

    private MyFullGridView item_gird;

    private HomePhotoAdapter adapter;

    private List<HomePictureBean> pictureList = new ArrayList<>();

    private ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    public HomePhotoView(Context context) {
        super(context);
    }

    @Override
    protected void getView(List<HomePictureBean> homePhotoEntity, LinearLayout ll_root) {
        View linearViewItem = mInflate.inflate(R.layout.layout_home_item_photo, ll_root, false);

        tv_title = (TextView) linearViewItem.findViewById(R.id.item_title);
        item_gird = (MyFullGridView) linearViewItem.findViewById(R.id.gv_item_photo);
        tv_title.setText("精选图集");

        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.home_photo);
        // setCompoundDrawables draws the drawable using its bounds as given, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_title.setCompoundDrawables(drawable, null, null, null);

        item_gird.setOnItemClickListener(this);
        dealWithTheView(homePhotoEntity);

        ll_root.addView(linearViewItem);
    }

    /**
     * 填充图集数据并绑定适配器
     *
     * @param homePhotoEntity 图集数据
     */
    private void dealWithTheView(List<HomePictureBean> homePhotoEntity) {
        // A null list leaves pictureList holding whatever it held before; otherwise its contents
        // are replaced, not appended.
        if (homePhotoEntity != null) {
            pictureList.clear();
            pictureList.addAll(homePhotoEntity);
        }
        // The adapter receives pictureList, the same list that setCommentState later edits before
        // it calls notifyDataSetChanged.
        adapter = new HomePhotoAdapter(mContext, pictureList);
        item_gird.setAdapter(adapter);

        adapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // A grid cell tap goes up as action 7 with the cell position; the entity and data are
            // left empty.
            listener.doPassActionListener(null, 7, position, "");
        }
    }

    @Override
    public void doPassActionListener(Object Entity, int action, int position, String data) {
        // The bean is fetched before the switch, so position must be a valid index into
        // pictureList even for action codes that neither case handles.
        HomePictureBean homePictureBean = pictureList.get(position);
        switch (action) {
            //跳转用户页
            case 0:
                if (listener != null) {
                    // Action 0 from the adapter becomes action 10, with position 0 and that
                    // picture's memberId as data.
                    listener.doPassActionListener(null, 10, 0, homePictureBean.memberId);
                }
                break;
            //跳转评论页
            case 1:
                if (listener != null) {
                    // Action 1 becomes action 8 and keeps the original position.
                    listener.doPassActionListener(null, 8, position, "");
                }
                break;
        }
    }

    public void setCommentState(int position, int commentCount) {
        // The count is stored as text, so 12 becomes "12", and the grid is then redrawn from the
        // updated list.
        pictureList.get(position).commentNum = commentCount + "";
        adapter.notifyDataSetChanged();
    }
}
