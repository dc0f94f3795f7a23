/*
 * Binds a list of GroupBean to rows that show the group name and numeric status, reusing row views
 * through a holder. Tapping a row opens TransferUserActivity with a "data" Bundle holding the
 * group's "groupid" and "groupname", the keys that TransferUserActivity.initData reads. setData
 * swaps the backing list and redraws, and a null list shows zero rows.
 */
package cn.lorrolor.transferandInvite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.transfer.GroupBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * 转接中心：一级群组adaper
 */
public class TransferAdapter extends BaseAdapter {
    private Context context = null;

    /**
     * The adapter keeps the caller's list reference, and setData replaces it.
     */
    private List<GroupBean> groupBeanList = null;



    public TransferAdapter(Context context, List<GroupBean> MemberBeanList) {
        this.context = context;
        this.groupBeanList = MemberBeanList;
    }

    public void setData(List<GroupBean> memberBeanList){
        this.groupBeanList = memberBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupBeanList == null?0: groupBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBeanList == null ?null: groupBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // On first use the row is inflated and its views are cached in a GroupHolder tag. Reused
        // rows read the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_transfer_group_item, parent,false);
            holder = new GroupHolder();
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.rl_group = (RelativeLayout) convertView.findViewById(R.id.rl_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        if(groupBeanList != null) {
            final GroupBean groupBean = groupBeanList.get(position);
            holder.tv_groupname.setText(groupBean.groupName);
            // Joining with "" gives setText text rather than a number.
            holder.tv_status.setText(""+groupBean.status);
            // Each bind sets a new listener that captures this row's bean, so a reused view opens
            // the group it currently shows.
            holder.rl_group.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    Intent intent = new Intent(context,TransferUserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("groupid",groupBean.groupId);
                    bundle.putString("groupname",groupBean.groupName);
                    intent.putExtra("data",bundle);
                    // TransferActivity passes itself as context, so this start comes from an
                    // Activity and needs no new-task flag.
                    context.startActivity(intent);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return convertView;
    }




    class GroupHolder {
        TextView tv_groupname, tv_status;
        RelativeLayout rl_group;
    }
}
