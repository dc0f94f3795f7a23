/*
 * Shows a friend's gift and invitation history. The friend's name comes from a FriendShipValue
 * passed in the intent under "fstodetail". The list is filled with four MyFriend records that
 * addData builds locally, all sharing one two-item MemberWine list, and GiftMoveAdapter displays
 * them. The detail back icon closes the screen.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.adpter.GiftMoveAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.FriendShipValue;
import com.welnono.mtha_app_android.bean.MemberWine;
import com.welnono.mtha_app_android.bean.MyFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友送礼流水
 */
public class FriendDetailActivity extends BaseActivity {

    private List<FriendShipValue> friendShipValues;
    private ListView lv_friend_score;
    private List<MyFriend> myFriends;
    private GiftMoveAdapter giftMoveAdapter;
    private TextView tv_friend_name;
    private ImageView iv_friendshipdetail_back;
    private ImageView iv_friendship_back;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_friend_detail);
    }

    @Override
    public void setupView() {
        // Views are bound first so tv_friend_name and the list view exist before they are filled.
        initViews();
        // The "fstodetail" extra is dereferenced at once to read the name. addData runs next and
        // must come before the adapter is built, because myFriends is only assigned inside it.
        FriendShipValue friendShipValue = (FriendShipValue) this.getIntent().getSerializableExtra("fstodetail");
        tv_friend_name.setText(friendShipValue.getName());
        //初始化数据
        addData();
        //设置数据
        giftMoveAdapter = new GiftMoveAdapter(context, myFriends);
        //设置adapter
        lv_friend_score.setAdapter(giftMoveAdapter);

        iv_friendshipdetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addData() {
        // Every record gets the same products list instance, so all four rows carry the same two
        // wines.
        myFriends = new ArrayList<MyFriend>();
        List<MemberWine> products = new ArrayList<MemberWine>();
        MemberWine product01 = new MemberWine();
        product01.setMw_price("2900");
        product01.setMw_imgurl("http://images.example:80/mthpics/uploadFiles/img/2015/201512/20151224/20151224094605079qjGiwq.png");
        product01.setMw_name("茅台会会员专用酒");
        product01.setNw_count(2);
        MemberWine product02 = new MemberWine();
        product02.setMw_price("2299");
        product02.setMw_imgurl("http://images.example:80/mthpics/uploadFiles/img/2015/201512/20151224/20151224102013677ceOawe.png");
        product02.setMw_name("中国体育代表团庆功酒");
        product02.setNw_count(3);

        products.add(product01);
        products.add(product02);

        // The records differ in their text, number string, date and sixth argument (1 to 4). All
        // use an empty first argument and false as the last.
        MyFriend friend01 = new MyFriend("", "送出一份礼物", "1045678", "2016-2-22", products, 1, false);
        MyFriend friend02 = new MyFriend("", "收到一份礼物", "123456", "2016-1-12", products, 2, false);
        MyFriend friend03 = new MyFriend("", "邀请xx为会员", "25836", "2016-3-08", products, 3, false);
        MyFriend friend04 = new MyFriend("", "xxx邀请我为会员", "25836", "2016-3-08", products, 4, false);
        myFriends.add(friend01);
        myFriends.add(friend02);
        myFriends.add(friend03);
        myFriends.add(friend04);
    }

    private void initViews() {
        iv_friendship_back = getImageView(R.id.iv_friendship_back);
        tv_friend_name = getTextView(R.id.tv_friend_name);
        lv_friend_score = getListView(R.id.lv_friend_score);
        // Only this icon gets a click listener, which finishes the activity.
        iv_friendshipdetail_back = getImageView(R.id.iv_friendshipdetail_back);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }
}
