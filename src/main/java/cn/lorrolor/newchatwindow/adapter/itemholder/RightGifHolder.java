/*
 * Binds a row for a GIF picture the user sent. initView finds the picture, timestamp, avatar,
 * progress bar and failure views. setData loads the thumbnail, shows the timestamp, sets the
 * send-status views through msgTools and opens the picture list on tap. All errors during binding
 * are printed and swallowed.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.picture.ShowPictureListActivity;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lorrolor.xnchatui.R;

public class RightGifHolder extends BaseHolder{

    public TextView tv_r_gif_sendtime;
    public ProgressBar pb_r_gif_sending;
    private LinearLayout send_fail;
    public ImageView im_r_gif_picture;
    public RelativeLayout rl_r_gif_picture;



    /**
     * Most recently bound entity; each setData call overwrites it.
     */
    private NMsg rightGifEntity;

    public XNCustomImageView iv_rg_userhead;
    public TextView tvUname;
    public RightGifHolder(View itemView, MsgTools msgTools) {
        super(itemView, msgTools);
    }

    @Override
    public void initView(View itemView) {
        this.tv_r_gif_sendtime = (TextView) itemView.findViewById(R.id.tv_sendtime);
        this.pb_r_gif_sending = (ProgressBar) itemView.findViewById(R.id.pb_r_gif_sending);

        send_fail = (LinearLayout) itemView.findViewById(R.id.send_fail);
        View onclick = itemView.findViewById(R.id.onclick);
        this.iv_rg_userhead = (XNCustomImageView) itemView.findViewById(R.id.iv_rg_userhead);


        im_r_gif_picture = (ImageView) itemView.findViewById(R.id.im_r_gif_picture);
        rl_r_gif_picture = (RelativeLayout) itemView.findViewById(R.id.rl_r_gif_picture);
    }
    public void setData(final int _position, final NMsg rightGifEntity) {
        try {

            this.rightGifEntity = rightGifEntity;
            // Before upload the local thumbnail path is passed both as path and as source. Once
            // thumbUrl is set it becomes the source, while thumbPath is still passed first.
            if (TextUtils.isEmpty(rightGifEntity.thumbUrl)) {//说明是未上传的图片
                msgTools.loadPicture(2, rightGifEntity.thumbPath, rightGifEntity.thumbPath, im_r_gif_picture, R.drawable.nt_pic_download_default);
            } else {
                msgTools.loadPicture(2, rightGifEntity.thumbPath, rightGifEntity.thumbUrl, im_r_gif_picture, R.drawable.nt_pic_download_default);
            }


            msgTools.initTimeStampShow(tv_r_gif_sendtime, rightGifEntity, _position);

            msgTools.setUserIconClickListener(iv_rg_userhead);

            // Both status views are hidden before msgTools.showSendStatus gets them, so nothing
            // from an earlier bind stays visible unless that call shows it again.
            pb_r_gif_sending.setVisibility(View.INVISIBLE);

            send_fail.setVisibility(View.INVISIBLE);

            msgTools.showSendStatus(rightGifEntity, pb_r_gif_sending, send_fail);

            // The listener captures this call's entity and passes its msgID together with
            // msgTools' image list to the picture-list screen.
            im_r_gif_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    ShowPictureListActivity.startActivity(view,context,msgTools.getImgList(),rightGifEntity.msgID);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
