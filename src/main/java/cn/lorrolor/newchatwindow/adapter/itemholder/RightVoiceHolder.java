/*
 * Binds an outgoing voice message to a chat row. MsgTools sizes the voice bubble from the message
 * length, shows the send time and wires the avatar click and tap-to-play, and then the send
 * indicators are set. Because all of this runs in one try block, a failure in any step skips the
 * steps after it.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightVoiceHolder extends BaseHolder {
    /**
     * Type code telling clickToPlayVoice that this is a right-side voice row.
     */
    private static final int RIGHT_VOICE = 5;
    public XNCustomImageView iv_rv_userhead;
    public TextView rSendTime;
    public RelativeLayout rlVoice;
    public ProgressBar pB_voice;
    public TextView rightVoiceLegth;
    public ImageView iv_chatting_r;
    private LinearLayout send_fail;

    public RightVoiceHolder(View convertView, MsgTools _msgTools) {
        super(convertView, _msgTools);

    }

    @Override
    public void initView(View convertView) {
        rSendTime = convertView.findViewById(R.id.tv_sendtime);
        rlVoice = convertView.findViewById(R.id.rl_voice_chatcc);
        iv_chatting_r = convertView.findViewById(R.id.iv_chatting_r);
        iv_rv_userhead = convertView.findViewById(R.id.iv_rv_userhead);
        rightVoiceLegth = convertView.findViewById(R.id.tv_length_r);
        pB_voice = convertView.findViewById(R.id.pb_voice);
        send_fail = convertView.findViewById(R.id.send_fail);
    }


    public void setData(final int _position, NMsg rightVoiceEntity) {
        try {
            // The length is applied both to the bubble layout and to the length label.
            msgTools.setVoiceLength2UI(rlVoice, rightVoiceLegth, rightVoiceEntity);
            msgTools.initTimeStampShow(rSendTime, rightVoiceEntity, _position);

            msgTools.setUserIconClickListener(iv_rv_userhead);
            msgTools.clickToPlayVoice(RIGHT_VOICE, rlVoice, iv_chatting_r, rightVoiceEntity, _position);
            // Indicators are hidden first so showSendStatus starts from a known state on a reused
            // row.
            pB_voice.setVisibility(View.INVISIBLE);
            send_fail.setVisibility(View.INVISIBLE);

                msgTools.showSendStatus(rightVoiceEntity, pB_voice,send_fail);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }





}
