/*
 * Binds an outgoing picture message to a chat row. It shows the send time and loads the picture
 * into one of two image views, depending on whether the message is an emotion, a .gif or another
 * image. It then wires the avatar and picture clicks and reflects the send status. The holder
 * keeps the bound message in a field so that the layout-change callback, registered on the row in
 * initView, can post message 1002 to the chat adapter observer while that message is new. Image
 * sizing is delegated to MsgTools through the RoundedImageView limit callback.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

public class RightImageHolder extends BaseHolder implements RoundedImageView.OnLimitListener, View.OnLayoutChangeListener {

    public XNCustomImageView iv_ri_userhead;
    public TextView tvUname;
    public TextView i_tv_sendtime;
    public RoundedImageView chatemo_r;
    public RoundedImageView i_Imagecontent;
    public ProgressBar pB_imagei;
    private LinearLayout send_fail;
    /**
     * Message from the latest setData; onLayoutChange reads it, and it is null until the first
     * bind.
     */
    private NMsg rightPictureEntity ;


    public RightImageHolder(View convertView, MsgTools _msgTools) {
        super(convertView, _msgTools);
    }

    @Override
    public void initView(View convertView) {

        i_tv_sendtime = convertView.findViewById(R.id.tv_sendtime);
        i_Imagecontent = convertView.findViewById(R.id.i_tv_chatimage);
        iv_ri_userhead = convertView.findViewById(R.id.iv_ri_userhead);
        chatemo_r = convertView.findViewById(R.id.r_chatemo);
        pB_imagei = convertView.findViewById(R.id.pb_imagei);
        send_fail = convertView.findViewById(R.id.send_fail);
        // Both listeners are registered once per row here, so each later bind only changes which
        // message the callbacks see.
        i_Imagecontent.setOnLimitListener(this);
        convertView.addOnLayoutChangeListener(this);

    }

    public void setData(final int _position , final NMsg rightPictureEntity) {
        this.rightPictureEntity = rightPictureEntity;
        try {


            msgTools.initTimeStampShow(i_tv_sendtime, rightPictureEntity , _position);

            // Emotion messages use the separate chatemo_r view, and the main image view is hidden
            // so only one picture shows. Each of the three branches passes its own first argument
            // to loadPicture, with the same default drawable as placeholder.
            if (rightPictureEntity.isemotion == 1) {

                chatemo_r.setVisibility(View.VISIBLE);
                chatemo_r.setImageResource(R.drawable.nt_pic_download_default);
                i_Imagecontent.setVisibility(View.GONE);
                msgTools.loadPicture(
                        5, rightPictureEntity.filePath, rightPictureEntity.sourceUrl,chatemo_r,R.drawable.nt_pic_download_default);

            } else {
                // gif file
                if (rightPictureEntity.filePath != null && rightPictureEntity.filePath.endsWith(".gif")) {

                    // Non-emotion .gif, decided by filePath's extension; a null filePath falls
                    // through to the plain-image branch.
                    chatemo_r.setVisibility(View.GONE);
                    i_Imagecontent.setVisibility(View.VISIBLE);
                    msgTools.loadPicture(
                            4, rightPictureEntity.filePath,rightPictureEntity.sourceUrl,i_Imagecontent,R.drawable.nt_pic_download_default);


                } else {

                    chatemo_r.setVisibility(View.GONE);
                    // Resets the hidden emotion view to the default drawable so a reused row does
                    // not keep an earlier emotion image.
                    chatemo_r.setImageResource(R.drawable.nt_pic_download_default);
                    i_Imagecontent.setVisibility(View.VISIBLE);
                    msgTools.loadPicture( 2, rightPictureEntity.filePath, rightPictureEntity.sourceUrl, i_Imagecontent,R.drawable.nt_pic_download_default);
                }

            }


            msgTools.setUserIconClickListener(iv_ri_userhead);
            // Picture onclick
            if (rightPictureEntity.thumbPath != null && rightPictureEntity.thumbPath.endsWith(".gif")) {
                // Decided by thumbPath's extension: a .gif thumbnail opens the picture list
                // activity at this message's msgID, and anything else uses the large-picture
                // handler from MsgTools.
                i_Imagecontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowPictureListActivity.startActivity(v,context, msgTools.getImgList(), rightPictureEntity.msgID);
                    }
                });
            } else {
                msgTools.showBigPicture(i_Imagecontent, rightPictureEntity);
            }


            // Both indicators are hidden first so showSendStatus starts from a known state on a
            // reused row.
            pB_imagei.setVisibility(View.INVISIBLE);
                send_fail.setVisibility(View.INVISIBLE);

                msgTools.showSendStatus(rightPictureEntity, pB_imagei, send_fail);

        } catch (Exception e) {
            // An exception anywhere above stops the rest of the bind, leaving later views as a
            // previous bind left them.
            e.printStackTrace();
        }


    }

    /**
     * 影响 imageview 宽高
     */
    @Override
    public void onLimit(int itemWidth, int itemHeight, ViewGroup.LayoutParams params) {
        // MsgTools adjusts params for the reported item size; this holder adds no sizing rule of
        // its own.
        msgTools.limitWidthHeight(itemWidth, itemHeight, params);

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every layout of the row. Only a new message whose right edge is laid out at a
        // value other than 1 triggers the 1002 notification, so re-layouts of rows holding old
        // messages stay silent.
        if(rightPictureEntity!=null&&rightPictureEntity.isNewMsg&&right!=1) {
            ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002);
        }
    }
}
