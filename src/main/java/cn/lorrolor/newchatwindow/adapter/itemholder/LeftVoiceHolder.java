/*
 * Binds an incoming voice message into a left-side chat row. setData decides whether to show the
 * agent name row from the global isShowKFName flag and the message's userName. It then lets
 * msgTools fill in the timestamp, the voice length and the playback handling, all under one catch
 * that prints any exception.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

/**
 * 左边语音消息展示
 */
public class LeftVoiceHolder extends BaseHolder {

    /**
     * Type code for left voice rows, passed to clickToPlayVoice; fixed at 4.
     */
    private final static int LEFT_VOICE = 4;

    public TextView lSendTime;
    public RelativeLayout llVoice;
    public XNCustomImageView iv_lv_userhead;
    public ImageView leftVoice;
    public TextView leftVoiceLegth;
    public ImageView lChattingAnim;
    public RelativeLayout nt_rl_voice_uname;
    public TextView nt_tv_voice_uname;

    public LeftVoiceHolder(View v, MsgTools msgTools) {
        super(v, msgTools);
    }

    @Override
    public void initView(View view) {
        lSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
        nt_tv_voice_uname = (TextView) view.findViewById(R.id.l_voice_uname);
        nt_rl_voice_uname = (RelativeLayout) view.findViewById(R.id.nt_tv_voice_uname);
        llVoice = (RelativeLayout) view.findViewById(R.id.i_tv_chatccl);
        lChattingAnim = (ImageView) view.findViewById(R.id.iv_chatting_l);
        iv_lv_userhead = (XNCustomImageView) view.findViewById(R.id.iv_lv_userhead);
        leftVoiceLegth = (TextView) view.findViewById(R.id.tv_length_l);
    }

    public void setData(int _position, NMsg entity) {
        try {
            if (GlobalUtilFactory.getGlobalUtil().isShowKFName) {
                nt_rl_voice_uname.setVisibility(View.VISIBLE);
                String uname = entity.userName;
                // An empty or null userName hides the row even when the flag is on.
                if (TextUtils.isEmpty(uname)) {
                    nt_rl_voice_uname.setVisibility(View.GONE);
                } else {
                    nt_tv_voice_uname.setText(uname);
                }
            } else {
                nt_rl_voice_uname.setVisibility(View.GONE);
            }
            // Steps run in order, so an exception in an earlier msgTools call skips the later ones
            // for this row.
            msgTools.initTimeStampShow(lSendTime, entity, _position);

            msgTools.setVoiceLength2UI(llVoice, leftVoiceLegth, entity);
            // Gets the voice container, the animation image and the row position, so playback is
            // set up per row.
            msgTools.clickToPlayVoice(LEFT_VOICE, llVoice, lChattingAnim, entity, _position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
