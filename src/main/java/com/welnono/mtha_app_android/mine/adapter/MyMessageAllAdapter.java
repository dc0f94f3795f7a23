/*
 * Binds message items to list rows that show a type-dependent image, a shortened title, a time,
 * the content and, in edit mode, a check box. Callers change edit mode with setIsEdit and bulk
 * selection with setIsAllSelect or clearSelect. Each of these changes the shared selects list of
 * row positions and then calls notifyDataSetChanged, so getView redraws every box from that list.
 * Row taps and check box toggles go back to the caller through the public ListViewItemListener as
 * action codes 0 and 1, with the row position.
 */
package com.welnono.mtha_app_android.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.bean.MyMessageAllBean;
import com.welnono.mtha_app_android.util.ListViewItemListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAllAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. getCount and getView read it live, so a caller that changes it must then
     * call notifyDataSetChanged.
     */
    private List<MyMessageAllBean> list;
    private int isEdit = 0;//0 是不可编辑 ，1 可编辑
    private int isAllSelect = 0;//0 非全选 ，1 全选
    /**
     * Holds the positions of checked rows as boxed Integers. Check box toggles and setIsAllSelect
     * fill it, and getView reads it to restore each box after recycling.
     */
    private List<Integer> selects;

    public MyMessageAllAdapter(Context context, List<MyMessageAllBean> list) {
        this.context = context;
        this.list = list;
        selects = new ArrayList<>();
    }

    public ListViewItemListener listener;

    public void setListener(ListViewItemListener listener) {
        this.listener = listener;
    }

    /**
     * Leaving edit mode (0) drops every selection and the all-select flag, so the next edit
     * session starts with all boxes unchecked. Any other value only redraws.
     */
    public void setIsEdit(int edit) {
        this.isEdit = edit;
        if (isEdit == 0) {
            selects.clear();
            isAllSelect = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Passing 1 appends every index from 0 to list.size() - 1, so three rows add 0, 1 and 2. Any
     * other value empties selects. While isAllSelect is 1, getView checks every box whatever
     * selects holds.
     */
    public void setIsAllSelect(int allSelect) {
        this.isAllSelect = allSelect;
        if (isAllSelect == 1) {
            for (int i = 0; i < list.size(); i++) {
                selects.add(i);
            }
        } else {
            selects.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Empties selects and redraws, but leaves isAllSelect and isEdit as they are.
     */
    public void clearSelect(){
        selects.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_my_message_all, null);

            holder.checkBox = (CheckBox) view.findViewById(R.id.adapter_message_all_cb);
            holder.imgHead = (ImageView) view.findViewById(R.id.adapter_message_img_head);

            holder.tvName = (TextView) view.findViewById(R.id.adapter_message_tv_name);
            holder.tvTime = (TextView) view.findViewById(R.id.adapter_message_tv_time);
            holder.tvContent = (TextView) view.findViewById(R.id.adapter_message_tv_content);

            holder.imgIcon = (ImageView) view.findViewById(R.id.adapter_message_all_img_icon);
            holder.imgSystem = (ImageView) view.findViewById(R.id.adapter_message_all_img_system);

            holder.llMain = (LinearLayout) view.findViewById(R.id.adapter_message_ll_main);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyMessageAllBean bean = list.get(position);
        // Type picks which image view shows. Type 1 shows imgHead, and only when refType is "13".
        // Type 2 shows imgIcon and type 3 shows imgSystem. The other two views are hidden in each
        // case.
        if (1 == bean.type) {
            holder.imgIcon.setVisibility(View.GONE);
            holder.imgSystem.setVisibility(View.GONE);

            if ("13".equals(bean.refType)) {
                holder.imgHead.setVisibility(View.VISIBLE);
            } else {
                holder.imgHead.setVisibility(View.GONE);
            }

            //用户头像
            if (!TextUtils.isEmpty(bean.picUrl)) {
                ImageLoader.getInstance().displayImage(bean.picUrl, holder.imgHead);
            } else {
                holder.imgHead.setImageResource(R.mipmap.ic_login_head);
            }

        } else if (2 == bean.type) {
            holder.imgHead.setVisibility(View.GONE);
            holder.imgIcon.setVisibility(View.VISIBLE);
            holder.imgSystem.setVisibility(View.GONE);

            //相关的头像
            if (!TextUtils.isEmpty(bean.picUrl)) {
                ImageLoader.getInstance().displayImage(bean.picUrl, holder.imgIcon);
            } else {
                holder.imgIcon.setImageResource(R.mipmap.ic_normal_topic_two);
            }

        } else if (3 == bean.type) {
            holder.imgHead.setVisibility(View.GONE);
            holder.imgIcon.setVisibility(View.GONE);
            holder.imgSystem.setVisibility(View.VISIBLE);

            //系统头像
            if (!TextUtils.isEmpty(bean.picUrl)) {
                ImageLoader.getInstance().displayImage(bean.picUrl, holder.imgSystem);
            }

        }

        // Titles longer than 16 characters are cut to the first 16 plus "...", so a 20-character
        // title shows as 19 characters. Titles of 16 or fewer characters pass through unchanged.
        String title = "" + bean.title;
        if (title.length() > 16) {
            title = title.substring(0, 16) + "...";
        }
        holder.tvName.setText("" + title);
        holder.tvTime.setText("" + bean.pushTime);
        holder.tvContent.setText("" + bean.content);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                VdsAgent.onClick(this, view);
                // A row tap sends action code 0 with a null payload, and only when a listener is
                // set.
                if(listener !=null) listener.doPassActionListener(null,0,position,"");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // This listener is attached after the setChecked calls below, so those calls do not run it
        // and only real toggles report action code 1 to the outer listener for this position.
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VdsAgent.onCheckedChanged(this, compoundButton, b);
                if (b) {
                    // The listener fires whenever the box is toggled. The contains checks keep
                    // each position in selects at most once.
                    if (!selects.contains(position)) {
                        selects.add(position);
                    }
                } else {
                    if (selects.contains(position)) {
                        // Wrapping the value in Integer makes remove match by value. remove(int)
                        // would drop the element at that index of selects instead.
                        selects.remove(Integer.valueOf(position));
                    }
                }
                // Sends action code 1 with the new checked state and the position, after selects
                // has been updated.
                if(listener !=null) listener.doPassActionListener(b,1,position,"");
            }
        };
        // Drops the listener left from this recycled view's previous bind, which captured another
        // position. Without this, the setChecked calls below would add or remove that old position
        // in selects.
        holder.checkBox.setOnCheckedChangeListener(null);

        // Outside edit mode the box is only hidden. Its checked state is not changed.
        if (isEdit == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (isAllSelect == 1) {
                holder.checkBox.setChecked(true);
            } else {
                if (selects.size() > 0 && selects.contains(position)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        }
        holder.checkBox.setOnCheckedChangeListener(checkListener);

        return view;
    }

    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        CheckBox checkBox;//编辑
        ImageView imgHead;//头像

        TextView tvName;//标题
        TextView tvTime;//时间
        TextView tvContent;//内容

        ImageView imgIcon;//图标
        ImageView imgSystem;//系统图标

        LinearLayout llMain;
    }

}
