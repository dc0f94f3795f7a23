/*
 * Binds group users to rows that show showname and status, and turns a row tap into a confirmed
 * transfer. onTip opens a confirm/cancel dialog. On confirm it sends a conversation-associate
 * request through SDKCoreManager that names the user as target for the current conversation, then
 * opens the chat window activity through an implicit action. Cancelling does nothing.
 */
package cn.lorrolor.transferandInvite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.transfer.UserBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNGeneralDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * 转接中心，用于第三层分组用户列表adapter
 */
public class TransferUserAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * The adapter keeps the caller's list reference, and setData replaces it.
     */
    private List<UserBean> userList = null;

    public TransferUserAdapter(Context context, List<UserBean> userBeens){
        this.mContext = context;
        this.userList = userBeens;
    }

    public void setData(List<UserBean> userBeens) {
        this.userList = userBeens;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return userList == null?0: userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList == null?null: userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder;
        // On first use the row is inflated and its views are cached in a UserHolder tag, which
        // reused rows read back.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nt_transfer_user_item,parent,false);
            holder = new UserHolder();
            holder.rl_user = (RelativeLayout) convertView.findViewById(R.id.rl_user);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (UserHolder)convertView.getTag();
        }

        // getView is only asked for positions below getCount, which is 0 for a null list, so
        // userList is non-null here and only null elements are skipped.
        if (userList.get(position) != null) {
            final UserBean userBean = userList.get(position);
            holder.tv_username.setText(userBean.showname);
            holder.tv_status.setText(""+userBean.status);
            // Each bind captures this row's bean, so a reused view transfers to the user it
            // currently shows.
            holder.rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    onTip(userBean);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    protected void onTip(final UserBean userBean) {
        // The prompt names the user's showname, for example "Lily".
        String tip = "确定转接给" + userBean.showname + "吗？";
        XNGeneralDialog dialog = new XNGeneralDialog(mContext, R.style.XNDialog);
        XNGeneralDialog dialog1 = dialog.builder(dialog, tip, "确定", "取消", new XNGeneralDialog.OnCustomDialogListener() {
            @Override
            public void confirm(String title) {
                // Math.random() falls in [0, 1), so this gives 0 to 999 followed by "android":
                // 0.4567 becomes 456, giving "456android". Ids can repeat across calls.
                String taskId = ((int) (Math.random() * 1000)) + "android";
                NConversationAssociate.NCooperateTargets nCooperateTargets = new NConversationAssociate.NCooperateTargets();
                nCooperateTargets.targetid = userBean.userid;
                nCooperateTargets.type = 1;
                // The target is the conversation id held by the global util, and the request is
                // sent before the screen changes.
                SDKCoreManager.getInstance().sendConversationAssociate(GlobalUtilFactory.getGlobalUtil().converId,taskId,userBean.showname,3,"",nCooperateTargets);

                //跳转到聊天界面
                Intent intent = new Intent();
                // Implicit intent whose action is the app's package name plus ".chatwindow". If no
                // activity handles that action, startActivity throws ActivityNotFoundException.
                String action = mContext.getPackageName() + ".chatwindow";
                intent.setAction(action);
                // The new-task flag lets the start work even when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }

            @Override
            public void back(String title) {

            }
        });
        dialog1.show();
        // Reports the shown dialog to the instrumentation agent after show.
        VdsAgent.showDialog((Dialog) dialog1);
    }

    class UserHolder {
        TextView tv_username,tv_status;
        RelativeLayout rl_user;
    }
}
