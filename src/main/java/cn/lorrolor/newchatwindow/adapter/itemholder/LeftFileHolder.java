/*
 * Binds the header of an incoming file row: the avatar click and the timestamp are set up through
 * MsgTools, and the nickname strip appears only when the global isShowKFName flag is on and the
 * message has a non-empty userName. Any exception during binding is printed and the row keeps
 * whatever state it had.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 文件Holder
 */

public class LeftFileHolder extends BaseHolder {

    /** 非换行ITEM */
    //用户头像
    public XNCustomImageView iv_userhead;
    //发送时间
    public  TextView tv_lt_sendtime;

    /** 换行ITEM */
    //依赖用户头像的层级容器
    private RelativeLayout l_rl_text_uname;
    //昵称
    private TextView l_text_uname;


    public LeftFileHolder(View layout,MsgTools msgTools) {
        super(layout,msgTools);
    }

    @Override
    public void initView(View layout) {
        iv_userhead = (XNCustomImageView) layout.findViewById(R.id.div_userhead);
        tv_lt_sendtime = (TextView) layout.findViewById(R.id.tv_sendtime);
        l_rl_text_uname = (RelativeLayout) layout.findViewById(R.id.l_rl_text_uname);
        l_text_uname = (TextView) layout.findViewById(R.id.l_text_uname);
    }

    public void setData(int _position, NMsg entity) {
        try {
            // 设置头像点击事件
            msgTools.setUserIconClickListener(iv_userhead);
            msgTools.initTimeStampShow(tv_lt_sendtime, entity, _position);
            // The container is shown first, then hidden again when userName is null or empty, so
            // with the flag on and no name the strip still ends up GONE.
            if (GlobalUtilFactory.getGlobalUtil().isShowKFName) {
                l_rl_text_uname.setVisibility(View.VISIBLE);
                String userName = entity.userName;
                if (TextUtils.isEmpty(userName)) {
                    l_rl_text_uname.setVisibility(View.GONE);
                } else {
                    l_text_uname.setText(userName);
                }
            } else {
                l_rl_text_uname.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
