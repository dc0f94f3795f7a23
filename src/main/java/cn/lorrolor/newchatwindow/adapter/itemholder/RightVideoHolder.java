/*
 * Binds an outgoing video message to a chat row. It picks a thumbnail path and loads it, makes the
 * thumbnail play the video on click, and drives a simulated upload progress circle from the
 * message's sendStatus and progress. Two timers share the holder: xnTimer steps the progress
 * circle, and videoTimer fails the send after 30 seconds in the sending state. The success and
 * failure paths cancel both timers. The failure view doubles as a retry button that notifies the
 * chat adapter with 1006, resends through MsgTools and restarts the progress from zero.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.LoadingCircleView;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.MD5Util;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.RoundedImageView;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

import java.util.Objects;

public class RightVideoHolder extends BaseHolder {

    public XNCustomImageView iv_rvideo_userhead;
    public TextView tvUname;
    public TextView rightVideoLegth;
    public TextView rvideoSendTime;
    public RoundedImageView i_Videocontent;
    public ImageView rightVideo;
    public ImageView ivideo_chatting_r;
    public ImageView rvideoChattingAnim;
    public RelativeLayout rlVideo;
    public ProgressBar pB_video;
    public LoadingCircleView pb_loading;
    public ImageView r_play_status;
    public ImageView right_status;
    private LinearLayout send_fail;
    /**
     * Message from the latest setData; the timer callbacks and the retry click write its progress
     * field.
     */
    private NMsg rightVideoEntity;
    /**
     * videoTimer is the send timeout and xnTimer is the progress ticker. Each holder creates one
     * of each in initView and reuses them across binds, which is why setLoading cancels xnTimer
     * before starting it again.
     */
    private XNTimer videoTimer;
    private XNTimer xnTimer;


    public RightVideoHolder(View convertView, MsgTools _msgTools) {
        super(convertView, _msgTools);
    }

    @Override
    public void initView(View convertView) {
        rvideoSendTime = convertView.findViewById(R.id.tv_sendtime);
        i_Videocontent = convertView.findViewById(R.id.right_vv);
        right_status = convertView.findViewById(R.id.right_status);
        iv_rvideo_userhead = convertView.findViewById(R.id.iv_rvideo_userhead);
        pB_video = convertView.findViewById(R.id.pb_video);
        pb_loading = convertView.findViewById(R.id.pb_loading);
        send_fail = convertView.findViewById(R.id.send_fail);
        xnTimer = new XNTimer();
        videoTimer = new XNTimer();

    }

    public void setData(final int _position, final NMsg rightVideoEntity) {
        try {
            this.rightVideoEntity=rightVideoEntity;
            msgTools.initTimeStampShow(rvideoSendTime, rightVideoEntity, _position);

            pB_video.setVisibility(View.INVISIBLE);
            send_fail.setVisibility(View.INVISIBLE);

            String thumbnailPath;
            // A videoPath other than "" means the message's own picPath is used; a null videoPath
            // also takes this branch, since Objects.equals(null, "") is false. Otherwise the
            // thumbnail path is built from picthumbdir, the MD5 of thumbUrl and ".jpg".
            if (!Objects.equals(rightVideoEntity.videoPath, "")){
                thumbnailPath = rightVideoEntity.picPath;
            } else {
                thumbnailPath = globalUtil.picthumbdir + MD5Util.encode(rightVideoEntity.thumbUrl) + ".jpg";
            }

            msgTools.loadPicture(
                    2, thumbnailPath, rightVideoEntity.thumbUrl, i_Videocontent, R.drawable.nt_pic_download_default);
            // The click handler captures this bind's message, so playback uses its sourceUrl and
            // videoPath.
            showVideoClick(i_Videocontent, rightVideoEntity);

            Animation mRotate = AnimationUtils.loadAnimation(context, R.anim.nt_loading);
            // mRotate is passed but not used by showSendVideoStatus.
            showSendVideoStatus(rightVideoEntity, pb_loading, right_status, send_fail, mRotate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showVideoClick(ImageView i_Videocontent, final NMsg rightVideoEntity) {
        i_Videocontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgTools.playVideo(context, rightVideoEntity.sourceUrl, rightVideoEntity.videoPath);
            }
        });
    }

    private void showSendVideoStatus(final NMsg bmsg , final LoadingCircleView pb_loading, final ImageView palyBt, final View iv_sendfailed, Animation mRotate) {


        if (bmsg != null){

            if (pb_loading != null && iv_sendfailed != null){
                // sendStatus 0 shows the progress circle, 1 shows the play button and 2 shows
                // failure; any other value changes nothing.
                switch (bmsg.sendStatus){
                    case 0:
                        pb_loading.setVisibility(View.VISIBLE);
                        iv_sendfailed.setVisibility(View.INVISIBLE);
                        palyBt.setVisibility(View.INVISIBLE);

                        // Below 99 the circle animates on from the stored progress. With progress
                        // 40, the ticker gets a 50 ms interval and 58 runs from base 40, so the
                        // drawn value reaches 98 if the count given to the callback ends at 58. At
                        // 99 or more the circle is drawn once at that value.
                        if (bmsg.progress < 99){
                            setLoading(pb_loading, 50, 98 - bmsg.progress, bmsg.progress);
                        } else {
                            pb_loading.refreshDrawable(bmsg.progress);
                        }

                        // If neither success nor failure cancels this timer within 30 s, the send
                        // is shown as failed.
                        videoTimer.doTimeEnd(30 * 1000, new XNTimer.OnTimeEndListener() {
                            @Override
                            public void onTimeEnd() {
                                fail(palyBt, pb_loading,iv_sendfailed, bmsg);
                            }
                        });

                        break;
                    case 1:
                        // Success stops both timers so neither the ticker nor the timeout changes
                        // the row afterwards.
                        xnTimer.cancel();
                        videoTimer.cancel();
                        pb_loading.setVisibility(View.GONE);
                        palyBt.setVisibility(View.VISIBLE);
                        iv_sendfailed.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        fail(palyBt, pb_loading,iv_sendfailed, bmsg);
                        break;
                }
            }
        }
    }

    /**
     * Shows the failed state and turns the failure view into a retry button. Both timers are
     * cancelled first so a running ticker or timeout cannot overwrite this state.
     */
    private void fail(ImageView palyBt, LoadingCircleView pb_loading, View iv_sendfailed, final NMsg bmsg) {
        videoTimer.cancel();
        xnTimer.cancel();
        palyBt.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
        iv_sendfailed.setVisibility(View.VISIBLE);
        iv_sendfailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1006, bmsg.msgID);
                // Progress is reset before resending so a rebind during the retry starts the
                // circle at 0.
                rightVideoEntity.progress = 0;

                msgTools.sendFailed(bmsg);

                // Restarts the circle from 0 with a 30 ms interval and 98 runs.
                setLoading(pb_loading, 30, 98, 0);
                pb_loading.setVisibility(View.VISIBLE);
                iv_sendfailed.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Starts the progress ticker. Each tick sets progress to baseNum plus the tick count, stores
     * it on the bound message and redraws the circle. Reaching 100 stops both timers and replaces
     * the circle with the play button.
     */
    private void setLoading(final LoadingCircleView pb_loading , int intervalMilliSecond, int intervalTimes, final int baseNum) {
        xnTimer.cancel();
        xnTimer.intervalTimeEnd(intervalMilliSecond, intervalTimes, new XNTimer.OnIntervalTimeEndListener() {
            @Override
            public void OnIntervalTimeEnd(int implementNumber) {

                int progress = implementNumber + baseNum;
                rightVideoEntity.progress = progress;
                pb_loading.refreshDrawable(progress);

                if (baseNum + implementNumber >= 100) {
                    xnTimer.cancel();
                    videoTimer.cancel();
                    pb_loading.setVisibility(View.GONE);
                    right_status.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
