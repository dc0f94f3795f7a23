/*
 * Binds an incoming GIF row: setData shows the timestamp through MsgTools, shows the sender name
 * under the isShowKFName flag, and wires the overlay onclick view to open ShowPictureListActivity.
 * The click passes the GIF web view, the image list from MsgTools and this message's msgID.
 * Exceptions during binding are printed.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.baidu.security.api.webview.SafeWebView;
import com.lorrolor.xnchatui.R;

/**
 * 左侧GIFHolder
 */

public class LeftGifHolder extends BaseHolder {

    /** 盛放原始ITEM内容的布局 1 */

    public TextView tv_sendtime;
    private RelativeLayout l_rl_gif_name;
    private TextView l_gif_uname;
    public ImageView iv_l_gif_userhead;
    private View onclick;
    public RelativeLayout rl_l_gif_picture;
    public SafeWebView wv_l_gif_picture;
    private NMsg leftGifEntity;

    public LeftGifHolder(View layout,MsgTools msgTools) {
        super(layout,msgTools);
    }

    @Override
    public void initView(View layout) {
        tv_sendtime = (TextView) layout.findViewById(R.id.tv_sendtime);
        l_gif_uname = (TextView) layout.findViewById(R.id.l_gif_uname);
        l_rl_gif_name = layout.findViewById(R.id.l_rl_gif_name);
        iv_l_gif_userhead = (ImageView) layout.findViewById(R.id.iv_l_gif_userhead);
        onclick = layout.findViewById(R.id.onclick);
        rl_l_gif_picture = (RelativeLayout) layout.findViewById(R.id.rl_l_gif_picture);
        wv_l_gif_picture = layout.findViewById(R.id.wv_l_gif_picture);
    }

    public void setData(int _position, NMsg msg) {
        try {
            this.leftGifEntity = msg;
            // 时间显示
            msgTools.initTimeStampShow(tv_sendtime, msg, _position);
            // Shown first and hidden again when userName is null or empty; when a name exists the
            // text view itself is also made VISIBLE.
            if (GlobalUtilFactory.getGlobalUtil().isShowKFName) {
                l_rl_gif_name.setVisibility(View.VISIBLE);
                String userName = msg.userName;
                if (TextUtils.isEmpty(userName)) {
                    l_rl_gif_name.setVisibility(View.GONE);
                } else {
                    l_gif_uname.setVisibility(View.VISIBLE);
                    l_gif_uname.setText(userName);
                }
            } else {
                l_rl_gif_name.setVisibility(View.GONE);
            }
            // A new listener replaces the old one on each bind, and it captures this call's msg,
            // so a reused row opens the message it was last bound to.
            onclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPictureListActivity.startActivity(wv_l_gif_picture, context, msgTools.getImgList(),msg.msgID);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
