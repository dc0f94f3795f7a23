/*
 * Binds chat summaries to rows of a list: getView inflates nt_item_cust_list once per recycled row
 * and keeps its child views in a ViewHolder stored in the row's tag. It then fills the name, last
 * message, formatted time, unread badge and portrait from the bean at that position. refreshData
 * swaps in the list that getCount and getView read, then asks the list to redraw. Tapping a row
 * starts a chat with the bean's target through the Lorrolor singleton.
 */
package cn.lorrolor.customers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.MD5Util;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.TimeTool;
import cn.lorrolor.utils.entity.LorrolorChatListBean;
import cn.lorrolor.utils.imageutil.ImageShow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * List adapter for chat entries; rows bind LorrolorChatListBean fields and open a chat on tap.
 * Nothing shows until refreshData supplies a list.
 */
public class CustServGroupListAdapter extends BaseAdapter {
    private List<LorrolorChatListBean> datas;
    Context context;

    public CustServGroupListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks getView for no rows before
        // refreshData has supplied data.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.nt_item_cust_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final LorrolorChatListBean lorrolorChatListBean = datas.get(position);
        holder.mName.setText(lorrolorChatListBean.targetName);
        holder.mContent.setText(lorrolorChatListBean.lastMsgContent);
        holder.mTime.setText(TimeTool.formatDateTime_YT(lorrolorChatListBean.lastMsgTime));
        // The count arrives as text, and a non-empty value must parse as a decimal integer or
        // Integer.valueOf throws; "0" hides the badge, "5" shows it with the text 5, and an empty
        // or null count also hides it.
        if (!TextUtils.isEmpty(lorrolorChatListBean.unReadMsgCount)) {
            holder.mMsgRemind.setVisibility(Integer.valueOf(lorrolorChatListBean.unReadMsgCount) == 0 ? View.GONE : View.VISIBLE);
            holder.mMsgRemind.setText(lorrolorChatListBean.unReadMsgCount);
        } else {
            holder.mMsgRemind.setVisibility(View.GONE);
        }
        holder.mTime.setText(TimeTool.formatDateTime_YT(lorrolorChatListBean.lastMsgTime));
        loadWaiterportrait(holder.iv_portrait, lorrolorChatListBean.targetIcon);
        // The listener is set again on every bind because a recycled row would otherwise still
        // open the chat of the bean it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // targetId is passed for both of the first two id arguments.
                Lorrolor.getInstance().startChat(context, lorrolorChatListBean.targetId, lorrolorChatListBean.targetId, lorrolorChatListBean.targetName);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    public void refreshData(List<LorrolorChatListBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView mName;
        private TextView mContent;
        private TextView mTime;
        private TextView mMsgRemind;
        private ImageView iv_portrait;
        ViewHolder (View view){
            mName = (TextView) view.findViewById(R.id.name);
            mContent = (TextView) view.findViewById(R.id.content);
            mTime = (TextView) view.findViewById(R.id.time);
            mMsgRemind = (TextView) view.findViewById(R.id.msg_remind);
            iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        }
    }

    private void loadWaiterportrait(ImageView iv_portrait, String icon_url) {
        NSDKMsgUtils.getInstance().getConversationManager();
        // The cache file path is the thumbnail directory plus the MD5 of the icon URL plus .jpg,
        // so each distinct URL maps to its own file; nt_cust_serv is given for both drawable
        // arguments.
        ImageShow.getInstance(context).DisplayImage(1, GlobalUtilFactory.getGlobalUtil().picthumbdir + MD5Util.encode(icon_url) + ".jpg", icon_url, iv_portrait,null, R.drawable.nt_cust_serv, R.drawable.nt_cust_serv, true, null);
    }
}
