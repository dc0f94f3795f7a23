/*
 * Binds a row for a file message the user sent. initView finds the send-time label and the avatar.
 * setData wires the avatar click through msgTools and lets msgTools decide how the timestamp shows
 * at this position.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightFileHolder extends BaseHolder {
    
    public TextView tv_lt_sendtime;

    public XNCustomImageView iv_userhead;

    public RightFileHolder(View itemView, MsgTools msgTools) {
        super(itemView, msgTools);
    }

    @Override
    public void initView(View itemView) {
        tv_lt_sendtime = (TextView) itemView.findViewById(R.id.tv_sendtime);
        iv_userhead = (XNCustomImageView) itemView.findViewById(R.id.div_userhead);
    }

    public void setData(int _position, NMsg leftTextEntity) {
        try {

            msgTools.setUserIconClickListener(iv_userhead);

            // Any exception from msgTools is printed and ignored, which leaves the row partly
            // bound.
            msgTools.initTimeStampShow(tv_lt_sendtime, leftTextEntity, _position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
