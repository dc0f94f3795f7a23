/*
 * Binds an incoming picture row, shown as an emotion, a GIF file or a regular image. setData picks
 * one of two RoundedImageViews by isemotion and filePath, loads the picture through MsgTools over
 * a default placeholder, and sets the click to either ShowPictureListActivity or
 * MsgTools.showBigPicture depending on thumbPath. Imagecontent reports size limits through onLimit
 * to MsgTools.limitWidthHeight. The row's layout listener posts 1002 with the msgID to the chat
 * adapter observer while the bound message is new.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

/**
 * 左侧图片Holder
 */

public class LeftImageHolder extends BaseHolder implements RoundedImageView.OnLimitListener, View.OnLayoutChangeListener {

    private TextView nt_tv_image_uname;
    private RelativeLayout nt_rl_image_uname;
    public TextView tv_sendtime;
    public RoundedImageView Imagecontent;
    public RoundedImageView chatemo;
    public XNCustomImageView iv_userhead;
    /**
     * Last bound message, read by onLayoutChange; null until the first setData.
     */
    private NMsg leftPictureEntity;

    public LeftImageHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }


    @Override
    public void initView(View layout) {
        nt_tv_image_uname = (TextView) layout.findViewById(R.id.nt_tv_image_uname);
        nt_rl_image_uname = (RelativeLayout) layout.findViewById(R.id.nt_rl_image_uname);
        tv_sendtime = (TextView) layout.findViewById(R.id.tv_sendtime);
        Imagecontent = (RoundedImageView) layout.findViewById(R.id.l_tv_chatimage);
        chatemo = (RoundedImageView) layout.findViewById(R.id.l_chatemo);
        iv_userhead = (XNCustomImageView) layout.findViewById(R.id.iv_userhead);
        Imagecontent.setOnLimitListener(this);
        layout.addOnLayoutChangeListener(this);
    }


    public void setData(int _position, NMsg msg) {
        this.leftPictureEntity = msg;
        try {
            // 显示用户名称
            if (GlobalUtilFactory.getGlobalUtil().isShowKFName) {
                nt_rl_image_uname.setVisibility(View.VISIBLE);
                String userName = msg.userName;
                if (TextUtils.isEmpty(userName)) {
                    nt_rl_image_uname.setVisibility(View.GONE);
                } else {
                    nt_tv_image_uname.setText(userName);
                }

            } else {
                nt_rl_image_uname.setVisibility(View.GONE);
            }

            // 时间显示
            msgTools.initTimeStampShow(tv_sendtime, msg, _position);
            // isemotion 1 takes precedence, so an emotion uses chatemo even when its filePath ends
            // with .gif.
            if (msg.isemotion == 1) {
                //左侧表情显示
                chatemo.setVisibility(View.VISIBLE);
                chatemo.setImageResource(R.drawable.nt_pic_download_default);
                Imagecontent.setVisibility(View.GONE);
                String sourceUrl = msg.sourceUrl;
                // The emotion passes sourceUrl as both the path and the url, with load mode 2.
                msgTools.loadPicture(2,sourceUrl, msg.sourceUrl, chatemo,
                        R.drawable.nt_pic_download_default);
            } else if (msg.filePath != null && msg.filePath.endsWith(".gif")) {
                Imagecontent.setVisibility(View.VISIBLE);
                chatemo.setVisibility(View.GONE);
                String path = msg.filePath;
                msgTools.loadPicture(5,path, msg.sourceUrl, Imagecontent,
                        R.drawable.nt_pic_download_default);
            } else {
                //左侧图片显示
                Imagecontent.setVisibility(View.VISIBLE);
                Imagecontent.setImageResource(R.drawable.nt_pic_download_default);
                chatemo.setVisibility(View.GONE);
                String thumbPath = msg.thumbPath;
                msgTools.loadPicture(2,thumbPath,msg.sourceUrl, Imagecontent,
                        R.drawable.nt_pic_download_default);
            }


            // The click handler is chosen by thumbPath's suffix: .gif opens
            // ShowPictureListActivity with the image list and msgID, anything else goes to
            // showBigPicture.
            if (msg.thumbPath.endsWith(".gif")) {

                Imagecontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPictureListActivity.startActivity(v, context, msgTools.getImgList(), msg.msgID);
                    }
                });
            } else {
                msgTools.showBigPicture(Imagecontent,msg);

            }



        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onLimit(int width, int height, ViewGroup.LayoutParams params) {
        // Hands the reported width, height and layout params to MsgTools.limitWidthHeight.
        msgTools.limitWidthHeight(width,height,params);

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A right edge of 1 is skipped; every other layout pass of a new message posts 1002 again,
        // so one bind can post it several times.
        if ((leftPictureEntity != null) && (leftPictureEntity.isNewMsg) && right != 1){
            ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002,leftPictureEntity.msgID);
        }
    }
}
