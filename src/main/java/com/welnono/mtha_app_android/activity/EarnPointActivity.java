/*
 * Shows a four-section expandable list of ways to earn points, built in onCreate from hard-coded
 * lists: groups holds each section's header data, child holds each section's detail rows, and
 * childType labels the rows of the first two sections by card tier. MyAdapter reads all three
 * lists by position, so groups and child must keep the same length and order. A group click flips
 * that Group's flag before the list expands or collapses, and getGroupView reads the flag to pick
 * the label and arrow. Each header button opens a screen chosen by the group's position.
 */
package com.welnono.mtha_app_android.activity;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseApplication;
import com.welnono.mtha_app_android.bean.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ExpandableListActivity, so the content layout set in onCreate must hold an
 * ExpandableListView with the id android:id/list for getExpandableListView to find.
 */
public class EarnPointActivity extends ExpandableListActivity {
    private ExpandableListView expandableListView;

    private BaseApplication application;
    private ArrayList<Group> groups;
    private MyAdapter myAdapter;
    private ArrayList<String> groupName;
    private ArrayList<List<String>> child;
    private ArrayList<String> childType;
    private ImageView iv_earnpoint_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_point);
        // Must come after setContentView, because findViewById searches the inflated layout;
        // called earlier, iv_earnpoint_back would be null and setting its listener below would
        // throw NullPointerException.
        initViews();
        application = BaseApplication.getInstance();
        // Registers this screen with the shared BaseApplication; the group-0 button calls
        // application.delete() on that same instance before opening the home screen.
        application.addActivity(this);
        iv_earnpoint_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnPointActivity.this.finish();

            }
        });
        // The second constructor argument comes back from getType() as the button caption, and the
        // last is the flag read by isFlag(), where false means collapsed; group 3's empty caption
        // is never shown because getGroupView hides its button.
        groups = new ArrayList<Group>();
        groups.add(new Group("消费赚积分", "去逛逛", "展开", false));
        groups.add(new Group("邀请会员赚积分","去邀请","展开", false));
        groups.add(new Group("评价商品赚积分","去评价","展开", false));
        groups.add(new Group("每日登录赚积分","","展开", false));

        childType = new ArrayList<String>();
        childType.add("会员卡");
        childType.add("金卡");
        childType.add("白金卡");
        childType.add("VIP");

        // Group 0 and group 1 each hold exactly four rows, one per childType entry, because
        // getChildView reads childType.get(childPosition) for them; adding a fifth row without a
        // fifth card type throws IndexOutOfBoundsException.
        child = new ArrayList<List<String>>();
        // Row order follows childType, so index 0 goes with the first tier label and index 3 with
        // the last.
        ArrayList<String> list = new ArrayList<String>();
        list.add("消费每30元累积1积分");
        list.add("消费每28元累积1积分");
        list.add("消费每25元累积1积分");
        list.add("消费每20元累积1积分");

        child.add(list);
        ArrayList<String> list1 = new ArrayList<String>();
        list1.add("成功邀请新会员每名赠送100积分\n新会员首次消费金额的1%，计入您的积分");
        list1.add("成功邀请新会员每名赠送200积分\n新会员首次消费金额的1.3%，计入您的积分");
        list1.add("成功邀请新会员每名赠送300积分\n新会员首次消费金额的1.5%，计入您的积分");
        list1.add("成功邀请新会员每名赠送500积分\n新会员首次消费金额的2%，计入您的积分");
        child.add(list1);
        ArrayList<String> list2 = new ArrayList<String>();
        // Groups 2 and 3 hold one row each and are drawn with the tier column hidden, so childType
        // is not read for them.
        list2.add("每次消费后进行评价可累积1积分");
        child.add(list2);
        ArrayList<String> list3 = new ArrayList<String>();
        list3.add("金卡、白金卡、VIP会员每日登录赠送1积分，每日仅限1次");
        child.add(list3);


        expandableListView = getExpandableListView();
        myAdapter = new MyAdapter();
        expandableListView.setAdapter(myAdapter);
        expandableListView.setCacheColorHint(0);// 设置拖动ListView时的背景颜色
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false lets ExpandableListView run its normal expand or collapse, which
                // redraws the header with the new flag; for example, collapsed group 1 goes from
                // false to true, expands, and its header shows "收起" with the up arrow.
                boolean isFlag = groups.get(i).isFlag();// 获取当前groups对象中的flag值
                groups.get(i).setFlag(!isFlag);// 每次单击之后更新组中的flag值
                return false;
            }
        });
    }

    class MyAdapter extends BaseExpandableListAdapter {
        /**
         * getGroupType returns TYPE_TOW only for position 3, and getGroupTypeCount must stay at 2
         * because every returned type has to be below that count.
         */
        private static final int TYPE_ONE = 0;
        private static final int TYPE_TOW = 1;


        @Override
        public int getGroupType(int groupPosition) {
            return groupPosition == 3 ? TYPE_TOW : TYPE_ONE;
        }


        @Override
        public int getGroupTypeCount() {
            return 2;
        }

        @Override
        public int getGroupCount() {
            // The group count comes from groups, but getChildrenCount indexes child by the same
            // position, so the two lists must have equal length.
            return groups.size();

        }

        @Override
        public int getChildrenCount(int i) {
            return child.get(i).size();
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions, and hasStableIds returns false, so the list does not treat
            // an id as naming the same item after the data changes.
            return i;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
            // A new header view is inflated on every call and the recycled view argument is not
            // used, so the text, visibility and listener set here never carry over from another
            // group.
            View vg = View.inflate(EarnPointActivity.this, R.layout.item_earnpoint_group, null);
            TextView tv_gk_name = (TextView) vg.findViewById(R.id.tv_gk_name);
            Button btn_gk_goto = (Button) vg.findViewById(R.id.btn_gk_goto);
            LinearLayout ll_create = (LinearLayout) vg.findViewById(R.id.ll_create);
            TextView tv_state = (TextView) vg.findViewById(R.id.tv_state);
            ImageView iv_pic= (ImageView) vg.findViewById(R.id.iv_pic);
            tv_gk_name.setText(groups.get(i).getName());
            // Group 3 (daily login) has no destination, so its button is removed from the layout
            // instead of being given a caption.
            if(i!=3) {
                btn_gk_goto.setText(groups.get(i).getType());
            }else{
                btn_gk_goto.setVisibility(View.GONE);
            }
            if(!groups.get(i).isFlag()){
               tv_state.setText("展开");
               iv_pic.setImageResource(R.mipmap.img_gk_down);
            }else{
                tv_state.setText("收起");
                iv_pic.setImageResource(R.mipmap.img_gk_up);

            }

            // The listener captures the final position i from the moment of binding, and the
            // switch picks the destination from it.
            btn_gk_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (i) {
                        case 0:
                            // Group 0 calls application.delete() and then opens NewHomeActivity.
                            application.delete();
                            Intent intent1 = new Intent(EarnPointActivity.this, NewHomeActivity.class);
                            startActivity(intent1);
                            break;
                        case 1:
                             // Reads userLevel from the private "identity.xml" preferences,
                             // defaulting to "普通会员"; only the exact value "VIP会员" opens
                             // InvitationVIPActivity, and a missing key or any other value opens
                             // InvitationActivity.
                             SharedPreferences spf = getSharedPreferences("identity.xml", MODE_PRIVATE);
                             String userLevel = spf.getString("userLevel", "普通会员");

                            if("VIP会员".equals(userLevel)){
                                Intent intent2 = new Intent(EarnPointActivity.this, InvitationVIPActivity.class);
                                startActivity(intent2);
                            }else{
                                Intent intent2 = new Intent(EarnPointActivity.this, InvitationActivity.class);
                                startActivity(intent2);
                            }

                            break;
                        case 2:
                            // Group 2 opens NewMyOrderActivity.
                            Intent intent3 = new Intent(EarnPointActivity.this, NewMyOrderActivity.class);
                            startActivity(intent3);

                            break;
                        case 3:

                            break;

                    }
                }
            });
            return vg;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
            // The child layout has two display modes: ll1 holds the tier label with tv_des1 beside
            // it, while tv_des shows plain text on its own.
            View mView = View.inflate(EarnPointActivity.this, R.layout.item_earnpoint_child, null);
            LinearLayout ll1= (LinearLayout) mView.findViewById(R.id.ll1);
            TextView tv_des1 = (TextView) mView.findViewById(R.id.tv_des1);
            TextView tv_cardtype = (TextView) mView.findViewById(R.id.tv_cardtype);
            TextView tv_des = (TextView) mView.findViewById(R.id.tv_des);

            // Groups 0 and 1 hide tv_des and fill the tier label and tv_des1; groups 2 and 3 hide
            // ll1 and put the row text in tv_des. A position above 3 matches no case and returns
            // the layout as inflated.
            switch (groupPosition) {
                case 0:
                    tv_des.setVisibility(View.GONE);
                    tv_des1.setText(child.get(groupPosition).get(childPosition));
                    tv_cardtype.setText(childType.get(childPosition));
                    break;
                case 1:

                    tv_des.setVisibility(View.GONE);
                    tv_des1.setText(child.get(groupPosition).get(childPosition));
                    tv_cardtype.setText(childType.get(childPosition));
                    break;
                case 2:
                    ll1.setVisibility(View.GONE);
                    tv_des.setText(child.get(groupPosition).get(childPosition));
                    break;
                case 3:
                    ll1.setVisibility(View.GONE);
                    tv_des.setText(child.get(groupPosition).get(childPosition));
                    break;

            }

           return mView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are reported as selectable, though this activity sets no child click
            // listener.
            return true;
        }


    }


    private void initViews() {
        // Runs from onCreate after setContentView; the back image it finds gets a listener that
        // finishes this activity.
        iv_earnpoint_back = (ImageView) findViewById(R.id.iv_earnpoint_back);
    }
}
